/*
 * Fills eight view fields of a VisionBarcodeCaptureFragment by looking up ids in the source view,
 * and unbind later clears them. Each lookup is optional, so a layout without a given id leaves
 * that field null rather than failing. The fragment must therefore null-check these fields before
 * use.
 */
package com.zenbeno.nektarapps.BarcodeFrameworkController.VisionBarcodeReaderController;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenbeno.nektarapps.BarcodeFrameworkController.VisionBarcodeReaderController.Utils.CameraSourcePreview;
import com.zenbeno.nektarapps.BarcodeFrameworkController.VisionBarcodeReaderController.Utils.GraphicOverlay;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.R;

public class VisionBarcodeCaptureFragment_ViewBinding implements Unbinder {
  /**
   * A null value here marks the bindings as cleared.
   */
  private VisionBarcodeCaptureFragment target;

  public VisionBarcodeCaptureFragment_ViewBinding(VisionBarcodeCaptureFragment target,
      View source) {
    this.target = target;

    // The string names the field so that a type mismatch error can identify which binding failed.
    target.mPreview = Utils.findOptionalViewAsType(source, R.id.preview, "field 'mPreview'", CameraSourcePreview.class);
    target.mGraphicOverlay = Utils.findOptionalViewAsType(source, R.id.graphicOverlay, "field 'mGraphicOverlay'", GraphicOverlay.class);
    target.mFlashButton = Utils.findOptionalViewAsType(source, R.id.flash, "field 'mFlashButton'", FontAwesomeTextView.class);
    target.mRapidScanButton = Utils.findOptionalViewAsType(source, R.id.rapid_scan, "field 'mRapidScanButton'", FontAwesomeTextView.class);
    target.mFocusOptionsButton = Utils.findOptionalViewAsType(source, R.id.focus, "field 'mFocusOptionsButton'", Button.class);
    target.mMultiScanItemsLayout = Utils.findOptionalViewAsType(source, R.id.multi_scan_items_layout, "field 'mMultiScanItemsLayout'", RelativeLayout.class);
    target.mMultiAssetsScannedText = Utils.findOptionalViewAsType(source, R.id.number_asset_scanned_text, "field 'mMultiAssetsScannedText'", TextView.class);
    target.mRecordButton = Utils.findOptionalViewAsType(source, R.id.record_button, "field 'mRecordButton'", Button.class);
  }

  @Override
  public void unbind() {
    VisionBarcodeCaptureFragment target = this.target;
    // Calling unbind a second time throws, so each binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so this object stops holding the fragment even
    // though the fields are reset afterwards.
    this.target = null;

    target.mPreview = null;
    target.mGraphicOverlay = null;
    target.mFlashButton = null;
    target.mRapidScanButton = null;
    target.mFocusOptionsButton = null;
    target.mMultiScanItemsLayout = null;
    target.mMultiAssetsScannedText = null;
    target.mRecordButton = null;
  }
}
