/*
 * Binds a cell_title_caption_value layout, holding the nested title/caption section, a value icon
 * and an auto-resizing value text view. The start-icon and image bindings use this binding for
 * their nested sections. Both inflate overloads end in bind. bind finds the title/caption section
 * among the root's children and binds it, then looks up the value icon and the value text view. A
 * missing id produces a NullPointerException that names it.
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

import com.zenbeno.nektarapps.CustomControls.CustomViews.AutoResizeTextViewClasses.AutoResizeTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.R;

public final class CellTitleCaptionValueBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CellTitleCaptionBinding titleCaptionLayout;

  @NonNull
  public final FontAwesomeTextView valueIcon;

  @NonNull
  public final AutoResizeTextView valueTextView;

  private CellTitleCaptionValueBinding(@NonNull RelativeLayout rootView,
      @NonNull CellTitleCaptionBinding titleCaptionLayout,
      @NonNull FontAwesomeTextView valueIcon, @NonNull AutoResizeTextView valueTextView) {
    this.rootView = rootView;
    this.titleCaptionLayout = titleCaptionLayout;
    this.valueIcon = valueIcon;
    this.valueTextView = valueTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellTitleCaptionValueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellTitleCaptionValueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that bind gets the layout root. Any attachment happens below and needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.cell_title_caption_value, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellTitleCaptionValueBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title_caption_layout;
      // The child search matters when this root itself carries the id title_caption_layout. For
      // example, the start-icon binding passes exactly such a view here, and plain findViewById
      // would then return the root instead of the inner title section.
      View titleCaptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleCaptionLayout == null) {
        break missingId;
      }
      // If the title/caption layout is incomplete, this nested bind throws before the value views
      // are checked.
      CellTitleCaptionBinding binding_titleCaptionLayout = CellTitleCaptionBinding.bind(titleCaptionLayout);

      id = R.id.value_icon;
      // Plain findViewById is used for value_icon and value_text_view, because the root is never
      // given either of these ids by the bindings that wrap it.
      FontAwesomeTextView valueIcon = rootView.findViewById(id);
      if (valueIcon == null) {
        break missingId;
      }

      id = R.id.value_text_view;
      AutoResizeTextView valueTextView = rootView.findViewById(id);
      if (valueTextView == null) {
        break missingId;
      }

      // The arguments follow the constructor's order: root, nested title binding, icon, then text
      // view.
      return new CellTitleCaptionValueBinding((RelativeLayout) rootView,
          binding_titleCaptionLayout, valueIcon, valueTextView);
    }
    // Only a failed lookup leads here. The recorded id is converted into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
