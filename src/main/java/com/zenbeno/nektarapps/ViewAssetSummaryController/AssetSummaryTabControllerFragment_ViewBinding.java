package com.zenbeno.nektarapps.ViewAssetSummaryController;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;
import androidx.fragment.app.FragmentTabHost;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenbeno.nektarapps.R;

/**
 * Binds the tab host and the loading indicator of AssetSummaryTabControllerFragment. Both lookups
 * are optional, so a layout without one of these ids leaves that field null.
 */
public class AssetSummaryTabControllerFragment_ViewBinding implements Unbinder {
  private AssetSummaryTabControllerFragment target;

  @UiThread
  public AssetSummaryTabControllerFragment_ViewBinding(AssetSummaryTabControllerFragment target, View source) {
    this.target = target;

    target.mTabHost = Utils.findOptionalViewAsType(source, android.R.id.tabhost, "field 'mTabHost'", FragmentTabHost.class);
    target.progressBar = Utils.findOptionalViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    AssetSummaryTabControllerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabHost = null;
    target.progressBar = null;
  }
}
