/*
 * Binds a map view layout with a RelativeLayout root that carries top and bottom app bars, a
 * bottom toolbar, a FrameLayout map container and a top toolbar. Callers inflate through one of
 * the two inflate overloads, which hand the tree to bind. bind resolves the five required IDs in a
 * fixed order and constructs the object through the private constructor only after all of them
 * succeed.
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
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.zenbeno.nektarapps.R;

/**
 * A view binding class for the views in {@code fragment_map_view.xml}.
 *
 * <p>Note: This class is a generated view binding class.
 */
@SuppressWarnings("unchecked")
public final class FragmentMapViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayoutBottom;

  /**
   * Distinct from appBarLayoutBottom; the two are found by separate IDs, app_bar_layout_top and
   * app_bar_layout_bottom.
   */
  @NonNull
  public final AppBarLayout appBarLayoutTop;

  @NonNull
  public final Toolbar bottomToolbar;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final Toolbar toolbar;

  private FragmentMapViewBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appBarLayoutBottom, @NonNull AppBarLayout appBarLayoutTop,
      @NonNull Toolbar bottomToolbar, @NonNull FrameLayout mapContainer, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayoutBottom = appBarLayoutBottom;
    this.appBarLayoutTop = appBarLayoutTop;
    this.bottomToolbar = bottomToolbar;
    this.mapContainer = mapContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching, so layout parameters on the root element are
   * not applied.
   */
  @NonNull
  public static FragmentMapViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMapViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_map_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMapViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The five checks share one id variable, and after a break it holds the failing ID. For
    // example, it holds map_container when the three bar views resolve but the container does not.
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

      id = R.id.map_container;
      FrameLayout mapContainer = rootView.findViewById(id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // Casts the root to RelativeLayout, throwing ClassCastException for any other root type.
      return new FragmentMapViewBinding((RelativeLayout) rootView, appBarLayoutBottom,
          appBarLayoutTop, bottomToolbar, mapContainer, toolbar);
    }
    // A resource name lookup turns the failing ID into readable text before the exception is
    // thrown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
