/*
 * Binds the scanner activity's four views by looking each one up by id in a source view and
 * storing it directly in the activity's fields. Each lookup is optional, so a layout without a
 * given id leaves that field null instead of failing. unbind reverses this by nulling the same
 * fields and allows only one call.
 */
package com.zenbeno.nektarapps.BarcodeFrameworkController.ZXingController;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.R;

public class CustomZXingScannerActivity_ViewBinding implements Unbinder
{
	private CustomZXingScannerActivity target;

	public CustomZXingScannerActivity_ViewBinding( CustomZXingScannerActivity target )
	{
		// Uses the window's decor view as the root, so the lookups search the whole content the
		// activity has set.
		this( target, target.getWindow().getDecorView() );
	}

	public CustomZXingScannerActivity_ViewBinding( CustomZXingScannerActivity target, View source )
	{
		this.target = target;

		target.barcodeScannerView   = Utils.findOptionalViewAsType( source, R.id.zxing_barcode_scanner, "field 'barcodeScannerView'", CompoundBarcodeView.class );
		target.mFlashButton         = Utils.findOptionalViewAsType( source, R.id.flash, "field 'mFlashButton'", FontAwesomeTextView.class );
		target.mRapidScanButton     = Utils.findOptionalViewAsType( source, R.id.rapid_scan, "field 'mRapidScanButton'", FontAwesomeTextView.class );
		target.mCameraRearFrontButton = Utils.findOptionalViewAsType( source, R.id.camera_rear_front, "field 'mCameraRearFrontButton'", ImageButton.class );
	}

	@Override
	public void unbind()
	{
		CustomZXingScannerActivity target = this.target;
		// The target is cleared before the fields are nulled, so a second unbind call throws
		// instead of silently repeating.
		if ( target == null ) throw new IllegalStateException( "Bindings already cleared." );
		this.target = null;

		target.barcodeScannerView   = null;
		target.mFlashButton         = null;
		target.mRapidScanButton     = null;
		target.mCameraRearFrontButton = null;
	}
}
