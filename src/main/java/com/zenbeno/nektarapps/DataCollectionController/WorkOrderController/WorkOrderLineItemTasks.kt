package com.zenbeno.nektarapps.DataCollectionController.WorkOrderController

import android.os.Bundle
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElement
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.kotlin.Classes.LineItemAsset

/**
 * The tasks recorded for one task definition of a work-order line item, on one asset when the
 * arguments carry a LineItemAsset ("lineItemAsset"), else on the work order's asset. It is the
 * task-dates list of WorkOrderTaskDefDatesFragment fed from the line item's arguments: a row opens
 * the task, and the bottom button records a new one (after the definition sync, with the asset
 * preloaded unless the task may go to other assets). A new task starts with the element values
 * the line item gives for this task definition ("lineItemTaskElementValues").
 */
class WorkOrderLineItemTasks : WorkOrderTaskDefDatesFragment() {

    private var lineItemAsset: LineItemAsset? = null
    private var workOrderTaskDefID = ""
    private val presetElementValues = ArrayList<WorkOrderLineItemFragment.LineItemTaskElementValues>()
    private var isFullScreen = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!isFullScreen)
            setStyle(STYLE_NO_TITLE, 0)
    }

    override fun getBundleParameters() {
        val args = arguments ?: return
        workOrderID = args.getInt("workOrderID", -1).toString()
        lineItemID = args.getInt("lineItemID", -1).toString()
        lineItemTitle = args.getString("lineItemTitle", getString(R.string.menu_title_line_item))
        taskDefID = args.getInt("taskDefID", -1).toString()
        hasViewPermission = args.getBoolean("hasViewPermission", false)
        hasCreatePermission = args.getBoolean("hasCreatePermission", false)
        userStatus = args.getString("userStatus", "")
        isUserAssigned = args.getBoolean("isUserAssigned", false)
        canRecordTasksToOtherAssets = args.getBoolean("canRecordTasksToOtherAssets", false)
        startDate = args.getString("startDate", "") ?: ""
        status = args.getString("status", "") ?: ""
        workOrderTaskDefID = args.getString("workOrderTaskDefID", "") ?: ""
        lineItemAsset = args.getParcelable("lineItemAsset")
        assetNumber = lineItemAsset?.assetNumber ?: args.getString("assetNumber", args.getString("workOrderAssetNumber", "")) ?: ""
        args.getParcelableArray("lineItemTaskElementValues")?.forEach {
            if (it is WorkOrderLineItemFragment.LineItemTaskElementValues)
                presetElementValues.add(it)
        }

        // The task-dates mode of the list, which offers the record button.
        title = getString(R.string.task_dates_title_text)
        val taskName = args.getString("lineItemTaskName", "") ?: ""
        setTitle(if (assetNumber.isEmpty()) taskName else "$taskName - $assetNumber")
    }

    /**
     * The line item's occurrences of the task definition, only those on this asset when one is
     * set.
     */
    override fun fetchTaskDefDatesData() {
        super.fetchTaskDefDatesData()
        val assetId = lineItemAsset?.assetId ?: return
        if (assetId.isNotEmpty())
            arrayList.removeAll { it is WorkOrderTaskDefDatesFragment.TaskDefDateItem && it.assetId != assetId }
    }

    override fun processTaskCreation(taskDefID: Int?) {
        super.processTaskCreation(taskDefID)
        if (currentTaskId <= 0 || presetElementValues.isEmpty())
            return
        val elements = WorkingTaskElement.getElementsByTaskId(currentTaskId.toLong())
        for (preset in presetElementValues) {
            if (preset.workOrderTaskDefId != null && workOrderTaskDefID.isNotEmpty() && preset.workOrderTaskDefId != workOrderTaskDefID)
                continue
            elements.firstOrNull { it.elementId.toLong() == preset.elementDefId }?.setValue(preset.elementValue ?: "")
        }
        WorkingTaskElement.getWorkingTaskElementDaoInstance().updateInTx(elements)
    }

    companion object {
        fun newInstance(isDialog: Boolean, isFullScreen: Boolean, bundle: Bundle?) = WorkOrderLineItemTasks().apply {
            setTitleResId(R.string.task_dates_title_text)
            setShowAsDialog(isDialog)
            this.isFullScreen = isFullScreen
            arguments = bundle
        }
    }
}
