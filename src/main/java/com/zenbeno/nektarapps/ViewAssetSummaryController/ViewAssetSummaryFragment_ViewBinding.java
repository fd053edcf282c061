package com.zenbeno.nektarapps.ViewAssetSummaryController;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenbeno.nektarapps.R;

/**
 * Binds the loading overlay of ViewAssetSummaryFragment. The lookup is optional, so a layout
 * without the id leaves the field null.
 */
public class ViewAssetSummaryFragment_ViewBinding implements Unbinder {
  private ViewAssetSummaryFragment target;

  @UiThread
  public ViewAssetSummaryFragment_ViewBinding(ViewAssetSummaryFragment target, View source) {
    this.target = target;

    target.progressBarLayout = Utils.findOptionalViewAsType(source, R.id.progress_bar_layout, "field 'progressBarLayout'", View.class);
  }

  @Override
  public void unbind() {
    ViewAssetSummaryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBarLayout = null;
  }
}
