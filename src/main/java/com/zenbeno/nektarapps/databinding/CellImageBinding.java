/*
 * Binds an image cell whose RelativeLayout root, exposed as mainImageLayout, contains a
 * RoundedImageView. The inflate overloads inflate the layout and call bind. bind requires
 * cell_image_view and otherwise throws a NullPointerException naming it. rootView and
 * mainImageLayout always refer to the same view.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.CustomControls.CustomViews.RoundedImageView;
import com.zenbeno.nektarapps.R;

public final class CellImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RoundedImageView cellImageView;

  @NonNull
  public final RelativeLayout mainImageLayout;

  private CellImageBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundedImageView cellImageView, @NonNull RelativeLayout mainImageLayout) {
    this.rootView = rootView;
    this.cellImageView = cellImageView;
    this.mainImageLayout = mainImageLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the new view detached; the caller adds getRoot where it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout parameters here; addView on a null parent fails if
    // attachToParent is true.
    View root = inflater.inflate(R.layout.cell_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellImageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // findViewById searches the root and its descendants and returns the first match.
      RoundedImageView cellImageView = rootView.findViewById(R.id.cell_image_view);
      if (cellImageView == null) {
        id = R.id.cell_image_view;
        break missingId;
      }

      // The root itself serves as mainImageLayout. Because the cast follows the lookup, a missing
      // child is reported before a non-RelativeLayout root throws ClassCastException.
      RelativeLayout mainImageLayout = (RelativeLayout) rootView;

      return new CellImageBinding((RelativeLayout) rootView, cellImageView, mainImageLayout);
    }
    // For example, with no cell_image_view, the message ends in a resource name of the form
    // package:id/cell_image_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
