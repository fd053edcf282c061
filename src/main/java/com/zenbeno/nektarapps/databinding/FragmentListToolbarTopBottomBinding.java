/*
 * Binds a layout with a RelativeLayout root that holds a bottom app bar and a bottom toolbar.
 * Inflation in either overload passes the tree to bind, which requires both IDs and throws on the
 * first one it cannot find.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.zenbeno.nektarapps.R;

/**
 * A view binding class for the views in {@code fragment_list_toolbar_top_bottom.xml}.
 *
 * <p>Note: This class is a generated view binding class.
 */
@SuppressWarnings("unchecked")
public final class FragmentListToolbarTopBottomBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayoutBottom;

  @NonNull
  public final Toolbar bottomToolbar;

  /**
   * Only bind calls this, after both lookups have returned non-null views, which is what backs the
   * NonNull annotations on the fields.
   */
  private FragmentListToolbarTopBottomBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appBarLayoutBottom, @NonNull Toolbar bottomToolbar) {
    this.rootView = rootView;
    this.appBarLayoutBottom = appBarLayoutBottom;
    this.bottomToolbar = bottomToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflating without a parent leaves layout parameters on the root element unapplied.
   */
  @NonNull
  public static FragmentListToolbarTopBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentListToolbarTopBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_list_toolbar_top_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentListToolbarTopBottomBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // app_bar_layout_bottom is checked before bottom_toolbar, so if both are absent the thrown
    // message names only the app bar ID.
    missingId: {
      id = R.id.app_bar_layout_bottom;
      AppBarLayout appBarLayoutBottom = rootView.findViewById(id);
      if (appBarLayoutBottom == null) {
        break missingId;
      }

      id = R.id.bottom_toolbar;
      Toolbar bottomToolbar = rootView.findViewById(id);
      if (bottomToolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed in is not a RelativeLayout.
      return new FragmentListToolbarTopBottomBinding((RelativeLayout) rootView, appBarLayoutBottom,
          bottomToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
