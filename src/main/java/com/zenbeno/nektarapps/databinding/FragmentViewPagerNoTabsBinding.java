/*
 * Binds the pager layout: a ConstraintLayout root with an app bar, a toolbar, a ViewPager2 and a
 * bottom button. inflate builds the tree from R.layout.fragment_view_pager_no_tabs and passes it
 * to bind. bind checks the four children in order and constructs the binding only when all are
 * present. Otherwise it throws, naming the first id it could not find.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.zenbeno.nektarapps.R;

public final class FragmentViewPagerNoTabsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayoutTop;

  @NonNull
  public final AppCompatButton bottomButton;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ViewPager2 viewPager;

  private FragmentViewPagerNoTabsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayoutTop, @NonNull AppCompatButton bottomButton,
      @NonNull Toolbar toolbar, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.appBarLayoutTop = appBarLayoutTop;
    this.bottomButton = bottomButton;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentViewPagerNoTabsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attachment; the caller must add the returned
    // root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentViewPagerNoTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so the parent only supplies layout parameters; addView below
    // attaches when asked, and throws on a null parent.
    View root = inflater.inflate(R.layout.fragment_view_pager_no_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentViewPagerNoTabsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The app bar is checked first, so if it and any later view are missing, the message names
      // app_bar_layout_top.
      id = R.id.app_bar_layout_top;
      AppBarLayout appBarLayoutTop = rootView.findViewById(id);
      if (appBarLayoutTop == null) {
        break missingId;
      }

      id = R.id.bottom_button;
      AppCompatButton bottomButton = rootView.findViewById(id);
      if (bottomButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.view_pager;
      // The id must belong to a ViewPager2 from androidx.viewpager2; a classic ViewPager at this
      // id fails the assignment with a ClassCastException.
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root and throws a ClassCastException for any other
      // layout type.
      return new FragmentViewPagerNoTabsBinding((ConstraintLayout) rootView, appBarLayoutTop,
          bottomButton, toolbar, viewPager);
    }
    // id holds the lookup that broke out of the block, so getResourceName turns it into a readable
    // name such as "package:id/view_pager" for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
