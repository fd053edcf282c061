/*
 * Runs a barcode capture screen built on the ZXing embedded scanner, adding optional controls for
 * the torch, front/rear camera switching and a rapid-scan preference. onCreate binds the layout's
 * views, reads the intent flag, wires each control that is present, and only then creates the
 * CaptureManager that starts decoding. The lifecycle overrides pass through to that manager once
 * it exists. Torch state is learned from the TorchListener callbacks, not set on click. Rapid-scan
 * state is kept in the "NEKTAR" shared preferences, so it carries over to the next launch.
 */
package com.zenbeno.nektarapps.BarcodeFrameworkController.ZXingController;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.camera.CameraSettings;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.R;

public class CustomZXingScannerActivity extends AppCompatActivity implements DecoratedBarcodeView.TorchListener
{
	private Unbinder unbinder;

	public SharedPreferences sharedPrefs;

	protected CompoundBarcodeView barcodeScannerView;

	protected FontAwesomeTextView mFlashButton;

	protected FontAwesomeTextView mRapidScanButton;

	protected ImageButton mCameraRearFrontButton;

	/**
	 * Set from the intent's "RapidScanAllowed" extra. When false, the rapid-scan button is left as
	 * the layout defines it and gets no listener.
	 */
	private boolean isRapidScanAllowed = false;

	private boolean isFrontCamera = false;

	/**
	 * Changed only by onTorchOn and onTorchOff, so it follows the state the scanner view reports
	 * rather than the last click.
	 */
	private boolean isFlashOn = false;

	private boolean isRapidScanOn = false;

	private CaptureManager captureManager;

	//region  ---------------------------------------------- Class Overrides ---------------------------------------------

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		setContentView( R.layout.activity_custom_zxing_scanner );

		sharedPrefs = getSharedPreferences( "NEKTAR", Context.MODE_PRIVATE );

		// Must follow setContentView because the binding looks views up in the inflated layout.
		// Every binding is optional, so any of the four view fields may still be null after this.
		unbinder = ButterKnife.bind( this );

		// Must run before setupRapidScanRes, which reads isRapidScanAllowed.
		getBundleParams();

		setupBarcodeScannerView();

		setupCameraTypeRes();
		setupFlashRes();
		setupRapidScanRes();

		// Runs last so the torch listener and the buttons are wired before decode() starts the
		// scanner. It does nothing when the layout has no scanner view, which is why the lifecycle
		// methods below check captureManager for null.
		setupCameraManager( savedInstanceState );
	}

	@Override
	public void onResume()
	{
		super.onResume();

		if( captureManager != null )	captureManager.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();

		if( captureManager != null ) captureManager.onPause();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		if( captureManager != null ) captureManager.onDestroy();

		// Sets the bound view fields back to null. Calling it a second time would throw, so it is
		// guarded here.
		if( unbinder != null ) unbinder.unbind();
	}

	@Override
	public void onSaveInstanceState( Bundle outState )
	{
		super.onSaveInstanceState( outState );
		if( captureManager != null ) captureManager.onSaveInstanceState( outState );
	}

	//endregion

	//region  ---------------------------------------------- Class Methods ----------------------------------------------

	public void getBundleParams()
	{
		Bundle extras = getIntent().getExtras();

		// A missing extra, or no extras at all, leaves rapid scan disallowed.
		if ( extras != null ) isRapidScanAllowed = extras.getBoolean( "RapidScanAllowed", false );
	}

	private void setupFlashRes()
	{
		if ( mFlashButton == null ) return;

		if ( !getPackageManager().hasSystemFeature( PackageManager.FEATURE_CAMERA_FLASH ) )
		{
			// INVISIBLE keeps the button's space in the layout so the other controls do not shift.
			mFlashButton.setVisibility( View.INVISIBLE );
		}
		else
		{
			mFlashButton.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					switchFlashlight();
				}
			} );
		}
	}

	private void setupBarcodeScannerView()
	{
		if ( barcodeScannerView != null ) 	barcodeScannerView.setTorchListener( this );
	}

	private void setupCameraTypeRes()
	{
		if ( mCameraRearFrontButton == null ) return;

		int numberOfAvailableCameras = Camera.getNumberOfCameras();

		// The switch button is shown and wired only when the device reports two or more cameras.
		// With one camera it keeps whatever visibility the layout gives it.
		if( numberOfAvailableCameras > 1 )
		{
			mCameraRearFrontButton.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					switchCameraType();
				}
			} );
			mCameraRearFrontButton.setVisibility( View.VISIBLE );
		}
	}

	private void setupRapidScanRes()
	{
		if ( mRapidScanButton == null ) return;

		if ( isRapidScanAllowed )
		{
			// Reads the same preference key that setRapidScanOn writes, so the last choice is
			// restored.
			isRapidScanOn = sharedPrefs.getBoolean( "Input_BarcodeRapidScanEnabled", false );

			mRapidScanButton.setVisibility( View.VISIBLE );

			mRapidScanButton.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View view )
				{
					setRapidScanOn( !isRapidScanOn );
				}
			} );

			// Blue highlight means rapid scan is on and white means off. setRapidScanOn keeps this
			// colour in step.
			mRapidScanButton.setTextColor( ContextCompat.getColor( this, ( ( isRapidScanOn ) ? R.color.blueHighlight : R.color.white ) ) );
		}
	}

	private void setupCameraManager( Bundle savedInstanceState )
	{
		if ( barcodeScannerView == null ) return;

		captureManager = new CaptureManager( this, barcodeScannerView );

		captureManager.initializeFromIntent( getIntent(), savedInstanceState );
		captureManager.decode();
	}

	public void setRapidScanOn( boolean rapidScanOn )
	{
		isRapidScanOn = rapidScanOn;

		// apply() writes asynchronously. The in-memory flag set above is what the click listener
		// reads on the next toggle.
		sharedPrefs.edit().putBoolean( "Input_BarcodeRapidScanEnabled", rapidScanOn ).apply();

		if ( mRapidScanButton != null ) mRapidScanButton.setTextColor( ContextCompat.getColor( getApplicationContext(), ( ( rapidScanOn ) ? R.color.blueHighlight : R.color.white ) ) );
	}

	//endregion

	private void switchCameraType()
	{
		if ( barcodeScannerView == null ) return;

		CameraSettings cameraSettings = barcodeScannerView.getBarcodeView().getCameraSettings();

		// The preview is paused before the requested camera changes, and resume() below reopens
		// the camera with the new settings.
		if( barcodeScannerView.getBarcodeView().isPreviewActive() ) {
			barcodeScannerView.pause();
		}
		if ( mCameraRearFrontButton == null ) return;

		// Toggles the requested id: 0 becomes 1, and any other id becomes 0. The icon shown
		// afterwards is the camera a further tap would switch to, e.g. moving to id 1 shows the
		// rear icon.
		if ( cameraSettings.getRequestedCameraId() == 0 )
		{
			cameraSettings.setRequestedCameraId( 1 );
			mCameraRearFrontButton.setImageResource( R.drawable.ic_camera_rear );
		}
		else
		{
			cameraSettings.setRequestedCameraId( 0 );
			mCameraRearFrontButton.setImageResource( R.drawable.ic_camera_front );
		}

		barcodeScannerView.getBarcodeView().setCameraSettings( cameraSettings );

		barcodeScannerView.resume();
	}

	public void switchFlashlight()
	{
		// Does not flip isFlashOn itself. The view's torch callbacks update it once the torch
		// actually changes.
		if ( isFlashOn )
		{
			barcodeScannerView.setTorchOff();
		}
		else
		{
			barcodeScannerView.setTorchOn();
		}
	}

	//region  ----------------------------------------- Torch Listener -----------------------------------------

	@Override
	public void onTorchOn()
	{
		if ( mFlashButton == null ) return;

		// OR-ing in the flag adds strike-through text while keeping the button's other paint
		// flags.
		mFlashButton.setPaintFlags( mFlashButton.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG );
		isFlashOn = true;
	}

	@Override
	public void onTorchOff()
	{
		if ( mFlashButton == null ) return;

		// AND-ing with the inverted flag clears only the strike-through bit.
		mFlashButton.setPaintFlags( mFlashButton.getPaintFlags() & ( ~Paint.STRIKE_THRU_TEXT_FLAG ) );
		isFlashOn = false;
	}

	//endregion
}
