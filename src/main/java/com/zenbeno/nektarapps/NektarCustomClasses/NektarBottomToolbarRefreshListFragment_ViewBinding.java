/*
 * Adds the swipe refresh layout to the bottom-toolbar binding chain. The constructor binds the
 * parent's fields first and then this one; unbind nulls it, then calls the parent, and throws
 * IllegalStateException if called twice.
 */
package com.zenbeno.nektarapps.NektarCustomClasses;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.zenbeno.nektarapps.R;

public class NektarBottomToolbarRefreshListFragment_ViewBinding extends NektarBottomToolbarListFragment_ViewBinding {
  private NektarBottomToolbarRefreshListFragment target;

  public NektarBottomToolbarRefreshListFragment_ViewBinding(
      NektarBottomToolbarRefreshListFragment target, View source) {
    super(target, source);
    this.target = target;

    // The lookup is optional, so the field stays null when the source view has no
    // swipe_refresh_layout.
    target.swipeRefreshLayout = Utils.findOptionalViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    NektarBottomToolbarRefreshListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;

    super.unbind();
  }
}
