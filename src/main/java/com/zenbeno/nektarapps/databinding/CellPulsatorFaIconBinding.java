/*
 * Binds a cell whose root is a PulsatorLayout from the pulsator4droid library, holding a
 * FontAwesomeTextView, cellFaIconView. The inflate overloads inflate the layout and call bind.
 * bind requires that child and otherwise throws a NullPointerException naming its id. The root is
 * stored as both rootView and mainImageLayout, so the two fields always refer to the same view.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.R;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public final class CellPulsatorFaIconBinding implements ViewBinding {
  @NonNull
  private final PulsatorLayout rootView;

  @NonNull
  public final FontAwesomeTextView cellFaIconView;

  /**
   * Same object as rootView; kept as a separate field so callers can reach the root under this
   * name.
   */
  @NonNull
  public final PulsatorLayout mainImageLayout;

  private CellPulsatorFaIconBinding(@NonNull PulsatorLayout rootView,
      @NonNull FontAwesomeTextView cellFaIconView, @NonNull PulsatorLayout mainImageLayout) {
    this.rootView = rootView;
    this.cellFaIconView = cellFaIconView;
    this.mainImageLayout = mainImageLayout;
  }

  @Override
  @NonNull
  public PulsatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellPulsatorFaIconBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellPulsatorFaIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.cell_pulsator_fa_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellPulsatorFaIconBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // findViewById searches the root and its descendants and returns the first view with this
      // id.
      FontAwesomeTextView cellFaIconView = rootView.findViewById(R.id.cell_fa_icon_view);
      if (cellFaIconView == null) {
        id = R.id.cell_fa_icon_view;
        break missingId;
      }

      // The cast follows the child check. A root that is not a PulsatorLayout therefore throws
      // ClassCastException only after cell_fa_icon_view is found.
      PulsatorLayout mainImageLayout = (PulsatorLayout) rootView;

      return new CellPulsatorFaIconBinding((PulsatorLayout) rootView, cellFaIconView,
          mainImageLayout);
    }
    // With cell_fa_icon_view missing, id holds R.id.cell_fa_icon_view, and the message ends in
    // package:id/cell_fa_icon_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
