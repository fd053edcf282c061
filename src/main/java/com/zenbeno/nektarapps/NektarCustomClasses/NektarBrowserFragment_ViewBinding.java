/*
 * Looks up six views of a NektarBrowserFragment by id in a source view and stores them in its
 * fields, then nulls them again in unbind. It implements Unbinder directly and has no parent
 * binding to call.
 */
package com.zenbeno.nektarapps.NektarCustomClasses;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.zenbeno.nektarapps.CustomControls.CustomViews.CustomWebView;
import com.zenbeno.nektarapps.R;

public class NektarBrowserFragment_ViewBinding implements Unbinder {
  private NektarBrowserFragment target;

  public NektarBrowserFragment_ViewBinding(NektarBrowserFragment target, View source) {
    this.target = target;

    // Each lookup is optional: an id missing from the source view leaves the field null instead of
    // failing.
    target.webView = Utils.findOptionalViewAsType(source, R.id.web_view, "field 'webView'", CustomWebView.class);
    target.progressBar = Utils.findOptionalViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.appBarLayoutTop = Utils.findOptionalViewAsType(source, R.id.app_bar_layout_top, "field 'appBarLayoutTop'", AppBarLayout.class);
    target.topToolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'topToolbar'", Toolbar.class);
    target.swipeRefreshLayout = Utils.findOptionalViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.emptyViewLayout = Utils.findOptionalViewAsType(source, R.id.empty_view_holder, "field 'emptyViewLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    NektarBrowserFragment target = this.target;
    // target doubles as the bound flag. It is nulled before the fields are cleared, so a second
    // unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.progressBar = null;
    target.appBarLayoutTop = null;
    target.topToolbar = null;
    target.swipeRefreshLayout = null;
    target.emptyViewLayout = null;
  }
}
