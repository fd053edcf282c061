package com.zenbeno.nektarapps.kotlin.ViewHolderClasses

import android.view.ViewGroup
import com.zenbeno.nektarapps.CustomControls.CustomViews.RoundedImageView
import com.zenbeno.nektarapps.databinding.CellImageBinding

/**
 * Holder of the cell_image cell: one image, such as a location's map, filling the row. T is the
 * type of the row's object.
 */
class ImageViewHolder<T>(val binding: CellImageBinding) : BaseViewHolder(binding.root) {

    val imageView: RoundedImageView
        get() = binding.cellImageView

    override fun clearViewProps() {
    }

    /**
     * Stretches the image across the row's width.
     */
    fun setupImageFullWidth(): ImageViewHolder<T> {
        val params = imageView.layoutParams
        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            imageView.layoutParams = params
        }
        return this
    }
}
