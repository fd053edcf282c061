package com.zenbeno.nektarapps.kotlin.ScanController

import android.os.Bundle
import android.text.InputType
import android.view.View
import com.zenbeno.nektarapps.CustomDialogsController.EditTextDialogFragment
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.PreviousAssets
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.PreviousAssetsDao
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication
import com.zenbeno.nektarapps.R

/**
 * The asset-number entry of EditTextDialogFragment (TYPE_ENTER_ASSET_NUMBER): a field for the
 * number, checked to be 11 characters long, a barcode button to scan it into the field, and the
 * recent asset history, from which several assets can be picked at once. The listener hears the
 * typed number (String) or the picked numbers (Set of String). With forceScan the number can only
 * be scanned into the field: typing and the history are left out.
 */
class AssetEnterNumberDialog : EditTextDialogFragment<AssetEnterNumberDialog>() {

    fun interface OnDoneListener {
        fun onDone(result: Any)
    }

    private var forceScan = false

    fun setForceScan(forceScan: Boolean) {
        this.forceScan = forceScan
        if (forceScan)
            setListItems(ArrayList())
    }

    fun setOnDoneListener(listener: OnDoneListener?) {
        setOnDoneActionListener { result, _ -> listener?.onDone(result) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The barcode button otherwise follows the Input_BarcodeTextEntryEnabled preference.
        if (forceScan)
            setShowBarcodeIcon(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (forceScan)
            mEditText?.keyListener = null
    }

    companion object {
        fun newInstance(isDialog: Boolean, isFullScreen: Boolean) = AssetEnterNumberDialog().apply {
            setShowAsDialog(isDialog)
            setDialogType(TYPE_ENTER_ASSET_NUMBER)
            setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
            setLines(1)
            setHint(NektarApplication.getResourceString(R.string.asset_number_hint_text))
            setToolbarAttributes(-1, NektarApplication.getResourceString(R.string.enter_asset_number_title), "")
            setEditTextIconButtonVisible(true)
            setListItems(PreviousAssets.detachAndGetAllSearchQueries("Asset", PreviousAssetsDao.Properties.Id, "DESC"), true)
        }
    }
}
