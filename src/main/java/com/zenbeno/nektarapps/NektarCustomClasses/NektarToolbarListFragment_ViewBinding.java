/*
 * Connects the views of an inflated list layout to the fields of NektarToolbarListFragment and
 * clears them again. The constructor looks up each view under the given root and stores it on the
 * target. unbind nulls the same five fields and forgets the target, so each binding object can be
 * unbound once.
 */
package com.zenbeno.nektarapps.NektarCustomClasses;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.zenbeno.nektarapps.R;

/**
 * Binds the list, toolbar, app bar, progress and empty-view fields of NektarToolbarListFragment.
 * Every lookup is optional, so a layout without one of these ids leaves that field null.
 */
public class NektarToolbarListFragment_ViewBinding implements Unbinder {
  private NektarToolbarListFragment target;

  @UiThread
  public NektarToolbarListFragment_ViewBinding(NektarToolbarListFragment target, View source) {
    this.target = target;

    // Each lookup also checks the view's class, so an id that names a view of another type fails
    // here rather than at a later cast.
    target.recyclerView = Utils.findOptionalViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appBarLayout = Utils.findOptionalViewAsType(source, R.id.app_bar_layout_top, "field 'appBarLayout'", AppBarLayout.class);
    target.progressBarLayout = Utils.findOptionalViewAsType(source, R.id.progress_bar_layout, "field 'progressBarLayout'", View.class);
    target.emptyViewHolder = Utils.findOptionalViewAsType(source, R.id.empty_view_holder, "field 'emptyViewHolder'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    NektarToolbarListFragment target = this.target;
    // A second call finds the target already null and throws, so each binding is cleared exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the fragment's references to the old view tree, so any code that
    // runs after unbinding must check them for null.
    target.recyclerView = null;
    target.toolbar = null;
    target.appBarLayout = null;
    target.progressBarLayout = null;
    target.emptyViewHolder = null;
  }
}
