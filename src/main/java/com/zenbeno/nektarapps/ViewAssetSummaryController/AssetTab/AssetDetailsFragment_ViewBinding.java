/*
 * Binds seven views of an AssetDetailsFragment's layout to that fragment's fields by resource id,
 * after the parent binding has bound its own views, and clears them again in unbind. Each lookup
 * is optional, so a view missing from the layout leaves its field null instead of throwing. A
 * binding can be unbound only once, because unbind nulls target and a second call then throws
 * IllegalStateException.
 */
package com.zenbeno.nektarapps.ViewAssetSummaryController.AssetTab;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.zenbeno.nektarapps.CustomControls.CustomViews.RoundedImageView;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarRefreshListFragment_ViewBinding;
import com.zenbeno.nektarapps.R;
import com.viewpagerindicator.CirclePageIndicator;

public class AssetDetailsFragment_ViewBinding extends NektarToolbarRefreshListFragment_ViewBinding {
  private AssetDetailsFragment target;

  public AssetDetailsFragment_ViewBinding(AssetDetailsFragment target, View source) {
    super(target, source);

    this.target = target;

    target.noPhotoView = Utils.findOptionalViewAsType(source, R.id.no_photo_view, "field 'noPhotoView'", TextView.class);
    target.assetPhotosPager = Utils.findOptionalViewAsType(source, R.id.pager, "field 'assetPhotosPager'", ViewPager.class);
    target.assetPhotosIndicator = Utils.findOptionalViewAsType(source, R.id.indicator, "field 'assetPhotosIndicator'", CirclePageIndicator.class);
    target.assetPhotosProgressBar = Utils.findOptionalViewAsType(source, R.id.progressBar4, "field 'assetPhotosProgressBar'", ProgressBar.class);
    target.assetTypeIconView = Utils.findOptionalViewAsType(source, R.id.start_image, "field 'assetTypeIconView'", RoundedImageView.class);
    target.assetNumberTextView = Utils.findOptionalViewAsType(source, R.id.asset_number_label, "field 'assetNumberTextView'", TextView.class);
    target.assetTypeTextView = Utils.findOptionalViewAsType(source, R.id.asset_type_label, "field 'assetTypeTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    AssetDetailsFragment target = this.target;
    // target is read into a local and nulled before the fields are cleared, so a repeated unbind
    // fails fast at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noPhotoView = null;
    target.assetPhotosPager = null;
    target.assetPhotosIndicator = null;
    target.assetPhotosProgressBar = null;
    target.assetTypeIconView = null;
    target.assetNumberTextView = null;
    target.assetTypeTextView = null;

    // This class's fields are cleared first, and the parent binding then releases the views it
    // bound.
    super.unbind();
  }
}
