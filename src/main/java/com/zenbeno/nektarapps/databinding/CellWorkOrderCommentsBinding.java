/*
 * Binds the cell_work_order_comments layout, a LinearLayout root with a required date label and a
 * required username label. inflate builds the tree, and bind finds the two TextViews in order. A
 * layout missing both therefore reports date_label, the one checked first.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.R;

public final class CellWorkOrderCommentsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Both labels are TextViews, so only the constructor's parameter order, dateLabel then
   * usernameLabel, keeps them apart.
   */
  @NonNull
  public final TextView dateLabel;

  @NonNull
  public final TextView usernameLabel;

  private CellWorkOrderCommentsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dateLabel, @NonNull TextView usernameLabel) {
    this.rootView = rootView;
    this.dateLabel = dateLabel;
    this.usernameLabel = usernameLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellWorkOrderCommentsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller adds getRoot to a container if needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellWorkOrderCommentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflating, so bind always receives the cell's own root;
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.cell_work_order_comments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellWorkOrderCommentsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.date_label;
      TextView dateLabel = rootView.findViewById(id);
      if (dateLabel == null) {
        break missingId;
      }

      id = R.id.username_label;
      TextView usernameLabel = rootView.findViewById(id);
      if (usernameLabel == null) {
        break missingId;
      }

      // The cast succeeds only if the layout's root element is a LinearLayout.
      return new CellWorkOrderCommentsBinding((LinearLayout) rootView, dateLabel, usernameLabel);
    }
    // Reached only through a break, with id naming the label that findViewById could not find.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
