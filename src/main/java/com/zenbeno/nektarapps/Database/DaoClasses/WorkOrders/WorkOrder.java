/*
 * Holds one work order as exchanged through Gson: each key is matched under either a capitalized
 * or a camel-case name, and a few fields take more than one alternate name. Fields marked Expose
 * with serialize false hold values meant to stay out of outgoing JSON, though Gson honors that
 * only when it is set to respect Expose annotations. The getters turn a null date, status or asset
 * identifier into an empty string, and the due date is turned into display text once and then
 * cached.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.WorkOrders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.CustomUtils.DateTimeNow;
import com.zenbeno.nektarapps.DataCollectionController.WorkOrderController.WorkOrderItemFragment;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;

import java.util.Set;

public class WorkOrder {

    public Long id;

    /**
     * Gson uses the value name when writing JSON and accepts either the value or any alternate
     * when reading.
     */
    @SerializedName(value = "WorkOrderID", alternate = { "workOrderID" }) public  int workOrderId;

    @SerializedName(value = "AssetID", alternate = { "assetID" }) public String assetId;

    @SerializedName(value = "AssetIdentifier", alternate = { "assetIdentifier" }) public String assetIdentifier;

    @SerializedName(value = "AssetNumber", alternate = { "assetNumber" }) public String assetNumber;

    @SerializedName(value = "ClientID", alternate = { "clientID" }) public int clientId;

    @SerializedName(value = "CompletedDate", alternate = { "completedDate", "completed" }) public String completedDate;

    @SerializedName(value = "CreatedByUserID", alternate = { "createdBy", "createdByUserID" }) public String createdByUserId;

    @SerializedName(value = "CreatedByUserName", alternate = { "userName", "createdByUserName" }) public String createdByUserName;

    @SerializedName(value = "CreatedDate", alternate = { "created", "createdDate" }) public String createdDate;

    @SerializedName(value = "CustomFieldValues", alternate = { "customFieldValues" }) public String customFieldValues;

    @SerializedName(value = "DueDate", alternate = { "dueDate" }) public String dueDate;

    @SerializedName(value = "FolderID", alternate = { "folderID" }) public String folderId;

    @SerializedName(value = "FollowingUsers", alternate = { "followingUsers" }) public String followingUsers;


    @SerializedName(value = "HasPermission", alternate = { "hasPermission" }) public boolean hasPermission;

    @SerializedName(value = "LastModified", alternate = { "lastModified" }) public String lastModified;

    /**
     * With no alternate name, only the exact key ReferencedTaskCount fills this field; otherwise
     * it keeps its initial 0.
     */
    @SerializedName("ReferencedTaskCount") public int referencedTaskCount = 0;

    @Expose(serialize = false) public int taskReferenceCount;

    @SerializedName(value = "Status", alternate = { "status" }) public String status;

    @Expose(serialize = false) public String userStatus;

    @Expose(serialize = false) public boolean isUserAssigned;

    @Expose(serialize = false) public  int totalAssigned;

    @Expose(serialize = false) public int totalAccepted;

    @Expose(serialize = false) public int totalDeclined;

    @SerializedName(value = "WorkOrderDescription", alternate = { "workOrderDescription" }) public String workOrderDescription;

    @SerializedName(value = "WorkOrderName", alternate = { "workOrderName" }) public String workOrderName;

    @SerializedName(value = "WorkOrderNumber", alternate = { "workOrderNumber" }) public String workOrderNumber;

    @SerializedName(value = "ReferencedTaskIDs", alternate = { "referencedTaskIDs" }) public String referencedTaskIds; //list of the reference  task ids, comma separated

    @SerializedName(value = "LineItems", alternate = { "lineItems" }) public String lineItems;

    /**
     * Gson fills this Set from a JSON array of user entries.
     */
    @SerializedName(value = "AssignedUsers", alternate = { "assignedUsers" }) public Set<WorkOrderItemFragment.UsersAssignedItem> assignedUsers;

    @SerializedName(value = "StartDate", alternate = { "startDate" }) public String startDate;

    @SerializedName(value = "IsDesignateUsersToLineItems", alternate = { "isDesignateUsersToLineItems" }) public boolean isDesignateUsersToLineItems;

    /**
     * The Gson-filled flag is separate from isOverdue(), which works its answer out again from
     * dueDate and ignores this field.
     */
    @SerializedName(value = "IsOverdue", alternate = {"isOverdue" }) public boolean isOverdue;

    @Expose(serialize = false) public boolean hasMarkAsCompletePermission;

    @Expose(serialize = false) public boolean hasEditPermission;

    @Expose(serialize = false) public String formattedDueDate;

    public String getFormattedDueDate(){
        // Computed only on first call and then reused, so later changes to dueDate are not picked
        // up unless formattedDueDate is set back to null. A null or empty dueDate gives the
        // perpetual work order text instead of a date.
        if (formattedDueDate == null) formattedDueDate =  (dueDate != null && !dueDate.isEmpty()) ? DateTimeNow.get24HrDateTimeWithSecondsAndMeridian(dueDate) : NektarApplication.getResourceString(R.string.perpetual_work_order_string_text);
        return formattedDueDate;
    }

    public boolean isOverdue(){
        // With no due date the order is never overdue.
        if (dueDate != null && !dueDate.isEmpty()) return DateTimeNow.checkIfDateHasPassed(dueDate);
        return false;
    }

    // non-null checks
    public String getDueDate(){ return dueDate == null ? "" : dueDate; }

    public String getStartDate(){ return startDate == null ? "" : startDate; }

    public String getStatus(){ return status == null ?  "" : status; }

    public String getAssetIdentifier(){ return assetIdentifier == null ? "" : assetIdentifier; }

}
