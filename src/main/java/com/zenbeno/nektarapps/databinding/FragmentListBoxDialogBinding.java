/*
 * Inflates a dialog layout with a LinearLayout root and exposes typed references to its app bar,
 * list view and toolbar. Both inflate overloads end in bind, which looks up the three required
 * views under the root and calls the private constructor only when all of them are found,
 * otherwise throwing with the first absent ID.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.zenbeno.nektarapps.R;

/**
 * A view binding class for the views in {@code fragment_list_box_dialog.xml}.
 *
 * <p>Note: This class is a generated view binding class.
 */
@SuppressWarnings("unchecked")
public final class FragmentListBoxDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ListView dialogListview;

  @NonNull
  public final Toolbar toolbar;

  private FragmentListBoxDialogBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ListView dialogListview,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.dialogListview = dialogListview;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, layout parameters declared on the root element are not applied, so callers
   * that add the view later must supply their own.
   */
  @NonNull
  public static FragmentListBoxDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentListBoxDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater from attaching the root. A non-null parent only shapes the root's
    // layout parameters, and attaching is left to the addView below, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_list_box_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentListBoxDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step writes its ID to id before checking, so leaving this block keeps the ID of the
    // first absent view. With the app bar found but no list, id holds dialog_listview.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.dialog_listview;
      ListView dialogListview = rootView.findViewById(id);
      if (dialogListview == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentListBoxDialogBinding((LinearLayout) rootView, appBarLayout,
          dialogListview, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
