/*
 * Connects the optional top and bottom app bars and toolbars of the map layout to
 * NektarMapFragment's fields, and unbind nulls them again. A missing id leaves its field null,
 * which the fragment's toolbar methods check before use.
 */
package com.zenbeno.nektarapps.NektarCustomClasses;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.zenbeno.nektarapps.R;

public class NektarMapFragment_ViewBinding implements Unbinder {
  private NektarMapFragment target;

  public NektarMapFragment_ViewBinding(NektarMapFragment target, View source) {
    this.target = target;

    target.appBarLayoutTop = Utils.findOptionalViewAsType(source, R.id.app_bar_layout_top, "field 'appBarLayoutTop'", AppBarLayout.class);
    target.appBarLayoutBottom = Utils.findOptionalViewAsType(source, R.id.app_bar_layout_bottom, "field 'appBarLayoutBottom'", AppBarLayout.class);
    target.topToolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'topToolbar'", Toolbar.class);
    target.bottomToolbar = Utils.findOptionalViewAsType(source, R.id.bottom_toolbar, "field 'bottomToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    NektarMapFragment target = this.target;
    // A second unbind on the same binding throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBarLayoutTop = null;
    target.appBarLayoutBottom = null;
    target.topToolbar = null;
    target.bottomToolbar = null;
  }
}
