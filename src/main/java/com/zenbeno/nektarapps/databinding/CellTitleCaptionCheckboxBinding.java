/*
 * Wraps one inflated cell_title_caption_checkbox layout and keeps typed references to its check
 * box, its mandatory indicator and its nested title/caption section, so callers can use these
 * views without searching the tree again. Both inflate overloads end in bind, and bind can also be
 * called directly on a root that is already inflated. bind looks up each required id in a fixed
 * order and builds the object only when every lookup succeeds. Otherwise it throws, naming the
 * first id it could not find.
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

public final class CellTitleCaptionCheckboxBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FontAwesomeCheckBox checkBox;

  @NonNull
  public final View mandatoryIndicator;

  @NonNull
  public final CellTitleCaptionBinding titleCaptionLayout;

  private CellTitleCaptionCheckboxBinding(@NonNull RelativeLayout rootView,
      @NonNull FontAwesomeCheckBox checkBox, @NonNull View mandatoryIndicator,
      @NonNull CellTitleCaptionBinding titleCaptionLayout) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.mandatoryIndicator = mandatoryIndicator;
    this.titleCaptionLayout = titleCaptionLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellTitleCaptionCheckboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellTitleCaptionCheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so that its layout params apply to the new root, but attachment is
    // deferred, so inflate returns the layout's own root rather than the parent. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.cell_title_caption_checkbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellTitleCaptionCheckboxBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup. After a break it still holds the id that failed, so the
    // message below names exactly that view.
    missingId: {
      id = R.id.check_box;
      FontAwesomeCheckBox checkBox = rootView.findViewById(id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.mandatory_indicator;
      View mandatoryIndicator = rootView.findViewById(id);
      if (mandatoryIndicator == null) {
        break missingId;
      }

      id = R.id.title_caption_layout;
      View titleCaptionLayout = rootView.findViewById(id);
      if (titleCaptionLayout == null) {
        break missingId;
      }
      // The nested section gets its own binding object. Any exception thrown inside that bind
      // propagates from here unchanged.
      CellTitleCaptionBinding binding_titleCaptionLayout = CellTitleCaptionBinding.bind(titleCaptionLayout);

      return new CellTitleCaptionCheckboxBinding((RelativeLayout) rootView, checkBox,
          mandatoryIndicator, binding_titleCaptionLayout);
    }
    // Reached only through a break. getResourceName turns the numeric id into a readable
    // package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
