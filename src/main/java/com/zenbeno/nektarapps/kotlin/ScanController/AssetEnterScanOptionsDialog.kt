package com.zenbeno.nektarapps.kotlin.ScanController

import android.view.View
import com.zenbeno.nektarapps.NektarCustomClasses.NektarBottomSheetFragment
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionSpacer

/**
 * Bottom sheet asking how the asset's tag is given: scanned, or its number entered. The chosen
 * option goes to the OnDoneListener; the caller closes the sheet. With forceScanTag the sheet says
 * that the tag has to be scanned.
 */
class AssetEnterScanOptionsDialog : NektarBottomSheetFragment<AssetEnterScanOptionsDialog>() {

    enum class CreateAssetTagOptions {
        Scan, Enter
    }

    fun interface OnDoneListener {
        fun onDone(option: CreateAssetTagOptions)
    }

    private var forceScanTag = false
    private var onDoneListener: OnDoneListener? = null

    fun setForceScanTag(forceScanTag: Boolean) {
        this.forceScanTag = forceScanTag
    }

    fun setOnDoneListener(listener: OnDoneListener?) {
        onDoneListener = listener
    }

    override fun buildData() {
        super.buildData()
        val description = if (forceScanTag) getString(R.string.scan_tag_required_msg) else null
        itemsList.add(SectionHeader(getString(R.string.asset_tag_options_title), description))
        itemsList.add(TextItem(getString(R.string.scan_tag_text), getString(R.string.fa_qrcode), TYPE_SCAN))
        itemsList.add(TextItem(getString(R.string.enter_asset_number_title), getString(R.string.fa_keyboard_o), TYPE_ENTER))
        itemsList.add(SectionSpacer())
        initializeAdapter()
    }

    override fun onItemClick(mObject: Any?, v: View?, position: Int) {
        if (mObject is TextItem)
            onDoneListener?.onDone(if (mObject.type == TYPE_SCAN) CreateAssetTagOptions.Scan else CreateAssetTagOptions.Enter)
    }

    companion object {
        private const val TYPE_SCAN = 1
        private const val TYPE_ENTER = 2

        /**
         * A bottom sheet always shows as a dialog over the screen, so both flags leave it as it
         * is.
         */
        fun newInstance(isDialog: Boolean, isFullScreen: Boolean) = AssetEnterScanOptionsDialog()
    }
}
