/*
 * ButterKnife view binding for the refresh list fragment: the parent binding fills the base fields
 * first, then the optional swipe_refresh_layout is looked up and left null when the layout lacks
 * it.
 */
package com.zenbeno.nektarapps.NektarCustomClasses;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.zenbeno.nektarapps.R;

public class NektarToolbarRefreshListFragment_ViewBinding extends NektarToolbarListFragment_ViewBinding {
  private NektarToolbarRefreshListFragment target;

  @UiThread
  public NektarToolbarRefreshListFragment_ViewBinding(NektarToolbarRefreshListFragment target, View source) {
    super(target, source);

    this.target = target;

    target.swipeRefreshLayout = Utils.findOptionalViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    NektarToolbarRefreshListFragment target = this.target;
    // Unbinding twice throws, because the first call clears target; this field is nulled before
    // the parent's fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;

    super.unbind();
  }
}
