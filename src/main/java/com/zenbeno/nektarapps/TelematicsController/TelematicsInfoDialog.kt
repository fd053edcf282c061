/*
 * Shows an installed device and refreshes it with two chained Retrofit calls. checkDevice asks for
 * the asset's relationship, and only when that succeeds does fetchLastUpdate ask for the last
 * report time. fetchLastUpdate stores the time on the shared NektarTelematics object and redraws
 * through showDevice. A 2xx reply without a successful result is read as removal: deviceRemoved
 * turns the button into a close button and calls the listener. Transport failures and non-2xx
 * statuses go to showError, which leaves the button usable for another try.
 */
package com.zenbeno.nektarapps.TelematicsController

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenbeno.nektarapps.CustomClasses.NektarResult
import com.zenbeno.nektarapps.CustomUtils.Log
import com.zenbeno.nektarapps.NektarCustomClasses.NektarAlertFragment
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.databinding.CellFaIconBinding
import com.zenbeno.nektarapps.databinding.FragmentBeaconScanBinding
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Shows the telematics device installed on an asset and when it last reported. Checking again
 * asks the server: the last update is refreshed, or, when the device has been taken off the
 * asset, the listener is told that it was removed.
 */
class TelematicsInfoDialog : NektarAlertFragment<TelematicsInfoDialog>() {

    private var binding: FragmentBeaconScanBinding? = null
    private var nektarTelematics: NektarTelematics? = null
    /**
     * Like the item, held only in this instance, so it must be chained on before the dialog is
     * shown.
     */
    private var onRemovedListener: OnRemovedListener? = null

    fun interface OnRemovedListener {
        fun onRemoved()
    }

    fun setNektarTelematicsItem(item: NektarTelematics): TelematicsInfoDialog {
        nektarTelematics = item
        return this
    }

    fun setOnRemovedListener(listener: OnRemovedListener): TelematicsInfoDialog {
        onRemovedListener = listener
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, the fragment shows as a dialog; the flags are read in onCreate so
        // they take effect before the dialog is built.
        showsDialog = arguments?.getBoolean(ARG_IS_DIALOG, true) ?: true
        if (arguments?.getBoolean(ARG_IS_FULL_SCREEN, true) == false) {
            // Only an explicit false for full screen drops the title, using the default theme (0).
            setStyle(STYLE_NO_TITLE, 0)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val viewBinding = FragmentBeaconScanBinding.inflate(inflater, container, false)
        binding = viewBinding

        val iconBinding = CellFaIconBinding.inflate(inflater, viewBinding.middleLayout, true)
        iconBinding.cellFaIconView.setText(R.string.fa_heartbeat)

        viewBinding.titleTextView.text = "Telematics"
        viewBinding.bottomButton.text = "Check again"
        viewBinding.bottomButton.setOnClickListener { checkDevice() }
        // The captions are filled at once from the item held, before any server call.
        showDevice()
        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun showDevice() {
        // With no item set, the captions keep the layout's own text.
        val item = nektarTelematics ?: return
        binding?.let {
            // A null device ID or last update prints as empty, e.g. "Last update: " when nothing
            // has been fetched yet.
            it.captionTextView.text = "Device ${item.deviceId ?: ""} is installed on this asset."
            it.caption2TextView.text = "Last update: ${item.lastUpdate ?: ""}"
        }
    }

    private fun checkDevice() {
        val item = nektarTelematics ?: return
        // A missing asset ID makes the button do nothing, since there is no asset to ask about.
        val assetId = item.assetId ?: return
        // The button stays disabled until a reply path enables it again: deviceRemoved, showError,
        // or any reply that fetchLastUpdate receives while added.
        binding?.bottomButton?.isEnabled = false

        val requestUrl = getString(R.string.get_telematics_asset_relationship, assetId)
        TelematicsOperations().getTelematicsRelationshipForAsset(requireContext(), requestUrl).enqueue(object : Callback<NektarResult> {
            override fun onResponse(call: Call<NektarResult>, response: Response<NektarResult>) {
                if (!isAdded) return
                // A non-2xx status counts as an error, not as removal, so a failed request never
                // tells the listener the device is gone.
                if (!response.isSuccessful) { showError(); return }
                val nektarResult = response.body()
                if (nektarResult != null && nektarResult.isSuccess) {
                    // The relationship serves only as a presence check; its value is not read, and
                    // the button stays disabled until the second call ends.
                    fetchLastUpdate(item, assetId)
                } else {
                    // As on the asset screen, no relationship in the reply means no device.
                    deviceRemoved()
                }
            }

            override fun onFailure(call: Call<NektarResult>, t: Throwable) {
                Log.v(TAG, "Call to $requestUrl failed. Check http log for more info.")
                if (isAdded) showError()
            }
        })
    }

    private fun fetchLastUpdate(item: NektarTelematics, assetId: String) {
        val requestUrl = getString(R.string.get_telematics_asset_last_update, assetId)
        TelematicsOperations().getTelematicsLastUpdate(requireContext(), requestUrl).enqueue(object : Callback<NektarResult> {
            override fun onResponse(call: Call<NektarResult>, response: Response<NektarResult>) {
                if (!isAdded) return
                val nektarResult = response.body()
                if (nektarResult != null && nektarResult.isSuccess) {
                    // The asset screen's row holds the same object, so it shows the new value too.
                    item.lastUpdate = nektarResult.getValue().asString
                    showDevice()
                }
                // The button comes back even when the result is unsuccessful; the old last update
                // then stays on screen.
                binding?.bottomButton?.isEnabled = true
            }

            override fun onFailure(call: Call<NektarResult>, t: Throwable) {
                Log.v(TAG, "Call to $requestUrl failed. Check http log for more info.")
                if (isAdded) showError()
            }
        })
    }

    /**
     * Swaps the check button for a close button, so no further check can start. The listener runs
     * even when the view is already gone.
     */
    private fun deviceRemoved() {
        binding?.let {
            it.captionTextView.text = "No device is installed on this asset any more."
            it.caption2TextView.text = ""
            it.bottomButton.text = getString(R.string.positive_button_text)
            it.bottomButton.isEnabled = true
            it.bottomButton.setOnClickListener { dismissAllowingStateLoss() }
        }
        onRemovedListener?.onRemoved()
    }

    /**
     * Leaves the device caption as it is and replaces only the last-update line with the message.
     */
    private fun showError() {
        binding?.let {
            it.caption2TextView.text = "The device could not be checked. Please try again."
            it.bottomButton.isEnabled = true
        }
    }

    companion object {
        private val TAG = TelematicsInfoDialog::class.java.name
        private const val ARG_IS_DIALOG = "isDialog"
        private const val ARG_IS_FULL_SCREEN = "isFullScreen"

        /**
         * Keeps both flags in the arguments so onCreate finds them again after recreation; callers
         * chain the setters on the result.
         */
        fun newInstance(isDialog: Boolean, isFullScreen: Boolean) = TelematicsInfoDialog().apply {
            arguments = Bundle().apply {
                putBoolean(ARG_IS_DIALOG, isDialog)
                putBoolean(ARG_IS_FULL_SCREEN, isFullScreen)
            }
        }
    }
}
