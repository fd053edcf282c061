package com.zenbeno.nektarapps.kotlin.ViewHolderClasses

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Base of the app's list cell holders. Each holder says in clearViewProps what it resets on its
 * views.
 */
abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    protected abstract fun clearViewProps()
}
