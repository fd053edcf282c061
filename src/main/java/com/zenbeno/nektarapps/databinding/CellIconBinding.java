/*
 * Wraps a layout with a LinearLayout root and one RoundedImageView child, iconIndicator. Inflation
 * always passes through bind, which requires that child and otherwise throws a
 * NullPointerException naming its id.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.CustomControls.CustomViews.RoundedImageView;
import com.zenbeno.nektarapps.R;

public final class CellIconBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundedImageView iconIndicator;

  private CellIconBinding(@NonNull LinearLayout rootView, @NonNull RoundedImageView iconIndicator) {
    this.rootView = rootView;
    this.iconIndicator = iconIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellIconBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with default layout parameters; the caller must place getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellIconBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attaching is done after inflation, so true for attachToParent with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.cell_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellIconBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Here id is assigned only on the failing branch. Java's definite-assignment rules still allow
    // reading it after the block, because the only break follows that assignment.
    missingId: {
      RoundedImageView iconIndicator = rootView.findViewById(R.id.icon_indicator);
      if (iconIndicator == null) {
        id = R.id.icon_indicator;
        break missingId;
      }

      // The root is cast only after the child is found, so a missing icon_indicator is reported
      // before a wrong root type would surface as ClassCastException.
      return new CellIconBinding((LinearLayout) rootView, iconIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
