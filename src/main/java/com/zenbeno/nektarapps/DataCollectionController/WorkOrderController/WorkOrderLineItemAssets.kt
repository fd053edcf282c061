/*
 * Builds its rows only from the fragment arguments. First comes a header with the line item title.
 * Then there is one LineItemAsset per line-item asset, holding the task instances whose
 * taskAssetId matches that asset. When there are no line-item assets, a single row holds the work
 * order's asset number and every instance. The inner adapter draws the arrayList that
 * buildDataSource fills. onItemClick passes a copy of the arguments, narrowed to the tapped asset,
 * to a WorkOrderLineItemTasks dialog.
 */
package com.zenbeno.nektarapps.DataCollectionController.WorkOrderController

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarListFragment
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder
import com.zenbeno.nektarapps.kotlin.Classes.LineItemAsset
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader

/**
 * The assets of a work-order line item for one of its task definitions (V2 work orders). Each
 * row shows the asset and, marked red like the line item's task rows, whether a task of the
 * definition is still missing on it; a tap opens that asset's tasks (WorkOrderLineItemTasks) with
 * the line item's arguments. Without assets on the line item the work order's asset is listed.
 */
class WorkOrderLineItemAssets : NektarToolbarListFragment<WorkOrderLineItemAssets>() {

    /**
     * newInstance sets this before the fragment is created. Only a false value makes onCreate use
     * the untitled dialog style.
     */
    private var isFullScreen = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!isFullScreen)
            setStyle(STYLE_NO_TITLE, 0)
    }

    override fun getBundleParameters() {
        // A missing or empty name keeps the title resource that newInstance set.
        val taskName = arguments?.getString("lineItemTaskName", "") ?: ""
        if (taskName.isNotEmpty())
            setTitle(taskName)
    }

    override fun buildDataSource() {
        // The list is cleared first so that a rebuild does not repeat rows.
        arrayList.clear()
        val args = arguments ?: Bundle()
        // A missing taskDefID becomes the string "-1" on every row.
        val taskDefID = args.getInt("taskDefID", -1).toString()
        // filterIsInstance drops anything that is not a WorkingTask. A missing array gives an
        // empty list.
        val taskInstances = args.getParcelableArray("lineItemTaskInstances")?.filterIsInstance<WorkingTask>() ?: emptyList()

        arrayList.add(SectionHeader(args.getString("lineItemTitle", getString(R.string.menu_title_line_item)), null))
        val lineItemAssets = args.getParcelableArray("lineItemAssets")?.filterIsInstance<WorkOrderLineItemFragment.LineItemAssets>() ?: emptyList()
        if (lineItemAssets.isNotEmpty()) {
            for (asset in lineItemAssets) {
                // An instance whose taskAssetId is "A1" lands only on asset "A1". The last
                // constructor argument is true when at least one instance is on the asset, so an
                // asset with none is flagged in the list.
                val instances = taskInstances.filter { it.taskAssetId == asset.assetId }.toTypedArray()
                arrayList.add(LineItemAsset(asset.assetNumber, asset.assetId, asset.assetIdentifier, taskDefID, instances, instances.isNotEmpty()))
            }
        } else {
            val workOrderAssetNumber = args.getString("workOrderAssetNumber", "") ?: ""
            // Without a work order asset number, only the header is shown.
            if (workOrderAssetNumber.isNotEmpty())
                // The fallback row has an empty asset id. WorkOrderLineItemTasks then keeps every
                // task date instead of filtering them by asset.
                arrayList.add(LineItemAsset(workOrderAssetNumber, "", "", taskDefID, taskInstances.toTypedArray(), taskInstances.isNotEmpty()))
        }
        super.buildDataSource()
    }

    override fun initializeAdapter() {
        // The adapter is created once. Later calls only refresh it through notifyRecyclerView.
        if (recyclerView != null && recyclerView.adapter == null)
            recyclerView.adapter = AssetsAdapter()
        else
            notifyRecyclerView()
        super.initializeAdapter()
    }

    override fun onItemClick(`object`: Any?, view: View?, position: Int) {
        // Header rows ignore taps.
        if (`object` !is LineItemAsset)
            return
        // Copies the argument mapping so that the line-item keys that WorkOrderLineItemTasks reads
        // (ids, permissions, status) travel along. Changes made to the copy leave this fragment's
        // own arguments untouched. lineItemTaskInstances is then replaced by the tapped asset's
        // subset.
        val bundle = Bundle(arguments ?: Bundle())
        bundle.putString("assetNumber", `object`.assetNumber)
        bundle.putParcelable("lineItemAsset", `object`)
        bundle.putParcelableArray("lineItemTaskInstances", `object`.taskInstances)
        // Shown on the child fragment manager as a dialog that is not full screen, so it gets the
        // untitled style.
        WorkOrderLineItemTasks.newInstance(true, false, bundle).show(childFragmentManager, "WorkOrderLineItemTasks")
    }

    private inner class AssetsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = arrayList.size

        /**
         * Only SectionHeader rows use the header type. Every other row is drawn as an asset.
         */
        override fun getItemViewType(position: Int): Int = if (arrayList[position] is SectionHeader) TYPE_HEADER else TYPE_ASSET

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return if (viewType == TYPE_HEADER) {
                SectionHeaderViewHolder<SectionHeaderViewHolder<*>>(inflater.inflate(R.layout.cell_section_header, parent, false)).also { it.setHeaderAllCaps(true) }
            } else {
                val holder = TitleDescDisclosureViewHolder<TitleDescDisclosureViewHolder<*>>(inflater.inflate(R.layout.cell_title_caption_disclosure, parent, false))
                // The selector background gives tap feedback on asset rows.
                holder.setItemViewBackground(R.drawable.cell_selector)
                holder
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = arrayList[position]
            if (row is SectionHeader) {
                (holder as SectionHeaderViewHolder<*>).headerLabel.setFormattedText(row.headerName)
            } else if (row is LineItemAsset) {
                val assetHolder = holder as TitleDescDisclosureViewHolder<*>
                assetHolder.titleView.text = row.assetNumber
                assetHolder.captionView.text = row.assetIdentifier
                // The caption is hidden when the identifier is empty, as it is on the fallback
                // row.
                assetHolder.captionView.visibility = if (row.assetIdentifier.isEmpty()) View.GONE else View.VISIBLE
                // A row with an instance clears the value text. A row without one shows a marker
                // coloured red.
                if (row.isComplete) {
                    assetHolder.valueView.text = ""
                } else {
                    assetHolder.valueView.text = "\uD83D\uDD34"
                    assetHolder.valueView.setTextColor(Color.RED)
                }
            }
        }
    }

    companion object {
        /**
         * Distinct view-type values keep header and asset holders from being recycled into each
         * other's positions.
         */
        private const val TYPE_HEADER = 100
        private const val TYPE_ASSET = 1

        /**
         * Fields and arguments are set inside apply, before the fragment is attached. A null
         * bundle is allowed: buildDataSource then reads an empty Bundle.
         */
        fun newInstance(isDialog: Boolean, isFullScreen: Boolean, bundle: Bundle?) = WorkOrderLineItemAssets().apply {
            setTitleResId(R.string.menu_title_line_item)
            setShowAsDialog(isDialog)
            this.isFullScreen = isFullScreen
            arguments = bundle
        }
    }
}
