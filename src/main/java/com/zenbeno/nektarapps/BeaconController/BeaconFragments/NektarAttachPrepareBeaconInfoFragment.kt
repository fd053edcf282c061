/*
 * Shows the first step of attaching a beacon, either as a dialog or embedded, depending on the
 * arguments that newInstance stores and onCreate reads. Tapping the bottom button runs
 * startScanning, which asks BeaconController's manager whether Bluetooth can be used. If it can,
 * the listener from setOnBeaconPreparedListener is told and the fragment dismisses itself. If it
 * can't, a message appears and the screen stays, so the user can tap again. The listener is held
 * only in a field, so it has to be set again after the fragment is recreated.
 */
package com.zenbeno.nektarapps.BeaconController.BeaconFragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenbeno.nektarapps.BeaconController.BeaconController
import com.zenbeno.nektarapps.CustomUtils.Log
import com.zenbeno.nektarapps.NektarCustomClasses.NektarAlertFragment
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.databinding.CellFaIconBinding
import com.zenbeno.nektarapps.databinding.FragmentBeaconScanBinding

/**
 * The first step of attaching a beacon to an asset: it tells the user to switch the beacon on and
 * hold it close, and reports that the beacon is ready once Bluetooth is on.
 */
class NektarAttachPrepareBeaconInfoFragment : NektarAlertFragment<NektarAttachPrepareBeaconInfoFragment>() {

    private var binding: FragmentBeaconScanBinding? = null
    private var onBeaconPreparedListener: OnBeaconPreparedListener? = null

    fun interface OnBeaconPreparedListener {
        fun onBeaconPrepared()
    }

    fun setOnBeaconPreparedListener(listener: OnBeaconPreparedListener): NektarAttachPrepareBeaconInfoFragment {
        onBeaconPreparedListener = listener
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing arguments bundle and a missing key both give true, so a fragment built without
        // newInstance shows as a dialog.
        showsDialog = arguments?.getBoolean(ARG_IS_DIALOG, true) ?: true
        // Only an explicit false switches to STYLE_NO_TITLE with theme 0; an absent key or true
        // leaves the style unchanged.
        if (arguments?.getBoolean(ARG_IS_FULL_SCREEN, true) == false) {
            setStyle(STYLE_NO_TITLE, 0)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val viewBinding = FragmentBeaconScanBinding.inflate(inflater, container, false)
        // Kept in a field so that startScanning can later write the Bluetooth message into
        // caption2TextView.
        binding = viewBinding

        viewBinding.titleTextView.text = "Prepare the beacon"
        viewBinding.captionTextView.text = "Switch the beacon on and hold it next to this device. Keep other beacons away, so that the nearest one is the beacon to attach."
        // Cleared here because startScanning uses this view for the Bluetooth-off message.
        viewBinding.caption2TextView.text = ""

        // With attachToParent set to true, the icon cell is added directly into middleLayout.
        val iconBinding = CellFaIconBinding.inflate(inflater, viewBinding.middleLayout, true)
        iconBinding.cellFaIconView.setText(R.string.fa_bluetooth_b)

        viewBinding.bottomButton.text = "Start scanning"
        viewBinding.bottomButton.setOnClickListener { startScanning() }
        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding of the destroyed view; startScanning reaches it only through safe
        // calls, so a late tap does nothing to it.
        binding = null
    }

    private fun startScanning() {
        if (!isBluetoothAvailable()) {
            binding?.caption2TextView?.text = "Bluetooth is off. Switch it on to scan for the beacon."
            return
        }

        onBeaconPreparedListener?.onBeaconPrepared()
        // dismissAllowingStateLoss still closes the screen if the host's state has already been
        // saved.
        dismissAllowingStateLoss()
    }

    private fun isBluetoothAvailable(): Boolean {
        // Any exception from the availability check is logged and counts as unavailable, the same
        // as a false result.
        return try {
            BeaconController.beaconManager.checkAvailability()
        } catch (e: Exception) {
            Log.e(TAG, "Bluetooth LE is not available on this device", e)
            false
        }
    }

    companion object {
        private val TAG = NektarAttachPrepareBeaconInfoFragment::class.java.name
        private const val ARG_IS_DIALOG = "isDialog"
        private const val ARG_IS_FULL_SCREEN = "isFullScreen"

        fun newInstance(isDialog: Boolean, isFullScreen: Boolean) = NektarAttachPrepareBeaconInfoFragment().apply {
            arguments = Bundle().apply {
                putBoolean(ARG_IS_DIALOG, isDialog)
                putBoolean(ARG_IS_FULL_SCREEN, isFullScreen)
            }
        }
    }
}
