/*
 * Binds the cell_title_caption_check_image layout: a RelativeLayout root holding a check box and a
 * nested title-caption-image layout, which is bound into its own CellTitleCaptionImageBinding.
 * inflate builds the tree and passes it to bind, which finds both children by id and throws a
 * NullPointerException naming the first missing one.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeCheckBox;
import com.zenbeno.nektarapps.R;

public final class CellTitleCaptionCheckImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FontAwesomeCheckBox startCheckbox;

  /**
   * Nested binding, so the inner views are reached through this object rather than as fields here.
   */
  @NonNull
  public final CellTitleCaptionImageBinding titleCaptionImageLayout;

  private CellTitleCaptionCheckImageBinding(@NonNull RelativeLayout rootView,
      @NonNull FontAwesomeCheckBox startCheckbox,
      @NonNull CellTitleCaptionImageBinding titleCaptionImageLayout) {
    this.rootView = rootView;
    this.startCheckbox = startCheckbox;
    this.titleCaptionImageLayout = titleCaptionImageLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellTitleCaptionCheckImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellTitleCaptionCheckImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout params; the root is added by hand afterwards, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.cell_title_caption_check_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellTitleCaptionCheckImageBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // If start_checkbox is missing, id holds its value at the break and title_caption_image_layout
    // is never searched, so the error names start_checkbox.
    missingId: {
      id = R.id.start_checkbox;
      FontAwesomeCheckBox startCheckbox = rootView.findViewById(id);
      if (startCheckbox == null) {
        break missingId;
      }

      id = R.id.title_caption_image_layout;
      View titleCaptionImageLayout = rootView.findViewById(id);
      if (titleCaptionImageLayout == null) {
        break missingId;
      }
      // The nested bind runs only after the container view is found, and on that view rather than
      // on the root.
      CellTitleCaptionImageBinding binding_titleCaptionImageLayout = CellTitleCaptionImageBinding.bind(titleCaptionImageLayout);

      return new CellTitleCaptionCheckImageBinding((RelativeLayout) rootView, startCheckbox,
          binding_titleCaptionImageLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
