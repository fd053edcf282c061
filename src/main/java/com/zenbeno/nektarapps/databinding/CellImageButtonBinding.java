/*
 * Binds a layout with a LinearLayout root holding one FontAwesomeTextView, cellImageButtonButton.
 * The inflate overloads inflate the layout and call bind. bind checks for that child and throws a
 * NullPointerException naming its id if it is absent.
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

public final class CellImageButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FontAwesomeTextView cellImageButtonButton;

  private CellImageButtonBinding(@NonNull LinearLayout rootView,
      @NonNull FontAwesomeTextView cellImageButtonButton) {
    this.rootView = rootView;
    this.cellImageButtonButton = cellImageButtonButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellImageButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellImageButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is a separate step after inflation, so true for attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.cell_image_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellImageButtonBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The lookup succeeds only if the view found with this id can be assigned to
      // FontAwesomeTextView; a view of another type there fails with ClassCastException instead.
      FontAwesomeTextView cellImageButtonButton = rootView.findViewById(R.id.cell_image_button_button);
      if (cellImageButtonButton == null) {
        id = R.id.cell_image_button_button;
        break missingId;
      }

      // The root cast runs only after the child check, so a wrong root type shows up as
      // ClassCastException only when the child exists.
      return new CellImageButtonBinding((LinearLayout) rootView, cellImageButtonButton);
    }
    // With the child missing, id holds R.id.cell_image_button_button, and the message reads
    // "Missing required view with ID: " followed by its package:id/... name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
