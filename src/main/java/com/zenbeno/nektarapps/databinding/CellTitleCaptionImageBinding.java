/*
 * Collects typed references to the end icon, mandatory indicator, rounded start image and nested
 * value section of a cell_title_caption_image layout. Callers either inflate the layout through
 * one of the inflate overloads or hand an existing root to bind. bind checks four ids in order:
 * end icon, mandatory indicator, start image and then the nested section. It stops at the first
 * absent one. Only after all four are found is the nested section bound and the instance built.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.RoundedImageView;
import com.zenbeno.nektarapps.R;

public final class CellTitleCaptionImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FontAwesomeTextView endIcon;

  @NonNull
  public final View mandatoryIndicator;

  @NonNull
  public final RoundedImageView startImage;

  @NonNull
  public final CellTitleCaptionValueBinding titleCaptionImageLayout;

  private CellTitleCaptionImageBinding(@NonNull RelativeLayout rootView,
      @NonNull FontAwesomeTextView endIcon, @NonNull View mandatoryIndicator,
      @NonNull RoundedImageView startImage,
      @NonNull CellTitleCaptionValueBinding titleCaptionImageLayout) {
    this.rootView = rootView;
    this.endIcon = endIcon;
    this.mandatoryIndicator = mandatoryIndicator;
    this.startImage = startImage;
    this.titleCaptionImageLayout = titleCaptionImageLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellTitleCaptionImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellTitleCaptionImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached so that the returned view is its own root. When
    // attachToParent is true the root is added to parent explicitly, and parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.cell_title_caption_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellTitleCaptionImageBinding bind(@NonNull View rootView) {
    int id;
    // The break exits with id still holding the failing lookup, so that one handler can report any
    // of the four views.
    missingId: {
      id = R.id.end_icon;
      FontAwesomeTextView endIcon = rootView.findViewById(id);
      if (endIcon == null) {
        break missingId;
      }

      id = R.id.mandatory_indicator;
      View mandatoryIndicator = rootView.findViewById(id);
      if (mandatoryIndicator == null) {
        break missingId;
      }

      id = R.id.start_image;
      // The assignment to RoundedImageView relies on the view with this id being of that type; a
      // different type would fail with ClassCastException rather than with the missing-view
      // exception.
      RoundedImageView startImage = rootView.findViewById(id);
      if (startImage == null) {
        break missingId;
      }

      id = R.id.title_caption_image_layout;
      View titleCaptionImageLayout = rootView.findViewById(id);
      if (titleCaptionImageLayout == null) {
        break missingId;
      }
      // The nested section is found by the id title_caption_image_layout, so it is the value
      // binding's own root. The value binding then searches for its title_caption_layout only
      // among that root's children.
      CellTitleCaptionValueBinding binding_titleCaptionImageLayout = CellTitleCaptionValueBinding.bind(titleCaptionImageLayout);

      // The root view is cast to RelativeLayout, which matches the type that getRoot declares.
      return new CellTitleCaptionImageBinding((RelativeLayout) rootView, endIcon, mandatoryIndicator,
          startImage, binding_titleCaptionImageLayout);
    }
    // This line runs only after a break, and it converts the recorded id into its resource name
    // for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
