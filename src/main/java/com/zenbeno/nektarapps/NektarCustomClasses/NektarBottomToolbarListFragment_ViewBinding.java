/*
 * Extends the list-fragment binding so it also fills the bottom app bar layout and bottom toolbar
 * fields of a NektarBottomToolbarListFragment from a view tree. The constructor binds the parent's
 * fields first. unbind clears these two fields before handing off to the parent, and a second
 * unbind throws IllegalStateException.
 */
package com.zenbeno.nektarapps.NektarCustomClasses;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.zenbeno.nektarapps.R;

public class NektarBottomToolbarListFragment_ViewBinding extends NektarToolbarListFragment_ViewBinding {
  private NektarBottomToolbarListFragment target;

  public NektarBottomToolbarListFragment_ViewBinding(NektarBottomToolbarListFragment target,
      View source) {
    super(target, source);
    this.target = target;

    target.bottomAppBarLayout = Utils.findOptionalViewAsType(source, R.id.app_bar_layout_bottom, "field 'bottomAppBarLayout'", AppBarLayout.class);
    target.bottomToolbar = Utils.findOptionalViewAsType(source, R.id.bottom_toolbar, "field 'bottomToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    NektarBottomToolbarListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomAppBarLayout = null;
    target.bottomToolbar = null;

    super.unbind();
  }
}
