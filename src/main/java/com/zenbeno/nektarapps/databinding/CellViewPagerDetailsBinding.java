/*
 * Binds the cell_view_pager_details layout. Its views are two asset text labels, a ViewPager with
 * its CirclePageIndicator, a placeholder icon view, a progress bar, a rounded start image and the
 * container around the photo viewer. inflate creates the tree, and bind checks eight ids one after
 * another. Each view found goes into a final field of a new instance returned to the caller. The
 * root must be a LinearLayout. The first absent id aborts binding with a NullPointerException that
 * carries that id's resource name.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.RoundedImageView;
import com.zenbeno.nektarapps.R;
import com.viewpagerindicator.CirclePageIndicator;

public final class CellViewPagerDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView assetNumberLabel;

  @NonNull
  public final TextView assetTypeLabel;

  /**
   * bind only finds the indicator; nothing in this class links it to pager.
   */
  @NonNull
  public final CirclePageIndicator indicator;

  @NonNull
  public final FontAwesomeTextView noPhotoView;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final RelativeLayout photoViewerContainer;

  /**
   * The field name follows the layout id progressBar4 exactly, because bind looks it up by
   * R.id.progressBar4.
   */
  @NonNull
  public final ProgressBar progressBar4;

  @NonNull
  public final RoundedImageView startImage;

  private CellViewPagerDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView assetNumberLabel, @NonNull TextView assetTypeLabel,
      @NonNull CirclePageIndicator indicator, @NonNull FontAwesomeTextView noPhotoView,
      @NonNull ViewPager pager, @NonNull RelativeLayout photoViewerContainer,
      @NonNull ProgressBar progressBar4, @NonNull RoundedImageView startImage) {
    this.rootView = rootView;
    this.assetNumberLabel = assetNumberLabel;
    this.assetTypeLabel = assetTypeLabel;
    this.indicator = indicator;
    this.noPhotoView = noPhotoView;
    this.pager = pager;
    this.photoViewerContainer = photoViewerContainer;
    this.progressBar4 = progressBar4;
    this.startImage = startImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellViewPagerDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates unattached and without a parent, so the root's layout params are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellViewPagerDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the inflated LinearLayout that bind casts.
    // A true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.cell_view_pager_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellViewPagerDetailsBinding bind(@NonNull View rootView) {
    int id;
    // Eight lookups share one id variable. Each assignment happens before its findViewById, so a
    // break always leaves the id of the view that was just found missing.
    missingId: {
      id = R.id.asset_number_label;
      TextView assetNumberLabel = rootView.findViewById(id);
      if (assetNumberLabel == null) {
        break missingId;
      }

      id = R.id.asset_type_label;
      TextView assetTypeLabel = rootView.findViewById(id);
      if (assetTypeLabel == null) {
        break missingId;
      }

      id = R.id.indicator;
      CirclePageIndicator indicator = rootView.findViewById(id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.no_photo_view;
      FontAwesomeTextView noPhotoView = rootView.findViewById(id);
      if (noPhotoView == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = rootView.findViewById(id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.photo_viewer_container;
      RelativeLayout photoViewerContainer = rootView.findViewById(id);
      if (photoViewerContainer == null) {
        break missingId;
      }

      // This is the only camelCase id here. If it is renamed in the layout, the R constant changes
      // and this lookup must change with it.
      id = R.id.progressBar4;
      ProgressBar progressBar4 = rootView.findViewById(id);
      if (progressBar4 == null) {
        break missingId;
      }

      id = R.id.start_image;
      RoundedImageView startImage = rootView.findViewById(id);
      if (startImage == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order. assetNumberLabel and
      // assetTypeLabel are both TextView, so swapping them would compile yet bind the wrong views.
      return new CellViewPagerDetailsBinding((LinearLayout) rootView, assetNumberLabel,
          assetTypeLabel, indicator, noPhotoView, pager, photoViewerContainer, progressBar4,
          startImage);
    }
    // For example, a layout without start_image passes the first seven checks and then throws with
    // a message ending in id/start_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
