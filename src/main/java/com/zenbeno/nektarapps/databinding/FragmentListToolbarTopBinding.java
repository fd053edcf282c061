/*
 * Inflates a list screen with a RelativeLayout root and keeps typed references to its top app bar,
 * empty-view holder, recycler view, nested scroll view and toolbar. The inflate overloads produce
 * the view tree and hand it to bind, which checks the five required IDs in a fixed order and
 * builds the object only if every one resolves. The fields are final, so each instance stays tied
 * to the tree it was bound to.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.zenbeno.nektarapps.R;

/**
 * A view binding class for the views in {@code fragment_list_toolbar_top.xml}.
 *
 * <p>Note: This class is a generated view binding class.
 */
@SuppressWarnings("unchecked")
public final class FragmentListToolbarTopBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayoutTop;

  @NonNull
  public final FrameLayout emptyViewHolder;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final Toolbar toolbar;

  private FragmentListToolbarTopBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appBarLayoutTop, @NonNull FrameLayout emptyViewHolder,
      @NonNull RecyclerView recyclerView, @NonNull NestedScrollView scrollView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayoutTop = appBarLayoutTop;
    this.emptyViewHolder = emptyViewHolder;
    this.recyclerView = recyclerView;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentListToolbarTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true the parent must be non-null, because the root is added with
   * addView after inflation rather than by the inflater.
   */
  @NonNull
  public static FragmentListToolbarTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_list_toolbar_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentListToolbarTopBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Checks run in declaration order, so an error always reports the earliest absent ID. If both
    // recycler_view and toolbar were absent, the message names recycler_view.
    missingId: {
      id = R.id.app_bar_layout_top;
      AppBarLayout appBarLayoutTop = rootView.findViewById(id);
      if (appBarLayoutTop == null) {
        break missingId;
      }

      id = R.id.empty_view_holder;
      FrameLayout emptyViewHolder = rootView.findViewById(id);
      if (emptyViewHolder == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // This ID is camelCase in the layout, so an error for it reads scrollView rather than an
      // underscored name.
      id = R.id.scrollView;
      NestedScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentListToolbarTopBinding((RelativeLayout) rootView, appBarLayoutTop,
          emptyViewHolder, recyclerView, scrollView, toolbar);
    }
    // getResourceName returns the full package:type/entry form, which is appended to the message
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
