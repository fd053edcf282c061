/*
 * Binds a browser screen whose CoordinatorLayout root holds a top app bar, an empty-view holder, a
 * progress bar, a swipe-refresh layout, a toolbar and a custom web view. Each inflate overload
 * inflates the layout and passes it to bind, which resolves the six IDs in order and constructs
 * the object only after all six are found. A failed lookup ends bind with a NullPointerException
 * whose message carries the resource name of the first absent view.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.zenbeno.nektarapps.CustomControls.CustomViews.CustomWebView;
import com.zenbeno.nektarapps.R;

/**
 * A view binding class for the views in {@code fragment_nektar_browser.xml}.
 *
 * <p>Note: This class is a generated view binding class.
 */
@SuppressWarnings("unchecked")
public final class FragmentNektarBrowserBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayoutTop;

  @NonNull
  public final FrameLayout emptyViewHolder;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Held as CustomWebView, so bind fails with ClassCastException if the view under web_view is not
   * a CustomWebView.
   */
  @NonNull
  public final CustomWebView webView;

  private FragmentNektarBrowserBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayoutTop, @NonNull FrameLayout emptyViewHolder,
      @NonNull ProgressBar progressBar, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull Toolbar toolbar, @NonNull CustomWebView webView) {
    this.rootView = rootView;
    this.appBarLayoutTop = appBarLayoutTop;
    this.emptyViewHolder = emptyViewHolder;
    this.progressBar = progressBar;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNektarBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches the root itself. Attaching is a separate addView call that
   * requires parent to be non-null when attachToParent is true.
   */
  @NonNull
  public static FragmentNektarBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_nektar_browser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNektarBrowserBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Order matters only for the error: progressBar is checked before swipe_refresh_layout, so a
    // tree lacking both reports progressBar.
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

      // This ID is camelCase, unlike its neighbours, so an error for it names progressBar exactly
      // as written.
      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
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

      id = R.id.web_view;
      CustomWebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // The cast requires a CoordinatorLayout root; other root types throw ClassCastException.
      return new FragmentNektarBrowserBinding((CoordinatorLayout) rootView, appBarLayoutTop,
          emptyViewHolder, progressBar, swipeRefreshLayout, toolbar, webView);
    }
    // getResourceName yields the full package:id/name text for the failing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
