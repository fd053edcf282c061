package com.zenbeno.nektarapps.Functions;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.SparseIntArray;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.CustomUtils.NetworkStatus;
import com.zenbeno.nektarapps.Database.DaoClasses.Messages.Message;
import com.zenbeno.nektarapps.Database.DaoClasses.Messages.MessageDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Messages.MessageFolder;
import com.zenbeno.nektarapps.Database.DaoClasses.Messages.MessageFolderDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Messages.MessagesUnreadCount;
import com.zenbeno.nektarapps.Database.DaoClasses.Messages.MessagesUnreadCountDao;
import com.zenbeno.nektarapps.MessageCenterController.ComposeMessage.ComposeMessage;
import com.zenbeno.nektarapps.MessageCenterController.MessagesDetails.MoveMessagesActivity;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.UserDetailsController.UserDetailsFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;

import org.json.JSONObject;

public class MessageFunctions {

    private static final String TAG = MessageFunctions.class.getName();

    /**
     * Empties the three local message tables; nothing is sent to the server.
     */
    public static void resetMessageCenter() {
        MessagesUnreadCount.getUnreadCountDaoInstance().deleteAll();
        Message.getMessageDaoInstance().deleteAll();
        MessageFolder.getMessageFolderDaoInstance().deleteAll();
    }

    /**
     * Each step blocks on its own request and swallows its own errors, so a failure in one does
     * not stop the others. Callers here invoke it from doInBackground.
     */
    public static void loadNewMessagesAndChanges() {
        FetchUnreadMessageCounts();
        FetchMessageFolders();
        FetchNewMessages();
    }

    public static void FetchUnreadMessageCounts() {
        Log.d(TAG, "Fetching Unread Message Counts...");
        try {

            MessagesUnreadCountDao dao= MessagesUnreadCount.getUnreadCountDaoInstance();
            // Counts are rebuilt from scratch, one request per MessageType. An exception for any
            // type leaves the loop through the catch, so later types get no row; a result with
            // success false just skips its type.
            dao.deleteAll();

            for (MessagesUnreadCount.MessageType t : MessagesUnreadCount.MessageType.values()) {
                Uri.Builder builder = new Uri.Builder()
                        .scheme("https")
                        .authority(UserConstants.getApiHostname())
                        .appendPath(NektarApplication.getResourceString(R.string.fetch_new_message_count_get_beta, t.name()));
                String fetchNewMessageCountUrl = builder.build().toString();
                JsonElement objToReturn = CoreDataFunctions.makeGetJsonRequest(fetchNewMessageCountUrl);

                Gson gson = new GsonBuilder().serializeNulls().create();
                NektarResult mResult = gson.fromJson(objToReturn, NektarResult.class);
                if (mResult.success) {
                    dao.insert(new MessagesUnreadCount(mResult.value.getAsInt(),t));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "An error occurred inserting unread message counts into the database. The " +
                    "error is: " + e);
        }
    }

    public static void FetchMessageFolders() {
        Log.d(TAG, "Fetching Message Folders...");
        try {
            MessageFolderDao dao= MessageFolder.getMessageFolderDaoInstance();
            // Cleared before the request, so a failed or empty fetch leaves the folder table empty
            // rather than stale.
            dao.deleteAll();
            Uri.Builder builder = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(R.string.fetch_message_folders_get_beta));
            String fetchMessageFoldersUrl = builder.build().toString();
            JsonElement objToReturn = CoreDataFunctions.makeGetJsonRequest(fetchMessageFoldersUrl);
            if (objToReturn == null) return;
            Gson gson = new GsonBuilder().serializeNulls().create();
            NektarResult mainResult = gson.fromJson(objToReturn, NektarResult.class);
            JsonArray mJsonArray = mainResult.value.getAsJsonArray();

            if (mJsonArray.size() > 0) {
                Type listType = new TypeToken<Collection<MessageFolder>>() {
                }.getType();
                ArrayList<MessageFolder> folders = (new GsonBuilder().serializeNulls().create()).fromJson(mJsonArray, listType);
                dao.insertInTx(folders);
            }

        } catch (Exception e) {
            Log.e(TAG, "An error occurred inserting message folders into the database. The " +
                    "error is: " + e);
        }
    }

    public static void FetchNewMessages() {
        Log.d(TAG, "Fetching New Messages...");
        try {
            MessageDao dao= Message.getMessageDaoInstance();
            // The local table is emptied before the request, so a null response or any exception
            // below leaves no messages stored until the next successful fetch.
            dao.deleteAll();

            final Calendar tc = new GregorianCalendar();
            // Minutes are kept as a fraction of an hour: 19,800,000 ms gives "5.5" and
            // -18,000,000 gives "-5.0". ZONE_OFFSET is the raw offset without daylight saving,
            // which is reported on its own in timezoneUseDST.
            final float tzOffset = tc.get(Calendar.ZONE_OFFSET) / (60 * 60 * 1000f);
            final String useDaylight = tc.getTimeZone().useDaylightTime() ? "True" : "False";

            Uri.Builder builder = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(R.string.fetch_new_messages_since_date_get_beta))
                    .appendQueryParameter("sinceDate", MessageFunctions.getLastMessageModifiedDate())
                    .appendQueryParameter("timezoneOffset", String.valueOf(tzOffset))
                    .appendQueryParameter("timezoneUseDST", useDaylight);
            String fetchMessagesUrl = builder.build().toString();
            JsonElement objToReturn = CoreDataFunctions.makeGetJsonRequest(fetchMessagesUrl);
            if (objToReturn == null) return;
            Gson gson = new GsonBuilder().serializeNulls().create();
            NektarResult mainResult = gson.fromJson(objToReturn, NektarResult.class);
            JsonArray mJsonArray = mainResult.value.getAsJsonArray();
            if (mJsonArray.size() > 0) {
                Type listType = new TypeToken<Collection<Message>>() {
                }.getType();
                ArrayList<Message> messages = (new GsonBuilder().serializeNulls().create()).fromJson(mJsonArray, listType);
                dao.insertInTx(messages);
            }

        } catch (Exception e) {
            Log.e(TAG, "An error occurred inserting messages into the database. The " +
                    "error is: " + e);
        }
    }

    public static Integer getUserIDForUserName(String username) {
        try {
            Uri.Builder builder = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(R.string.fetch_user_id_for_username_get_beta, username));
            String fetchUserIDsFromUserNamesUrl = builder.build().toString();
            JsonElement mJsonElement = CoreDataFunctions.makeGetJsonRequest(fetchUserIDsFromUserNamesUrl);
            // -1 is the "not found or failed" value, also returned from the catch below.
            if (mJsonElement == null || mJsonElement.isJsonNull() ) return -1;
            Gson gson = new GsonBuilder().serializeNulls().create();
            NektarResult mResult = gson.fromJson(mJsonElement , NektarResult.class);
           return mResult.value.getAsInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static void deleteMessage(Integer messageID, boolean shouldReloadChanges) {
        try {
            Uri.Builder builder = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(R.string.delete_message_delete_beta, String.valueOf(messageID)));
            String deleteMessageQuery = builder.build().toString();

            // The DELETE goes out with an empty JSON object as its body; only the ID in the path
            // selects the message.
            JsonObject body=new JsonObject();

            JsonElement mJsonElement = CoreDataFunctions.makeDeleteJsonRequest(deleteMessageQuery, body);

            Log.d(TAG, "Deleting Message. Response was: " + mJsonElement);
        } catch (Exception e) {
            Log.e(TAG, "Deleting Message encountered an error. The error was " + e);
        } finally {
            // Runs from finally, so local data is refreshed even when the delete request threw.
            if (shouldReloadChanges) {
                loadNewMessagesAndChanges();
            }
        }
    }

    public static void restoreMessage(Integer messageID) {
        try {
            Uri.Builder builder = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(R.string.restore_message_put_beta, String.valueOf(messageID)));
            String restoreMessageQuery = builder.build().toString();

            JsonElement mJsonElement = CoreDataFunctions.makePutJsonRequest(restoreMessageQuery, new JSONObject());

            Log.d(TAG, "Restoring Message. Response was: " + mJsonElement);
        } catch (Exception e) {
            Log.e(TAG, "Restoring Message encountered an error. The error was " + e);
        } finally {
            // Refreshes local data even when the restore request failed.
            loadNewMessagesAndChanges();
        }
    }

    /**
     * Returns whether the server moved the message.
     */
    public static boolean moveMessage(Integer messageID, Integer newFolderID) {
        try {
            Uri.Builder builder = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(R.string.move_message_put_beta, String.valueOf(messageID)));
            String moveMessageQuery = builder.build().toString();

            JsonObject body=new JsonObject();
            // The server reads the destination from FolderID; the message ID travels in the path.
            body.addProperty("FolderID",newFolderID);

            JsonElement mJsonElement = CoreDataFunctions.makePutJsonRequest(moveMessageQuery, body);

            Log.d(TAG, "Moving Message. Response was: " + mJsonElement);
            return mJsonElement != null && new Gson().fromJson(mJsonElement, NektarResult.class).isSuccess();
        } catch (Exception e) {
            Log.e(TAG, "Moving Message encountered an error. The error was " + e);
            return false;
        } finally {
            // Refreshes local data even when the move request failed.
            loadNewMessagesAndChanges();
        }
    }

    public static class DeleteMessageDataAsync extends AsyncTask<Void, Void, String> {
        int messageId = -1;
        SparseIntArray messageIds;
        OnMessageDeletedListener mOnMessageDeletedListener;

        public DeleteMessageDataAsync(int messageId) {
            this.messageId = messageId;
        }

        public DeleteMessageDataAsync(SparseIntArray messageIds) {
            this.messageIds = messageIds;
        }

        public DeleteMessageDataAsync setOnMessageDeletedListener(OnMessageDeletedListener mOnMessageDeletedListener) {
            this.mOnMessageDeletedListener = mOnMessageDeletedListener;
            return this;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            if (NetworkStatus.getNetworkStatus(TAG)) {
                // -1 means this task was built from a SparseIntArray, so the batch path is taken.
                if (messageId != -1) {
                    // Reload is suppressed per delete so that a batch refreshes local data only
                    // once, below.
                    MessageFunctions.deleteMessage(messageId, false);
                } else {
                    // Only the keys are used as message IDs; the values are ignored.
                    int size = messageIds.size();
                    for (int i = 0; i < size; i++) {
                        int id = messageIds.keyAt(i);
                        MessageFunctions.deleteMessage(id, false);
                    }
                }
                MessageFunctions.loadNewMessagesAndChanges();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Called on the UI thread whether or not the network was reachable or any delete
            // worked.
            if (mOnMessageDeletedListener != null) {
                mOnMessageDeletedListener.messageDeleted();
            }
        }

        public interface OnMessageDeletedListener {
            void messageDeleted();
        }
    }

    public static void markMessageAsRead(Integer messageID) {
        try {
            Uri.Builder builder = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(R.string.mark_message_as_read_put_beta, String.valueOf(messageID)));
            String markMessageAsReadQuery = builder.build().toString();
            JsonElement mJsonElement = CoreDataFunctions.makePutJsonRequest(markMessageAsReadQuery, new JSONObject());

            Log.d(TAG, "Marking message as read. Response was: " + mJsonElement);
        } catch (Exception e) {
            Log.e(TAG, "Mark Message as read encountered an error. The error was " + e);
        } finally {
            // Refreshes local data even when the request failed, so every mark-as-read costs a
            // full refresh.
            loadNewMessagesAndChanges();
        }
    }

    public static String getSmallAvatarUrlForUserId(Integer userID) {
        // Returns the avatar link for the user at 64 by 64.
        return UserDetailsFragment.getUserAvatarLink(String.valueOf(userID), "64", "64");
    }

    public static void executeDeleteMessageDataAsync(int messageId) {
        // The thread pool executor lets this run alongside other AsyncTasks instead of waiting on
        // the serial default.
        new DeleteMessageDataAsync(messageId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // Fixed start date, so every message is fetched.
    public static String getLastMessageModifiedDate()
    {
        return "1970-01-01";
    }

    public static void showMessageDialog(final Context context, final String type, String text) {
        new AlertDialog.Builder(context)
                .setTitle(type)
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.positive_button_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // The host activity is closed only on the success title, and only when
                            // its class name matches; any other title just dismisses the dialog.
                            if (context.getClass().getName().contains("ComposeMessage") && type.equals(context.getString(R.string.success_text))) {
                                ((ComposeMessage) context).finish();
                            } else if (context.getClass().getName().contains("MoveMessagesActivity") && type.equals(context.getString(R.string.success_text))) {
                                ((MoveMessagesActivity) context).finishFromChild((MoveMessagesActivity) context);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "An exception occurred while showing message dialog. The exception is as follows: " + e, e);
                        }
                    }
                })
                .create()
                .show();
    }

    public static class MarkMessageAsReadAsync extends AsyncTask<Void, Void, String> {
        OnMarkAsReadSuccessListener onMarkAsReadSuccessListener;
        Integer messageID;

        public void setOnMarkAsReadSuccessListener(OnMarkAsReadSuccessListener onMarkAsReadSuccessListener) {
            this.onMarkAsReadSuccessListener = onMarkAsReadSuccessListener;
        }

        public interface OnMarkAsReadSuccessListener {
            void markAsReadSuccess();
        }

        public MarkMessageAsReadAsync(Integer messageID) {
            this.messageID = messageID;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // When the network is unreachable nothing is sent and no local refresh happens.
            if (NetworkStatus.isNetworkReachable()) {
               MessageFunctions.markMessageAsRead(messageID);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Fires after doInBackground returns, even if the network was unreachable and nothing
            // was sent.
            if (onMarkAsReadSuccessListener != null) {
                onMarkAsReadSuccessListener.markAsReadSuccess();
            }
        }
    }

}
