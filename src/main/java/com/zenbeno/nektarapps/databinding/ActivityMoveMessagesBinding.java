/*
 * Binds the activity_move_messages layout to typed fields for its top and bottom app bars, two
 * toolbars, the list, the swipe-to-refresh wrapper and an empty-message panel. Either inflate
 * method builds the view tree and hands it to bind, and bind can also be called on a tree that
 * already exists. bind requires all seven views and builds the holder only after every lookup
 * succeeds. The first missing view, in declaration order, is reported by its resource name. The
 * RelativeLayout root is kept privately and returned by getRoot.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.zenbeno.nektarapps.R;

/**
 * Every view field is marked non-null and final, which bind guarantees by refusing to construct an
 * instance while any lookup returns null.
 */
public final class ActivityMoveMessagesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayoutBottom;

  @NonNull
  public final AppBarLayout appBarLayoutTop;

  @NonNull
  public final Toolbar bottomToolbar;

  @NonNull
  public final RelativeLayout emptyMessageView;

  @NonNull
  public final ListView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final Toolbar toolbar;

  private ActivityMoveMessagesBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appBarLayoutBottom, @NonNull AppBarLayout appBarLayoutTop,
      @NonNull Toolbar bottomToolbar, @NonNull RelativeLayout emptyMessageView,
      @NonNull ListView recyclerView, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayoutBottom = appBarLayoutBottom;
    this.appBarLayoutTop = appBarLayoutTop;
    this.bottomToolbar = bottomToolbar;
    this.emptyMessageView = emptyMessageView;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMoveMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMoveMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters for the root, but attachment happens only through the
    // addView call below; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_move_messages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMoveMessagesBinding bind(@NonNull View rootView) {
    // Any missing view jumps out with its id to the error below.
    int id;
    // Example of the reporting order: if both bottom_toolbar and toolbar are absent, the break
    // after bottom_toolbar fires first, so that name is the one in the message.
    missingId: {
      id = R.id.app_bar_layout_bottom;
      AppBarLayout appBarLayoutBottom = rootView.findViewById(id);
      if (appBarLayoutBottom == null) {
        break missingId;
      }

      id = R.id.app_bar_layout_top;
      AppBarLayout appBarLayoutTop = rootView.findViewById(id);
      if (appBarLayoutTop == null) {
        break missingId;
      }

      id = R.id.bottom_toolbar;
      Toolbar bottomToolbar = rootView.findViewById(id);
      if (bottomToolbar == null) {
        break missingId;
      }

      id = R.id.empty_message_view;
      RelativeLayout emptyMessageView = rootView.findViewById(id);
      if (emptyMessageView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      ListView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout; any other root type throws
      // ClassCastException after all seven lookups have passed.
      return new ActivityMoveMessagesBinding((RelativeLayout) rootView, appBarLayoutBottom,
          appBarLayoutTop, bottomToolbar, emptyMessageView, recyclerView, swipeRefreshLayout,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
