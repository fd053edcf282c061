/*
 * Wraps the barcode scanner screen's view tree so callers reach its camera preview, overlay,
 * viewfinder, flash, focus, rapid-scan and record controls, and its status texts, through typed
 * final fields instead of repeated lookups. Callers get an instance only through inflate or bind.
 * inflate builds the tree from the layout resource and hands it to bind, which looks up each child
 * by id. bind either constructs the binding or throws with the name of the first id it could not
 * find. Fields are set once in the private constructor, so a binding always reflects the single
 * tree it was built from.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.BarcodeFrameworkController.VisionBarcodeReaderController.Utils.CameraSourcePreview;
import com.zenbeno.nektarapps.BarcodeFrameworkController.VisionBarcodeReaderController.Utils.GraphicOverlay;
import com.zenbeno.nektarapps.BarcodeFrameworkController.VisionBarcodeReaderController.Utils.ViewFinder;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.R;

public final class FragmentVisionBarcodeScannerBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the return type to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FontAwesomeTextView flash;

  @NonNull
  public final Button focus;

  @NonNull
  public final GraphicOverlay graphicOverlay;

  @NonNull
  public final RelativeLayout multiScanItemsLayout;

  @NonNull
  public final TextView numberAssetScannedText;

  @NonNull
  public final CameraSourcePreview preview;

  @NonNull
  public final FontAwesomeTextView rapidScan;

  @NonNull
  public final Button recordButton;

  /**
   * Refers to the same object as the root view, because bind casts rootView instead of searching
   * for a child with its own id.
   */
  @NonNull
  public final RelativeLayout topLayout;

  @NonNull
  public final ViewFinder viewFinder;

  @NonNull
  public final TextView zxingStatusView;

  /**
   * Private so that every instance passes through bind's null checks first; it only stores
   * references and does no validation itself.
   */
  private FragmentVisionBarcodeScannerBinding(@NonNull RelativeLayout rootView,
      @NonNull FontAwesomeTextView flash, @NonNull Button focus,
      @NonNull GraphicOverlay graphicOverlay, @NonNull RelativeLayout multiScanItemsLayout,
      @NonNull TextView numberAssetScannedText, @NonNull CameraSourcePreview preview,
      @NonNull FontAwesomeTextView rapidScan, @NonNull Button recordButton,
      @NonNull RelativeLayout topLayout, @NonNull ViewFinder viewFinder,
      @NonNull TextView zxingStatusView) {
    this.rootView = rootView;
    this.flash = flash;
    this.focus = focus;
    this.graphicOverlay = graphicOverlay;
    this.multiScanItemsLayout = multiScanItemsLayout;
    this.numberAssetScannedText = numberAssetScannedText;
    this.preview = preview;
    this.rapidScan = rapidScan;
    this.recordButton = recordButton;
    this.topLayout = topLayout;
    this.viewFinder = viewFinder;
    this.zxingStatusView = zxingStatusView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root gets no layout parameters derived from a parent and is never
   * attached.
   */
  @NonNull
  public static FragmentVisionBarcodeScannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToParent false so the inflater uses parent only to build layout
   * parameters, then adds the view itself when asked; passing true with a null parent fails at
   * addView.
   */
  @NonNull
  public static FragmentVisionBarcodeScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_vision_barcode_scanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVisionBarcodeScannerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each step stores its id before searching, so a null result breaks out with id holding that
    // view's id. For example, if focus is absent, the flash check passes, id is left as
    // R.id.focus, and the exception names that resource.
    missingId: {
      id = R.id.flash;
      FontAwesomeTextView flash = rootView.findViewById(id);
      if (flash == null) {
        break missingId;
      }

      id = R.id.focus;
      Button focus = rootView.findViewById(id);
      if (focus == null) {
        break missingId;
      }

      id = R.id.graphicOverlay;
      GraphicOverlay graphicOverlay = rootView.findViewById(id);
      if (graphicOverlay == null) {
        break missingId;
      }

      id = R.id.multi_scan_items_layout;
      RelativeLayout multiScanItemsLayout = rootView.findViewById(id);
      if (multiScanItemsLayout == null) {
        break missingId;
      }

      id = R.id.number_asset_scanned_text;
      TextView numberAssetScannedText = rootView.findViewById(id);
      if (numberAssetScannedText == null) {
        break missingId;
      }

      id = R.id.preview;
      CameraSourcePreview preview = rootView.findViewById(id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.rapid_scan;
      FontAwesomeTextView rapidScan = rootView.findViewById(id);
      if (rapidScan == null) {
        break missingId;
      }

      id = R.id.record_button;
      Button recordButton = rootView.findViewById(id);
      if (recordButton == null) {
        break missingId;
      }

      // No lookup here: the root itself serves as topLayout. The cast throws ClassCastException
      // before the view_finder and zxing_status_view checks run if the root is not a
      // RelativeLayout.
      RelativeLayout topLayout = (RelativeLayout) rootView;

      id = R.id.view_finder;
      ViewFinder viewFinder = rootView.findViewById(id);
      if (viewFinder == null) {
        break missingId;
      }

      id = R.id.zxing_status_view;
      TextView zxingStatusView = rootView.findViewById(id);
      if (zxingStatusView == null) {
        break missingId;
      }

      return new FragmentVisionBarcodeScannerBinding((RelativeLayout) rootView, flash, focus,
          graphicOverlay, multiScanItemsLayout, numberAssetScannedText, preview, rapidScan,
          recordButton, topLayout, viewFinder, zxingStatusView);
    }
    // Reached only through a break; turns the numeric id into its resource name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
