/*
 * Binds the activity_menu layout, whose root is a DrawerLayout, to typed fields for its app bar,
 * content container and toolbar. Both inflate methods end in bind, which treats the container and
 * toolbar as required views and throws naming the first one absent, while the app bar may be null.
 * The drawerLayout field and getRoot return the same object, the root itself.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.zenbeno.nektarapps.R;

public final class ActivityMenuBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Null whenever no view with the app_bar id exists under the root; callers must check before
   * use.
   */
  @Nullable
  public final AppBarLayout appBar;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final Toolbar mainToolbar;

  private ActivityMenuBinding(@NonNull DrawerLayout rootView, @Nullable AppBarLayout appBar,
      @NonNull FrameLayout container, @NonNull DrawerLayout drawerLayout,
      @NonNull Toolbar mainToolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.container = container;
    this.drawerLayout = drawerLayout;
    this.mainToolbar = mainToolbar;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent without attaching, so layout parameters come from parent while the
    // addView below attaches only when asked; attachToParent true with a null parent throws.
    View root = inflater.inflate(R.layout.activity_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMenuBinding bind(@NonNull View rootView) {
    // Any missing required view jumps out with its id to the error below.
    int id;
    missingId: {
      // The app bar is optional in this layout.
      AppBarLayout appBar = rootView.findViewById(R.id.app_bar);

      id = R.id.container;
      FrameLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      // The drawer is the root itself rather than a child lookup, so a root of another type fails
      // with ClassCastException, not the missing-view error.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.main_toolbar;
      Toolbar mainToolbar = rootView.findViewById(id);
      if (mainToolbar == null) {
        break missingId;
      }

      return new ActivityMenuBinding((DrawerLayout) rootView, appBar, container, drawerLayout,
          mainToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
