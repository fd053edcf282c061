/*
 * Binds a layout with a FrameLayout root holding one AutoResizeTextView, text1. Both inflate
 * overloads end in bind. bind requires that child and throws a NullPointerException naming its id
 * when it cannot be found.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.CustomControls.CustomViews.AutoResizeTextViewClasses.AutoResizeTextView;
import com.zenbeno.nektarapps.R;

public final class CellListSelectorTextBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AutoResizeTextView text1;

  private CellListSelectorTextBinding(@NonNull FrameLayout rootView,
      @NonNull AutoResizeTextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellListSelectorTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellListSelectorTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is a separate step, so true for attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.cell_list_selector_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellListSelectorTextBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The first view with id text1 in the root or its descendants is used; if it is not an
      // AutoResizeTextView, the assignment throws ClassCastException.
      AutoResizeTextView text1 = rootView.findViewById(R.id.text1);
      if (text1 == null) {
        id = R.id.text1;
        break missingId;
      }

      // The root cast follows the child check, so a wrong root type is detected only after text1
      // is found.
      return new CellListSelectorTextBinding((FrameLayout) rootView, text1);
    }
    // For example, with text1 absent, the message ends in package:id/text1.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
