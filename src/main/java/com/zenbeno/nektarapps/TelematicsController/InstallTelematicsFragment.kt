/*
 * On a button press, asks the server whether a device is now linked to the item's asset, then
 * hands the parsed device to a listener and closes. A caller builds it with newInstance, which
 * stores the dialog and full-screen flags that onCreate reads, then chains setNektarTelematicsItem
 * and setOnInstalledListener. checkInstallation disables the button and shows a loading caption
 * while the Retrofit call runs. Every reply that arrives while the fragment is added enables the
 * button again and writes the outcome to the second caption.
 */
package com.zenbeno.nektarapps.TelematicsController

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.GsonBuilder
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
 * Guides the installation of a telematics device on an asset. Checking the installation asks the
 * server for the asset's device; once one is linked, the listener gets it and the screen closes.
 */
class InstallTelematicsFragment : NektarAlertFragment<InstallTelematicsFragment>() {

    private var binding: FragmentBeaconScanBinding? = null
    private var nektarTelematics: NektarTelematics? = null
    /**
     * The item and the listener live only in this instance, not in the arguments, so they must be
     * set after newInstance and before the button is pressed.
     */
    private var onInstalledListener: OnInstalledListener? = null

    fun interface OnInstalledListener {
        fun onInstalled(nektarTelematics: NektarTelematics)
    }

    fun setNektarTelematicsItem(item: NektarTelematics): InstallTelematicsFragment {
        nektarTelematics = item
        return this
    }

    fun setOnInstalledListener(listener: OnInstalledListener): InstallTelematicsFragment {
        onInstalledListener = listener
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments or no flag, the fragment shows as a dialog. Both flags are read here
        // because showsDialog and setStyle must be settled before the dialog is created.
        showsDialog = arguments?.getBoolean(ARG_IS_DIALOG, true) ?: true
        if (arguments?.getBoolean(ARG_IS_FULL_SCREEN, true) == false) {
            // Only an explicit false for full screen switches to a titleless style with the
            // default theme (0); otherwise the style is left as it is.
            setStyle(STYLE_NO_TITLE, 0)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val viewBinding = FragmentBeaconScanBinding.inflate(inflater, container, false)
        binding = viewBinding

        // Passing true attaches the heartbeat icon straight into middleLayout of the shared
        // beacon-scan layout.
        val iconBinding = CellFaIconBinding.inflate(inflater, viewBinding.middleLayout, true)
        iconBinding.cellFaIconView.setText(R.string.fa_heartbeat)

        viewBinding.titleTextView.text = "Install a telematics device"
        viewBinding.captionTextView.text = "Fit the telematics device to the asset and switch it on. Once the device has been linked to this asset, check the installation here."
        viewBinding.caption2TextView.text = ""
        viewBinding.bottomButton.text = "Check installation"
        viewBinding.bottomButton.setOnClickListener { checkInstallation() }
        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun checkInstallation() {
        // Without an item or an asset ID, the tap does nothing and the button stays enabled.
        val assetId = nektarTelematics?.assetId ?: return
        binding?.bottomButton?.isEnabled = false
        binding?.caption2TextView?.text = getString(R.string.loading_msg)

        val requestUrl = getString(R.string.get_telematics_asset_relationship, assetId)
        TelematicsOperations().getTelematicsRelationshipForAsset(requireContext(), requestUrl).enqueue(object : Callback<NektarResult> {
            override fun onResponse(call: Call<NektarResult>, response: Response<NektarResult>) {
                // A reply can come after the fragment is removed; stopping here keeps it from
                // relabelling or closing a screen that is gone.
                if (!isAdded) return
                binding?.bottomButton?.isEnabled = true
                val nektarResult = response.body()
                if (nektarResult != null && nektarResult.isSuccess) {
                    // A null parse leaves the screen open with the not-linked caption, and the
                    // button is already enabled for another check.
                    val installed = GsonBuilder().serializeNulls().create().fromJson(nektarResult.getValue(), NektarTelematics::class.java)
                        ?: run {
                            binding?.caption2TextView?.text = "No device is linked to this asset yet."
                            return
                        }
                    // The listener receives the freshly parsed object, not the item that was
                    // passed in.
                    onInstalledListener?.onInstalled(installed)
                    dismissAllowingStateLoss()
                } else {
                    // An unsuccessful result lands here, and so does a reply with no body, which
                    // Retrofit gives for non-2xx statuses; both read as not linked yet.
                    binding?.caption2TextView?.text = "No device is linked to this asset yet."
                }
            }

            override fun onFailure(call: Call<NektarResult>, t: Throwable) {
                // Logged before the isAdded check, so failures are recorded even after the screen
                // has gone.
                Log.v(TAG, "Call to $requestUrl failed. Check http log for more info.")
                if (!isAdded) return
                binding?.bottomButton?.isEnabled = true
                binding?.caption2TextView?.text = "The installation could not be checked. Please try again."
            }
        })
    }

    companion object {
        private val TAG = InstallTelematicsFragment::class.java.name
        private const val ARG_IS_DIALOG = "isDialog"
        private const val ARG_IS_FULL_SCREEN = "isFullScreen"

        /**
         * Keeps the flags in the arguments so they survive recreation; callers chain the setters
         * on the result.
         */
        fun newInstance(isDialog: Boolean, isFullScreen: Boolean) = InstallTelematicsFragment().apply {
            arguments = Bundle().apply {
                putBoolean(ARG_IS_DIALOG, isDialog)
                putBoolean(ARG_IS_FULL_SCREEN, isFullScreen)
            }
        }
    }
}
