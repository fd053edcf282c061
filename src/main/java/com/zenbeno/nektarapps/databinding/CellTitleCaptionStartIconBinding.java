/*
 * Binds a cell_title_caption_start_icon layout, keeping its mandatory indicator, start icon and
 * nested value section as typed fields. The disclosure and radio bindings use this binding for
 * their own nested title sections. Both inflate overloads end in bind. bind finds the indicator
 * and the icon, locates the nested section among the root's children only, and binds it as a value
 * section. Any missing id ends in a NullPointerException naming that id.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.R;

public final class CellTitleCaptionStartIconBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View mandatoryIndicator;

  @NonNull
  public final FontAwesomeTextView startIcon;

  @NonNull
  public final CellTitleCaptionValueBinding titleCaptionLayout;

  private CellTitleCaptionStartIconBinding(@NonNull RelativeLayout rootView,
      @NonNull View mandatoryIndicator, @NonNull FontAwesomeTextView startIcon,
      @NonNull CellTitleCaptionValueBinding titleCaptionLayout) {
    this.rootView = rootView;
    this.mandatoryIndicator = mandatoryIndicator;
    this.startIcon = startIcon;
    this.titleCaptionLayout = titleCaptionLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellTitleCaptionStartIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellTitleCaptionStartIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached returns the layout root for bind, and the explicit addView attaches it
    // only when asked to. Attaching requires a non-null parent.
    View root = inflater.inflate(R.layout.cell_title_caption_start_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellTitleCaptionStartIconBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.mandatory_indicator;
      // Plain findViewById also matches the root view itself before it searches the descendants.
      // That is acceptable here because no outer binding looks up this root under the
      // mandatory_indicator or start_icon id.
      View mandatoryIndicator = rootView.findViewById(id);
      if (mandatoryIndicator == null) {
        break missingId;
      }

      id = R.id.start_icon;
      FontAwesomeTextView startIcon = rootView.findViewById(id);
      if (startIcon == null) {
        break missingId;
      }

      // title_caption_layout is reused at several nesting levels; findChildViewById skips the root
      // itself and returns the first match among its children.
      id = R.id.title_caption_layout;
      View titleCaptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleCaptionLayout == null) {
        break missingId;
      }
      // The value binding receives a view whose own id is title_caption_layout. Its bind therefore
      // also has to skip its root when it searches for the title_caption_layout nested inside. If
      // it matched the root, it would bind the wrong level.
      CellTitleCaptionValueBinding binding_titleCaptionLayout = CellTitleCaptionValueBinding.bind(titleCaptionLayout);

      // The root must be a RelativeLayout for this cast to succeed, and getRoot later returns it
      // as that type.
      return new CellTitleCaptionStartIconBinding((RelativeLayout) rootView, mandatoryIndicator,
          startIcon, binding_titleCaptionLayout);
    }
    // The id left over from the failed lookup is converted into a readable resource name for the
    // thrown exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
