/*
 * Scans for a beacon while the fragment is started. onStart registers the fragment as an observer
 * of BeaconController and starts ranging. update drops every beacon farther than
 * ATTACH_DISTANCE_METRES and passes the rest to onBeaconFound on the main thread. onBeaconFound
 * keeps only the first one, stops scanning, shows its identifiers and calls the listener. The
 * listener's owner then calls setBeaconScanSuccess, processSuccess or processError, which show the
 * outcome and enable the button again. onStop always stops scanning, and onStart starts it again
 * only while no beacon has been found.
 */
package com.zenbeno.nektarapps.BeaconController.BeaconFragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenbeno.nektarapps.BeaconController.BeaconController
import com.zenbeno.nektarapps.Database.DaoClasses.Beacons.NektarBeacon
import com.zenbeno.nektarapps.NektarCustomClasses.NektarAlertFragment
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.databinding.CellPulsatorFaIconBinding
import com.zenbeno.nektarapps.databinding.FragmentBeaconScanBinding
import java.util.Observable
import java.util.Observer

/**
 * Scans for the beacon held next to the device. The first beacon ranged within a metre is handed
 * to the listener, which attaches it and reports the outcome through setBeaconScanSuccess.
 */
class NektarBeaconScanningFragment : NektarAlertFragment<NektarBeaconScanningFragment>(), Observer {

    private var binding: FragmentBeaconScanBinding? = null
    private var pulsatorBinding: CellPulsatorFaIconBinding? = null
    private var nektarBeaconListener: NektarBeaconListener? = null
    /**
     * Guards startScanning and stopScanning so that adding the observer, deleting it and stopping
     * ranging each happen once per scan, even though both onBeaconFound and onStop call
     * stopScanning.
     */
    private var isScanning = false
    /**
     * Recorded when scanning starts, so that stopScanning stops ranging only if this screen turned
     * it on.
     */
    private var wasRangingBefore = false
    /**
     * Once set, later updates are ignored and onStart does not scan again; it is not saved, so a
     * recreated fragment scans afresh.
     */
    private var foundBeacon: NektarBeacon? = null

    fun interface NektarBeaconListener {
        fun onBeaconScanned(nektarBeacon: NektarBeacon)
    }

    fun setNektarBeaconListener(listener: NektarBeaconListener): NektarBeaconScanningFragment {
        nektarBeaconListener = listener
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showsDialog = arguments?.getBoolean(ARG_IS_DIALOG, true) ?: true
        if (arguments?.getBoolean(ARG_IS_FULL_SCREEN, true) == false) {
            setStyle(STYLE_NO_TITLE, 0)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val viewBinding = FragmentBeaconScanBinding.inflate(inflater, container, false)
        binding = viewBinding

        val pulsator = CellPulsatorFaIconBinding.inflate(inflater, viewBinding.middleLayout, true)
        pulsator.cellFaIconView.setText(R.string.fa_bluetooth_b)
        pulsatorBinding = pulsator

        // The button cancels while scanning; once an outcome is shown it is relabelled as the
        // positive button and still dismisses.
        viewBinding.bottomButton.setOnClickListener { dismissAllowingStateLoss() }
        showScanning()
        return viewBinding.root
    }

    override fun onStart() {
        super.onStart()
        if (foundBeacon == null) {
            startScanning()
        }
    }

    override fun onStop() {
        // Scanning stops before super.onStop, so no updates reach a stopped fragment.
        stopScanning()
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        pulsatorBinding = null
    }

    private fun showScanning() {
        binding?.let {
            it.titleTextView.text = "Scanning for beacons"
            it.captionTextView.text = "Hold the beacon next to this device."
            it.caption2TextView.text = ""
            it.bottomButton.text = getString(R.string.negative_button_text)
        }
    }

    private fun startScanning() {
        if (isScanning) {
            return
        }
        isScanning = true
        wasRangingBefore = BeaconController.isRanging
        BeaconController.addObserver(this)
        BeaconController.startRangingBeacons()
        // Starts the pulsing animation around the Bluetooth icon; stopScanning stops it.
        pulsatorBinding?.mainImageLayout?.start()
    }

    private fun stopScanning() {
        if (!isScanning) {
            return
        }
        isScanning = false
        BeaconController.deleteObserver(this)
        // Ranging that region monitoring started before this screen keeps running.
        if (!wasRangingBefore) {
            BeaconController.stopRangingBeacons()
        }
        pulsatorBinding?.mainImageLayout?.stop()
    }

    override fun update(o: Observable?, arg: Any?) {
        // Notifications with any other argument are ignored.
        val nektarBeacon = arg as? NektarBeacon ?: return
        // Keeps beacons from 0 to 1.0 m inclusive: 0.4 and 1.0 pass, while 1.2 and -1 are dropped.
        if (nektarBeacon.distance < 0 || nektarBeacon.distance > ATTACH_DISTANCE_METRES) {
            return
        }
        val activity = activity ?: return
        // Posted with runOnUiThread so that onBeaconFound runs on the main thread, whichever
        // thread notifies.
        activity.runOnUiThread { onBeaconFound(nektarBeacon) }
    }

    private fun onBeaconFound(nektarBeacon: NektarBeacon) {
        // Several close beacons can be posted before foundBeacon is set, and this check lets only
        // the first through. isAdded drops posts that arrive after the fragment has been removed.
        if (foundBeacon != null || !isAdded) {
            return
        }
        foundBeacon = nektarBeacon
        // Scanning stops before the listener runs, so no further beacons arrive while attaching.
        stopScanning()

        binding?.let {
            it.titleTextView.text = "Beacon found"
            it.captionTextView.text = "Attaching the beacon to the asset..."
            it.caption2TextView.text = "UUID ${nektarBeacon.uuid}, major ${nektarBeacon.major}, minor ${nektarBeacon.minor}"
            // Stays disabled until an outcome method enables it, so the screen can't be closed
            // part-way through attaching.
            it.bottomButton.isEnabled = false
        }
        nektarBeaconListener?.onBeaconScanned(nektarBeacon)
    }

    /**
     * Shows how attaching the found beacon went; the button then closes the screen.
     */
    fun setBeaconScanSuccess(message: String) {
        binding?.let {
            it.titleTextView.text = "Beacon"
            it.captionTextView.text = message
            it.bottomButton.text = getString(R.string.positive_button_text)
            it.bottomButton.isEnabled = true
        }
    }

    /**
     * Shows the outcome of attaching under the given title; with dismiss set the screen closes at
     * once.
     */
    fun processSuccess(title: String, message: String?, dismiss: Boolean) {
        // A null message shows as empty text, and the title that setBeaconScanSuccess sets is then
        // replaced with the given one.
        setBeaconScanSuccess(message.orEmpty())
        binding?.titleTextView?.text = title
        if (dismiss) {
            dismissAllowingStateLoss()
        }
    }

    fun processError(title: String, message: String?) {
        // An error is shown the same way as success, except that the screen always stays open.
        processSuccess(title, message, false)
    }

    companion object {
        private const val ARG_IS_DIALOG = "isDialog"
        private const val ARG_IS_FULL_SCREEN = "isFullScreen"
        /**
         * Compared, in metres, against NektarBeacon.distance in update.
         */
        private const val ATTACH_DISTANCE_METRES = 1.0

        fun newInstance(isDialog: Boolean, isFullScreen: Boolean) = NektarBeaconScanningFragment().apply {
            arguments = Bundle().apply {
                putBoolean(ARG_IS_DIALOG, isDialog)
                putBoolean(ARG_IS_FULL_SCREEN, isFullScreen)
            }
        }
    }
}
