/*
 * View binding for the activity_custom_zxing_scanner layout: a barcode scanner view plus flash,
 * rapid-scan and camera-switch controls. inflate builds the root without attaching it, adds it
 * only when asked and passes it to bind. bind looks up the four required children in order and
 * throws on the first missing one, naming its resource; otherwise it casts the root to
 * RelativeLayout and keeps all the views.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.R;

/**
 * Created only through bind, so all four view fields are non-null.
 */
public final class ActivityCustomZxingScannerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton cameraRearFront;

  @NonNull
  public final FontAwesomeTextView flash;

  @NonNull
  public final FontAwesomeTextView rapidScan;

  @NonNull
  public final CompoundBarcodeView zxingBarcodeScanner;

  /**
   * Private so that only a complete set of looked-up views can form a binding.
   */
  private ActivityCustomZxingScannerBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton cameraRearFront, @NonNull FontAwesomeTextView flash,
      @NonNull FontAwesomeTextView rapidScan, @NonNull CompoundBarcodeView zxingBarcodeScanner) {
    this.rootView = rootView;
    this.cameraRearFront = cameraRearFront;
    this.flash = flash;
    this.rapidScan = rapidScan;
    this.zxingBarcodeScanner = zxingBarcodeScanner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomZxingScannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomZxingScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only to build layout params; attaching happens below.
    View root = inflater.inflate(R.layout.activity_custom_zxing_scanner, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomZxingScannerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Leaving this block early means a lookup failed; id then names the view that is missing.
    missingId: {
      id = R.id.camera_rear_front;
      ImageButton cameraRearFront = rootView.findViewById(id);
      if (cameraRearFront == null) {
        break missingId;
      }

      id = R.id.flash;
      FontAwesomeTextView flash = rootView.findViewById(id);
      if (flash == null) {
        break missingId;
      }

      id = R.id.rapid_scan;
      FontAwesomeTextView rapidScan = rootView.findViewById(id);
      if (rapidScan == null) {
        break missingId;
      }

      id = R.id.zxing_barcode_scanner;
      // CompoundBarcodeView comes from the journeyapps barcode scanner library.
      CompoundBarcodeView zxingBarcodeScanner = rootView.findViewById(id);
      if (zxingBarcodeScanner == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded.
      return new ActivityCustomZxingScannerBinding((RelativeLayout) rootView, cameraRearFront, flash,
          rapidScan, zxingBarcodeScanner);
    }
    // The message holds the full resource name of the missing id, for example
    // "com.zenbeno.nektarapps:id/flash".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
