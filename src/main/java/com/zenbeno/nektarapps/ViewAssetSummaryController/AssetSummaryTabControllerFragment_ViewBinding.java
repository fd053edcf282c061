package com.zenbeno.nektarapps.ViewAssetSummaryController;

import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentTabHost;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenbeno.nektarapps.R;

/**
 * ButterKnife binding for AssetSummaryTabControllerFragment: the tab host that is the layout's root
 * and the progress bar shown while the asset loads.
 */
public class AssetSummaryTabControllerFragment_ViewBinding implements Unbinder {
  private AssetSummaryTabControllerFragment target;

  public AssetSummaryTabControllerFragment_ViewBinding(AssetSummaryTabControllerFragment target, View source) {
    this.target = target;

    target.mTabHost = Utils.findRequiredViewAsType(source, android.R.id.tabhost, "field 'mTabHost'", FragmentTabHost.class);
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
