package com.zenbeno.nektarapps.kotlin.ViewHolderClasses

import android.widget.Button
import com.zenbeno.nektarapps.databinding.CellFooterScanButtonBinding

/**
 * Holder of the cell_footer_scan_button cell: the button at the foot of a list that starts a scan
 * or records the entered data. T is the type of the row's object.
 */
class ScanRecordViewHolder<T>(val binding: CellFooterScanButtonBinding) : BaseViewHolder(binding.root) {

    val button: Button
        get() = binding.scanButton

    override fun clearViewProps() {
    }

    /**
     * A tap on the button is passed to the row, so the list's item click handles it like a tap on
     * the row itself.
     */
    fun shouldButtonInitiateItemViewClick(): ScanRecordViewHolder<T> {
        button.setOnClickListener { itemView.performClick() }
        return this
    }

    fun setButtonColorResource(resId: Int): ScanRecordViewHolder<T> {
        button.setBackgroundResource(resId)
        return this
    }

    fun setButtonText(text: String?): ScanRecordViewHolder<T> {
        button.text = text
        return this
    }
}
