/*
 * Binds the cell_top_toolbar_recycler_view layout to an app bar, a toolbar, a RecyclerView and a
 * nested CellSelectTextLayoutBinding for the multi-select options. The layout's root must be a
 * ConstraintLayout. inflate produces the tree and passes it to bind. bind checks the ids in a
 * fixed order and throws a NullPointerException naming the first one it cannot find.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.zenbeno.nektarapps.R;

public final class CellTopToolbarRecyclerViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayoutTop;

  /**
   * Nested binding for the included multi-select options view; its children are reached through
   * this object's own fields.
   */
  @NonNull
  public final CellSelectTextLayoutBinding multiSelectOptionsLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  private CellTopToolbarRecyclerViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayoutTop,
      @NonNull CellSelectTextLayoutBinding multiSelectOptionsLayout,
      @NonNull RecyclerView recyclerView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayoutTop = appBarLayoutTop;
    this.multiSelectOptionsLayout = multiSelectOptionsLayout;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellTopToolbarRecyclerViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellTopToolbarRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given it supplies the root's layout params, but attaching is done
    // separately so bind always gets the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.cell_top_toolbar_recycler_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellTopToolbarRecyclerViewBinding bind(@NonNull View rootView) {
    int id;
    // The order of lookups decides which id is reported. If toolbar and recycler_view are both
    // absent, the message names recycler_view because it is checked first.
    missingId: {
      id = R.id.app_bar_layout_top;
      AppBarLayout appBarLayoutTop = rootView.findViewById(id);
      if (appBarLayoutTop == null) {
        break missingId;
      }

      id = R.id.multi_select_options_layout;
      View multiSelectOptionsLayout = rootView.findViewById(id);
      if (multiSelectOptionsLayout == null) {
        break missingId;
      }
      // The nested bind runs before recycler_view and toolbar are looked up, so a failure inside
      // it surfaces first.
      CellSelectTextLayoutBinding binding_multiSelectOptionsLayout = CellSelectTextLayoutBinding.bind(multiSelectOptionsLayout);

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast assumes the root element is a ConstraintLayout; any other root fails here with
      // ClassCastException, even after all children were found.
      return new CellTopToolbarRecyclerViewBinding((ConstraintLayout) rootView, appBarLayoutTop,
          binding_multiSelectOptionsLayout, recyclerView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
