/*
 * Binds the cell_text layout, whose root is itself a CustomLinkTextView, so the same view is
 * returned by getRoot and held in textLabel.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.CustomControls.CustomViews.CustomLinkTextView;
import com.zenbeno.nektarapps.R;

public final class CellTextBinding implements ViewBinding {
  @NonNull
  private final CustomLinkTextView rootView;

  @NonNull
  public final CustomLinkTextView textLabel;

  private CellTextBinding(@NonNull CustomLinkTextView rootView,
      @NonNull CustomLinkTextView textLabel) {
    this.rootView = rootView;
    this.textLabel = textLabel;
  }

  @Override
  @NonNull
  public CustomLinkTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CellTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout params; the root is added by hand afterwards, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.cell_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellTextBinding bind(@NonNull View rootView) {
    // Needed because no child lookup is made; without it, a null view would pass the cast and give
    // a binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    CustomLinkTextView textLabel = (CustomLinkTextView) rootView;

    return new CellTextBinding(textLabel, textLabel);
  }
}
