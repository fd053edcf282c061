/*
 * Binds the map info-window layout, which holds two labels, an image, a linear container and an
 * icon-font button under a RelativeLayout root. inflate builds the tree and passes it to bind.
 * bind resolves the five children by id in a fixed order and constructs the binding only when all
 * are present. Otherwise it throws with the resource name of the first missing id.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.R;

public final class LayoutGoogleMapInfoWindowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView assetInfoLabel;

  @NonNull
  public final TextView assetNumberLabel;

  @NonNull
  public final ImageView dataImage;

  @NonNull
  public final LinearLayout dataLayout;

  @NonNull
  public final FontAwesomeTextView viewAssetSummaryButton;

  /**
   * Private, so instances come only from bind after every child has been found non-null.
   */
  private LayoutGoogleMapInfoWindowBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView assetInfoLabel, @NonNull TextView assetNumberLabel,
      @NonNull ImageView dataImage, @NonNull LinearLayout dataLayout,
      @NonNull FontAwesomeTextView viewAssetSummaryButton) {
    this.rootView = rootView;
    this.assetInfoLabel = assetInfoLabel;
    this.assetNumberLabel = assetNumberLabel;
    this.dataImage = dataImage;
    this.dataLayout = dataLayout;
    this.viewAssetSummaryButton = viewAssetSummaryButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGoogleMapInfoWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached so parent only shapes the layout parameters, then attaches when asked;
   * attachToParent true with a null parent fails at addView.
   */
  @NonNull
  public static LayoutGoogleMapInfoWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_google_map_info_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGoogleMapInfoWindowBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in field order, and the first null ends the block with id still set to that
    // view's id, so only one missing id is reported even when several are absent.
    missingId: {
      id = R.id.asset_info_label;
      TextView assetInfoLabel = rootView.findViewById(id);
      if (assetInfoLabel == null) {
        break missingId;
      }

      id = R.id.asset_number_label;
      TextView assetNumberLabel = rootView.findViewById(id);
      if (assetNumberLabel == null) {
        break missingId;
      }

      id = R.id.data_image;
      ImageView dataImage = rootView.findViewById(id);
      if (dataImage == null) {
        break missingId;
      }

      id = R.id.data_layout;
      LinearLayout dataLayout = rootView.findViewById(id);
      if (dataLayout == null) {
        break missingId;
      }

      id = R.id.view_asset_summary_button;
      FontAwesomeTextView viewAssetSummaryButton = rootView.findViewById(id);
      if (viewAssetSummaryButton == null) {
        break missingId;
      }

      // The RelativeLayout cast comes last, so a root of the wrong type shows up as
      // ClassCastException only when every child exists.
      return new LayoutGoogleMapInfoWindowBinding((RelativeLayout) rootView, assetInfoLabel,
          assetNumberLabel, dataImage, dataLayout, viewAssetSummaryButton);
    }
    // Reached only by a break; resolves the failing id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
