package com.zenbeno.nektarapps.kotlin.Classes

import android.os.Parcel
import android.os.Parcelable
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask

/**
 * One asset of a work-order line item, with the task definition the line item asks for and the
 * tasks of that definition already recorded on the asset. isComplete is set once such a task
 * exists.
 */
class LineItemAsset(
    assetNumber: String?,
    assetId: String?,
    assetIdentifier: String?,
    var taskDefID: String?,
    var taskInstances: Array<WorkingTask>?,
    var isComplete: Boolean
) : AssetRecordItem(assetNumber ?: "", assetId ?: "", assetIdentifier ?: ""), Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArray(WorkingTask.CREATOR),
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(assetNumber)
        dest.writeString(assetId)
        dest.writeString(assetIdentifier)
        dest.writeString(taskDefID)
        dest.writeTypedArray(taskInstances, flags)
        dest.writeByte(if (isComplete) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LineItemAsset> {
            override fun createFromParcel(parcel: Parcel): LineItemAsset = LineItemAsset(parcel)
            override fun newArray(size: Int): Array<LineItemAsset?> = arrayOfNulls(size)
        }
    }
}
