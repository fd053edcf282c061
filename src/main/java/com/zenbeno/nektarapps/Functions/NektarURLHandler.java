package com.zenbeno.nektarapps.Functions;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.DashboardController.DashboardFragment;
import com.zenbeno.nektarapps.DataCollectionController.TaskEntryFragment;
import com.zenbeno.nektarapps.DataCollectionController.WorkOrderController.WorkOrdersListFragment;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElement;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskSection;
import com.zenbeno.nektarapps.ReportBugController.SendDeviceLog;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryTabControllerFragment;
import com.zenbeno.nektarapps.ViewAssetSummaryController.ViewAssetSummaryFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Holds only static members, so no state carries over from one call to the next.
 */
public class NektarURLHandler {

    private static final String TAG = NektarURLHandler.class.getName();

    public static void handleURL (Context context, FragmentManager fragmentManager, String url){
        Log.v(TAG, "Nektar url to handle: " + url);
        if(fragmentManager != null){
            if(url != null && url.contains("nektar://")){
                Bundle bundle = new Bundle();
                String rawString = url.substring(9);//cutting out nektar://
                ArrayList<NektarUrlObject> objects = splitComponentsIntoArray(rawString);
                if(objects.size() > 0){
                    NektarUrlObject object = objects.get(0);
                    // Only the first pair picks the branch; inside a branch the remaining pairs
                    // are read by fixed index.
                    if(object.key.equals("sendDeviceLog")){
                        // Both IDs stay -1 unless the second and third pairs are exactly
                        // intercomWorkspaceID then intercomConversationID; a link with only two
                        // pairs sends the defaults.
                        String wsid = "-1";
                        String convoid = "-1";
                        //To obtain intercomWorkspaceID and intercomConversationID
                        if(objects.size() > 2){
                            NektarUrlObject workspaceObject = objects.get(1);
                            NektarUrlObject convoObject = objects.get(2);
                            if(workspaceObject.key.equals("intercomWorkspaceID")
                                    && convoObject.key.equals("intercomConversationID")){
                                wsid = workspaceObject.value;
                                convoid = convoObject.value;
                            }
                        }
                        SendDeviceLog sendDeviceLog = new SendDeviceLog();
                        sendDeviceLog.sendDeviceLog(context, wsid, convoid);
                        Log.v(TAG, "Sending device log initiated. Extracting values and proceeding to send device log. The url returned is as follows: " + url);
                    } else if(object.key.equals("assetNumber")) {
                        String assetNumber = object.value;
                        // Prefixed asset tag that becomes the final preloadedTag when a summary is
                        // shown.
                        String tag = "QR0000ADFAB77" + assetNumber;
                        String taskDefID = null;
                        String taskID = null;
                        // Task values are taken only when pairs two and three are taskDefID then
                        // taskID and all three values are non-empty; for example
                        // assetNumber=42/taskDefID=7/taskID=9 preloads 42, 7 and 9.
                        if(objects.size() > 2){
                            NektarUrlObject taskDefIDObject = objects.get(1);
                            NektarUrlObject taskIDObject = objects.get(2);
                            if(taskDefIDObject.key.equals("taskDefID")
                                    && taskIDObject.key.equals("taskID")){
                                taskDefID = taskDefIDObject.value;
                                taskID = taskIDObject.value;
                                if(!assetNumber.isEmpty() && !taskDefID.isEmpty() && !taskID.isEmpty()){
                                    bundle.putString("preloadedTag", assetNumber);
                                    bundle.putString("preloadedTaskDefID", taskDefID);
                                    bundle.putString("preloadedTaskID", taskID);
                                    Log.v(TAG, "Task element clicked. Extracting values and proceeding to view task data. The url returned is as follows: " + url);
                                }
                            }
                        }
                        // Falls back to an asset-only summary when the task values were not taken.
                        // An empty asset number leaves the bundle empty on both paths, so no
                        // dialog opens.
                        if(bundle.isEmpty() && assetNumber != null && !assetNumber.isEmpty()){
                            bundle.putString("preloadedTag", assetNumber);
                            Log.v(TAG, "Asset element clicked. Extracting values and proceeding to view asset summary. The url returned is as follows: " + url);
                        }
                        if(!bundle.isEmpty()){
                            bundle.putString("assetNumber", assetNumber);
                            // Replaces the plain asset number stored under preloadedTag above with
                            // the prefixed tag, while the plain number is kept under assetNumber.
                            bundle.putString("preloadedTag", tag);
                            bundle.putInt("type", AssetSummaryTabControllerFragment.TYPE_VIEW_ASSET_SUMMARY);
                            showAssetSummary(fragmentManager, bundle);
                        }
                    } else if(object.key.equals("taskDefID")){
                        String taskDefID = object.value;
                        // Empty or non-numeric definition IDs open nothing.
                        if(!taskDefID.isEmpty() && HelperFunctions.isNumeric(taskDefID)){
                            int taskDefIDInt = Integer.parseInt(taskDefID);
                            // Clears the edit working-task records first, then inserts a new
                            // working task for this definition and copies the definition's
                            // sections and elements into it only when the returned id is not
                            // negative; the id is passed to TaskEntryFragment either way.
                            WorkingTask.deleteAllWorkingTasksAndElementsForEdit();
                            int workingTaskID = WorkingTask.insertWorkingTask(taskDefIDInt, true).id.intValue();
                            if(workingTaskID >= 0){
                                WorkingTaskSection.createTaskSectionsCopyByTaskDefId(workingTaskID, taskDefIDInt);
                                WorkingTaskElement.createWorkingTaskElementsCopy(workingTaskID, taskDefIDInt);
                            }
                            bundle.putInt("id", workingTaskID);
                            TaskEntryFragment taskEntryFragment = TaskEntryFragment.newInstance(bundle);
                            taskEntryFragment.show(fragmentManager, "TaskEntry");
                        }
                    } else if(object.key.equals("workOrderID")){
                        String workOrderID = object.value;
                        String lineItemID = null;
                        // With two or more pairs, the list opens only if the second key is
                        // lineItemID and both values are non-empty, so any other second key leaves
                        // the bundle empty. A lone workOrderID=12 opens the list for that order
                        // without a line item.
                        if(objects.size() > 1){
                            NektarUrlObject lineItemIDObject = objects.get(1);
                            if(lineItemIDObject.key.equals("lineItemID")){
                                lineItemID = lineItemIDObject.value;
                                if(!workOrderID.isEmpty() && !lineItemID.isEmpty()){
                                    bundle.putString("lineItemID", lineItemID);
                                    bundle.putString("workOrderID", workOrderID);
                                    Log.v(TAG, "Work Order line item clicked. Extracting values and proceeding to work order line item. The url returned is as follows: " + url);
                                }
                            }
                        } else if(!workOrderID.isEmpty()){
                            bundle.putString("workOrderID", workOrderID);
                            Log.v(TAG, "Work Order item clicked. Extracting values and proceeding to work order line item. The url returned is as follows: " + url);
                        }
                        if(!bundle.isEmpty()){
                            WorkOrdersListFragment workOrdersListFragment = WorkOrdersListFragment.newInstance(true);
                            workOrdersListFragment.setArguments(bundle);
                            workOrdersListFragment.show(fragmentManager, "WorkOrderFragment");
                        }
                    } else if(object.key.equals("widgetID") || object.key.equals("countPadWidgetID")){
                        String widgetID = object.value;
                        if(widgetID != null && !widgetID.isEmpty()){
                            HashMap<String, String> mapArgs = new HashMap<>();
                            // Every pair other than the widget key is copied into mapArgs. For
                            // widgetID=5/site=3/site=4 the map holds site=4, because the later put
                            // replaces the earlier value.
                            if(objects.size() > 1){
                                Log.test("ARRAY SIZE>>>>>>>>>>", String.valueOf(objects.size()));
                                for(NektarUrlObject nektarUrlObject: objects){
                                    if(!nektarUrlObject.key.equals("widgetID") && !nektarUrlObject.key.equals("countPadWidgetID")){
                                        try {
                                            mapArgs.put(nektarUrlObject.key, nektarUrlObject.value);
                                        } catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            // The V2 builder receives the extra arguments; the legacy builder gets
                            // only the host and widget ID, so extra pairs are ignored on that
                            // path.
                            bundle.putString("url", UserConstants.allowV2Functions() ? DashboardFragment.fetchCountPadData(UserConstants.getWebHostname(), widgetID, mapArgs).toString() : DashboardFragment.fetchCountPadDataLegacy(UserConstants.getWebHostname(), widgetID).toString());
                            bundle.putBoolean("isMainUrl", true);
                            Log.v(TAG, "CountPad element clicked. Extracting values and proceeding to Web view. The url returned is as follows: " + url);
                        }
                        // The bundle is non-empty here only when a widget ID was present.
                        if(!bundle.isEmpty()){
                            bundle.putBoolean("showAsDialog", true);
                            DashboardFragment dashboardFragment = DashboardFragment.newInstance();
                            dashboardFragment.setArguments(bundle);
                            dashboardFragment.show(fragmentManager, "DashboardFragment");
                        }
                    }
                }
            }
        }
    }

    /**
     * Splits on / into components and each component on every = or :, keeping only the first two
     * pieces, with a missing value becoming an empty string. For example taskDefID=7/taskID:9
     * yields (taskDefID,7) and (taskID,9), and k=a=b yields (k,a). String.split drops trailing
     * empty pieces, so k= gives an empty value and a trailing slash adds no pair, while the empty
     * middle component in a//b adds a pair whose key is empty.
     */
    private static ArrayList<NektarUrlObject> splitComponentsIntoArray(String rawString){
        ArrayList<NektarUrlObject> nektarUrlObjects = new ArrayList<>();
        Log.test("URL HANDLER RAW STRING>>>>>>", rawString);
        String[] components = rawString.split("/");
        Log.test("URL HANDLER COMPONENTS>>>>>>", Arrays.toString(components));
        for(String single: components){
            String[] subComponents = single.split("=|:");
            Log.test("URL HANDLER SUB-COMPONENTS>>>>>>", Arrays.toString(subComponents));
            if(subComponents.length > 0){
                String key = subComponents[0];
                String val = "";
                if(subComponents.length > 1){
                    val = subComponents[1];
                }
                nektarUrlObjects.add(new NektarUrlObject(key, val));
            }
        }
        return nektarUrlObjects;
    }

    /**
     * Key/value pair read from a link; built by splitComponentsIntoArray its value is never null
     * but may be empty.
     */
    public static class NektarUrlObject{
        String key;
        String value;

        public NektarUrlObject(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Function to get a file extension from a file path
     *
     * @param file the file whose extension is to be returned
     * @return a string which contains the file extension
     */
    public static String getFileExtension(String file){

        // Longer extensions are checked before the shorter ones they start with
        if (file == null) {
            // A null name has no extension.
            return "";
        } else if(file.contains(".docx")) {
            // Matching uses contains rather than the end of the name, so report.pdf.docx and
            // x.docx/notes both yield .docx; the first match in this order wins.
            return ".docx";
        } else if(file.contains(".doc")) {
            return ".doc";
        } else if(file.contains(".pdf")) {
            return ".pdf";
        } else if(file.contains(".pptx")) {
            return ".pptx";
        } else if(file.contains(".ppt")) {
            return ".ppt";
        } else if(file.contains(".xlsx")) {
            return ".xlsx";
        } else if(file.contains(".xls")) {
            return ".xls";
        } else if(file.contains(".zip")) {
            return ".zip";
        } else if(file.contains(".rar")) {
            return ".rar";
        } else if(file.contains(".rtf")) {
            return ".rtf";
        } else if(file.contains(".wav")) {
            return ".wav";
        } else if(file.contains(".mp3")) {
            return ".mp3";
        } else if(file.contains(".gif")) {
            return ".gif";
        } else if(file.contains(".jpg")) {
            return ".jpg";
        } else if(file.contains(".jpeg")) {
            return ".jpeg";
        } else if(file.contains(".png")) {
            return ".png";
        } else if(file.contains(".txt")){
            return ".txt";
        } else if(file.contains(".3gp")){
            return ".3gp";
        } else if(file.contains(".mpg")){
            return ".mpg";
        } else if(file.contains(".mpeg")){
            return ".mpeg";
        } else if(file.contains(".mpe")){
            return ".mpe";
        } else if(file.contains(".mp4")){
            return ".mp4";
        } else if(file.contains(".avi")) {
            return ".avi";
        } else {
            // Names containing none of the listed extensions get an empty string.
            return "";
        }
    }

    /**
     * Function to get file MIME type
     *
     * @param file, the file whose MIME type is to be returned
     * @return a string containing the mime type
     */
    public static String getFileMimeType(String file){

        if (file == null) {
            return "";
        }

        String ext = getFileExtension(file);

        String mimeType="";
        switch (ext)
        {
            case ".doc":
            // The newer Office formats share the older type strings, so .docx gives
            // application/msword.
            case ".docx":mimeType = "application/msword"; break;
            case ".pdf":mimeType = "application/pdf"; break;
            case ".ppt":
            case ".pptx":mimeType = "application/vnd.ms-powerpoint";  break;
            case ".xls":
            case ".xlsx":mimeType = "application/vnd.ms-excel"; break;
            case ".zip":
            case ".rar":mimeType = "application/zip"; break;
            case ".rtf":mimeType = "application/rtf"; break;
            case ".wav":mimeType = "audio/x-wav"; break;
            case ".mp3":mimeType = "audio/mpeg"; break;
            case ".gif":mimeType = "image/gif"; break;
            case ".jpg":
            case ".jpeg":mimeType = "image/jpeg"; break;
            case ".png":mimeType = "image/png"; break;
            case ".txt":mimeType = "text/plain"; break;
            case ".3gp":
            case ".mpg":
            case ".mpeg":
            case ".mpe":
            case ".mp4":
            // All the listed video extensions share one wildcard subtype.
            case ".avi":mimeType = "video/*"; break;
            default:mimeType = "*/*";
        }
        return mimeType;
    }

    /**
     * Defaults the dialog type to the plain asset summary view.
     */
    public static void showAssetSummary(FragmentManager fragmentManager, String assetId, String assetNumber) {
        showAssetSummary(fragmentManager, assetId, assetNumber, AssetSummaryTabControllerFragment.TYPE_VIEW_ASSET_SUMMARY);
    }

    public static void showAssetSummary(FragmentManager fragmentManager, String assetId, String assetNumber, int type) {
        Bundle assetArgs = new Bundle();
        assetArgs.putString("assetId", assetId);
        assetArgs.putString("assetNumber", assetNumber);
        assetArgs.putInt("type", type);
        showAssetSummary(fragmentManager, assetArgs);
    }

    /**
     * All the overloads end here; the Bundle is set as the fragment's arguments without changes.
     */
    public static void showAssetSummary(FragmentManager fragmentManager, Bundle assetArgs) {
        ViewAssetSummaryFragment assetSummaryFragment = ViewAssetSummaryFragment.newInstance();
        assetSummaryFragment.setArguments(assetArgs);
        assetSummaryFragment.show(fragmentManager, "ViewAssetSummaryFragment");
    }
}
