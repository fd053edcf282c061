/*
 * Binds the cell_fa_icon layout to a typed holder for its FontAwesomeTextView icon and its
 * LinearLayout root. Both inflate methods end in bind, which requires cell_fa_icon_view and throws
 * naming it when it is absent. The mainImageLayout field and getRoot refer to the same root
 * object.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.R;

public final class CellFaIconBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FontAwesomeTextView cellFaIconView;

  /**
   * Set from the root itself in bind, never from an id lookup, so it can't be missing.
   */
  @NonNull
  public final LinearLayout mainImageLayout;

  private CellFaIconBinding(@NonNull LinearLayout rootView,
      @NonNull FontAwesomeTextView cellFaIconView, @NonNull LinearLayout mainImageLayout) {
    this.rootView = rootView;
    this.cellFaIconView = cellFaIconView;
    this.mainImageLayout = mainImageLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellFaIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellFaIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent provides layout parameters only; the addView below does the attaching, and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.cell_fa_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellFaIconBinding bind(@NonNull View rootView) {
    // A missing view jumps out with its id to the error below.
    int id;
    missingId: {
      id = R.id.cell_fa_icon_view;
      FontAwesomeTextView cellFaIconView = rootView.findViewById(id);
      if (cellFaIconView == null) {
        break missingId;
      }

      // This cast sets no id, so a root of another type throws ClassCastException rather than
      // reaching the missing-view message.
      LinearLayout mainImageLayout = (LinearLayout) rootView;

      return new CellFaIconBinding((LinearLayout) rootView, cellFaIconView, mainImageLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
