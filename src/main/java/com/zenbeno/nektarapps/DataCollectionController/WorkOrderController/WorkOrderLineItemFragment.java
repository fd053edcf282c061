/*
 * Shows one work order line item as a single scrolling list: an info row, a status row, task
 * definitions and comments fetched from the API, and an add-comment button. buildDataSource starts
 * FetchLineItemData, whose worker thread clears and refills the shared arrayList through
 * populateLineItemInfo; its onPostExecute then binds LineItemsViewAdapter to that same list on the
 * main thread. The IDs read by getBundleParameters are formatted into every request path and
 * forwarded to the task dialogs. Taps go through onItemClick to the status picker, the task
 * dialogs or the comment editor. New comments are posted by AddNewCommentAsync and inserted in
 * place, and data changes are reported through OnChangeInitiatedListener.
 */
package com.zenbeno.nektarapps.DataCollectionController.WorkOrderController;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputType;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomControls.CustomViews.CustomLinkTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.RoundedImageView;
import com.zenbeno.nektarapps.CustomDialogsController.EditTextDialogFragment;
import com.zenbeno.nektarapps.CustomDialogsController.ImagePreviewView;
import com.zenbeno.nektarapps.CustomUtils.DateTimeNow;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.CustomUtils.NetworkStatus;
import com.zenbeno.nektarapps.CustomUtils.Utils.DrawableUtils;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.Functions.MessageFunctions;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarRefreshListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewHolderClasses.CellIconViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescValueViewHolder;
import com.zenbeno.nektarapps.kotlin.Classes.LineItemAsset;
import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionSpacer;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class WorkOrderLineItemFragment extends NektarToolbarRefreshListFragment {
	private static final String TAG = WorkOrderLineItemFragment.class.getName();

	/**
	 * Request code passed with setTargetFragment when the comment dialog is shown; it identifies
	 * that dialog to its target fragment.
	 */
	static final int EDIT_TEXT_DIALOG = 0;

	/**
	 * View-type codes returned by getItemViewType and matched in onCreateViewHolder and
	 * onBindViewHolder. Section headers use 100 and every unmatched row class, such as
	 * SectionSpacer, uses 102, so any new code must stay clear of those two values.
	 */
	protected static final int TYPE_WORK_ORDER_LINE_ITEM_STATUS_ITEM = 1;
	protected static final int TYPE_WORK_ORDER_LINE_ITEM_INFO_ITEM = 2;
	protected static final int TYPE_WORK_ORDER_TASK_DEF_ITEM = 3;
	protected static final int TYPE_WORK_ORDER_LINE_ITEM_TEXT_COMMENT_ITEM = 4;
	protected static final int TYPE_WORK_ORDER_LINE_ITEM_IMAGE_COMMENT_ITEM = 5;
	protected static final int TYPE_WORK_ORDER_LINE_ITEM_ADD_COMMENT_ITEM = 6;

	/**
	 * Created by initializeAdapter over the same arrayList instance the fragment fills, so adapter
	 * insertions and the fragment's own list reads refer to the same rows.
	 */
	LineItemsViewAdapter lineItemsViewAdapter;

	/**
	 * Line item context copied from the arguments Bundle by getBundleParameters. The IDs go into
	 * every request path, and the rest are forwarded in the bundles built for the task dialogs.
	 */
	String workOrderID;
	String lineItemID;
	String lineItemStatusDefID;
	String statusName;
	String statusColor;
	String lineItemTitle;
	String lineItemText;
	String assetNumber;
	String assetId;
	String assetIdentifier;
	boolean isUserAssigned;
	String userStatus;
	String startDate;
	String status;

	/**
	 * Sets only the title resource and dialog presentation; the line item itself arrives later
	 * through the arguments Bundle that getBundleParameters reads.
	 */
	public static WorkOrderLineItemFragment newInstance() {
		WorkOrderLineItemFragment fragment = new WorkOrderLineItemFragment();
		fragment.setTitleResId(R.string.menu_title_line_item).setShowAsDialog(true);

		return fragment;
	}

	/**
	 * Copies each argument into its field, with a default when a key is absent, such as "none" for
	 * the IDs and "#ff0000" for the status colour. When the Bundle is null or empty nothing is
	 * assigned, and every field keeps its Java default: null for strings and false for
	 * isUserAssigned.
	 */
	@Override
	public void getBundleParameters() {
		Bundle args = getArguments();
		if (args != null && !args.isEmpty()) {
			workOrderID = args.getString("workOrderID", "none");
			lineItemID = args.getString("lineItemID", "none");
			lineItemStatusDefID = args.getString("lineItemStatusDefID", "1");
			statusName = args.getString("statusName", "Not Complete");
			statusColor = args.getString("statusColor", "#ff0000");
			lineItemTitle = args.getString("lineItemTitle", getString(R.string.menu_title_line_item));
			lineItemText = args.getString("lineItemText", "");

			isUserAssigned = args.getBoolean("isUserAssigned", false);
			userStatus = args.getString("userStatus", "Not Accepted");
			startDate = args.getString("startDate", "");
			status = args.getString("status", "");
			assetNumber = args.getString("assetNumber", "");
			assetId = args.getString("assetId", "");
			assetIdentifier = args.getString("assetIdentifier","");
		}
	}

	/**
	 * A pull-to-refresh goes through refreshLineItemData, so the adapter is detached before the
	 * list is rebuilt.
	 */
	@Override
	public void onSwipeRefresh() {
		refreshLineItemData();
	}


	/**
	 * Detaching the adapter first stops the RecyclerView from reading arrayList while the
	 * background task clears and refills it. It also makes initializeAdapter take its first branch
	 * afterwards and attach a fresh adapter.
	 */
	public void refreshLineItemData() {
		if (recyclerView != null) recyclerView.setAdapter(null);
		buildDataSource();
	}

	/**
	 * The task runs on the thread pool so the blocking network requests stay off the main thread;
	 * it is launched before the superclass step runs.
	 */
	@Override
	public void buildDataSource() {
		new FetchLineItemData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		super.buildDataSource();
	}

	/**
	 * Called from FetchLineItemData.doInBackground, so everything it reaches runs on a worker
	 * thread and may block on network requests.
	 */
	public void fetchLineItemData() {
		populateLineItemInfo();
	}

	/**
	 * Rebuilds arrayList in display order: info row, spacer, status row, the Tasks header and task
	 * definitions, then the Comments header, comments, the add-comment row and a closing spacer.
	 * The isAdded check guards the getString calls, which need an attached fragment. When the
	 * fragment is detached the list stays empty, and FetchLineItemData then skips binding.
	 */
	public void populateLineItemInfo() {
		arrayList.clear();

		if (isAdded()) {
			LineItem lineItem = new LineItem(workOrderID, lineItemID, lineItemTitle, lineItemText);
			arrayList.add(lineItem);

			// The status row is built from the bundle values rather than fetched, so it shows what
			// the caller passed until the status dialog changes it in place.
			LineItemStatus lineItem1 = new LineItemStatus(lineItemID, workOrderID, lineItemStatusDefID, getString(R.string.status_title_text), statusName, statusColor);

			// Add the status item.
			arrayList.add(new SectionSpacer());
			arrayList.add(lineItem1);

//			Populate the task defs and comments.
			populateTaskDefsData();
			populateLineItemComments();
		}
	}


	public void populateTaskDefsData() {
		// The regex strips every '(' and ')' from the resource text before it becomes the header
		// title.
		SectionHeader sectionHeader = new SectionHeader(getString(R.string.tasks_header_text).replaceAll("\\(|\\)", ""), null);
		arrayList.add(sectionHeader);

		Uri uri = new Uri.Builder()
				.scheme("https")
				.authority(UserConstants.getApiHostname())
				.appendPath(getString(R.string.fetch_work_order_line_item_task_defs_get_beta, String.valueOf(workOrderID), String.valueOf(lineItemID)))
				.build();

		// A null response leaves the Tasks section with only its header; the comments section
		// below is still built.
		JsonElement response = CoreDataFunctions.makeGetJsonRequest(uri.toString());

		if (response != null) {
			Gson gson = new GsonBuilder().serializeNulls().create();
			NektarResult result = gson.fromJson(response, NektarResult.class);

			// Rows are appended only when the result reports success and its value is a JSON
			// array. An empty array adds nothing, so the Tasks header stands alone.
			if (result.success && result.value.isJsonArray()) {
				JsonArray jsonArray = result.value.getAsJsonArray();

				if (jsonArray != null) {
					if (jsonArray.size() > 0) {
						Type taskDefType = new TypeToken<ArrayList<LineItemsTaskDefs>>(){}.getType();
						// Gson maps each array element onto LineItemsTaskDefs through its
						// SerializedName keys. The objects are added directly as rows, and
						// getItemViewType recognises them by class.
						ArrayList<LineItemsTaskDefs> taskDefsArrayList = gson.fromJson(jsonArray.toString(), taskDefType);

						// Add the data to the arrayList.
						arrayList.addAll(taskDefsArrayList);
					}
				}
			}
		}
	}

	public void populateLineItemComments() {
		SectionHeader sectionHeader = new SectionHeader(getString(R.string.comments_text), null);
		arrayList.add(sectionHeader);

		// A new GregorianCalendar uses the device's default time zone, which supplies both the
		// offset and the daylight-saving flag sent with the request.
		Calendar cal = new GregorianCalendar();

		// ZONE_OFFSET is an int in milliseconds, divided as a float so that part hours are kept.
		// For example, an offset of +5:30 (19800000 ms) is sent as "5.5". ZONE_OFFSET also never
		// includes daylight saving, which is why the DST flag is sent separately below.
		float offset = cal.get(Calendar.ZONE_OFFSET) / 3600000f; //milliseconds -> hours

		boolean useDST = cal.getTimeZone().useDaylightTime();

		Uri fetchLineItemCommentUri = new Uri.Builder()
				.scheme("https")
				.authority(UserConstants.getApiHostname())
				.appendPath(getString(R.string.fetch_work_order_line_item_comments_get_beta, String.valueOf(workOrderID), String.valueOf(lineItemID)))
				.appendQueryParameter("timezoneOffset", String.valueOf(offset))
				.appendQueryParameter("timezoneUseDST", String.valueOf(useDST))
				.build();

		JsonElement response = CoreDataFunctions.makeGetJsonRequest(fetchLineItemCommentUri.toString());

		if (response != null) {
			Gson gson = new GsonBuilder().serializeNulls().create();
			NektarResult result = gson.fromJson(response, NektarResult.class);

			// Only a successful array result adds comments; any other outcome goes straight to the
			// add-comment row, which is appended in every case.
			if (result.isSuccess() && result.getResultValueType() == NektarResult.ValueType.JsonArray) {
				Type itemListType = new TypeToken<ArrayList<LineItemComment>>() {
				}.getType();
				ArrayList<LineItemComment> list = gson.fromJson(result.getValue(), itemListType);

				// The stored access token is formatted into each comment image URL below; an empty
				// string is used when none is stored.
				String access_token = sharedPrefs.getString("Auth_AccessToken", "");

//				Set up real time profile pic handling.
				for (LineItemComment item : list) {
					// The avatar URL is derived from the commenter's numeric ID. The display date
					// is the server DateTime reformatted by DateTimeNow into the 24-hour form with
					// seconds.
					item.userImageUrl = MessageFunctions.getSmallAvatarUrlForUserId(item.getUserID());
					item.formattedModifiedDate = DateTimeNow.get24HrDateTimeWithSecondsAndMeridian(item.dateTime);

					String commentText = item.commentText;

					// A comment whose text contains COMMENT_IMAGE is shown as an image, because a
					// non-empty imageUrl makes getItemViewType choose the image comment type for
					// it.
					if (commentText.contains("COMMENT_IMAGE")) {
						// The text is split at every '=' and every double quote, and the sixth
						// piece, trimmed, is the attachment id. Text with fewer than six pieces
						// throws ArrayIndexOutOfBoundsException, which
						// FetchLineItemData.doInBackground catches before cancelling the whole
						// load.
						String[] parts = commentText.split("=|\"");
						String attachmentId = parts[5].trim();
						// The remaining image request arguments are fixed: connection id and file
						// name "0", and sketch and markup flags "false".
						String connectionId = Integer.toString(0);
						String fileName = Integer.toString(0);
						String isSketch = Boolean.toString(false);
						String isMarkup = Boolean.toString(false);

						// The image path is formatted first and then wrapped by a second format
						// resource to give the full URL that Picasso later loads.
						String url = getString(R.string.get_image_get_beta, "comment", attachmentId, access_token, connectionId, fileName, isSketch, isMarkup);
						String imageUrl = getString(R.string.app_api_call_placeholder_beta, url);

						item.imageUrl = imageUrl;
					}
				}

				// Comments are added after the Comments header and before the add-comment row, in
				// the order the server returned them.
				arrayList.addAll(list);
			}
		}

		// These two rows end the list even when the comment request fails. AddNewCommentAsync
		// relies on this when it inserts at the list size minus two.
		arrayList.add(new LineItemAddComment());
		arrayList.add(new SectionSpacer());
	}

	/**
	 * On first load, or after refreshLineItemData cleared the adapter, a new LineItemsViewAdapter
	 * is bound to arrayList. If an adapter is already attached, the change notice is posted to the
	 * view's queue instead, so it runs on the main thread after the current pass.
	 */
	@Override
	public void initializeAdapter() {
		if (recyclerView != null && recyclerView.getAdapter() == null) {
			recyclerView.setHasFixedSize(true);
			lineItemsViewAdapter = new LineItemsViewAdapter(arrayList);
			recyclerView.setAdapter(lineItemsViewAdapter);
		}
		else if (recyclerView != null && recyclerView.getAdapter() != null) {
			recyclerView.post(new Runnable() {
				@Override
				public void run() {
					/*
					 * This will update items if they currently exist.
					 */
					recyclerView.getAdapter().notifyDataSetChanged();
				}
			});
		}

		super.initializeAdapter();
	}

	/**
	 * Dispatches by row class. The status row opens the status picker; a task definition opens the
	 * asset dialog when allowV2Functions is on and the task dialog otherwise; the add-comment row
	 * opens the comment editor. Every other row goes to the superclass.
	 */
	@Override
	public void onItemClick(Object mObject, View view, int position) {
		if (mObject instanceof LineItemStatus) {
			// The LineItemStatus is clicked.
			createLineItemStatusDialog(position);
		}
		else if (mObject instanceof LineItemsTaskDefs) {
//			With V2 functions the line item assets are shown in a dialog.
			LineItemsTaskDefs lineItemsTaskDefs = (LineItemsTaskDefs)mObject;
			if (UserConstants.allowV2Functions()) goToLineItemTaskAssets(lineItemsTaskDefs);
			else {
				goToLineItemTasksLegacy(lineItemsTaskDefs);
			}
		}
		else if (mObject instanceof LineItemAddComment) {
			addNewComment();
		}
		else {
			super.onItemClick(mObject, view, position);
		}
	}

	/**
	 * Inflates the preview layout, loads the given URL and shows the popup centred over this
	 * fragment's view. The error listener dismisses the popup, so a failed load closes the preview
	 * instead of leaving it empty.
	 */
	public void showCommentImagePreview(String attachmentUrl) {
		View contentView = ((LayoutInflater) requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_photo_preview, null);

		final ImagePreviewView imagePreviewView = new ImagePreviewView(requireContext(), contentView, -1, -1, true);
		imagePreviewView.setPreviewImage(attachmentUrl);
		imagePreviewView.setOnImageLoadErrorListener(new ImagePreviewView.OnImageLoadErrorListener() {
			@Override
			public void imageLoadError() {
				imagePreviewView.dismiss();
			}
		});

		imagePreviewView.setUpBottomToolbar(false, -1);
		imagePreviewView.setUpTopToolbar(-1,"Photo", null);

		imagePreviewView.showAtLocation(getView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * Fills in the LineItemComment built by addNewComment and hands that same object to
	 * AddNewCommentAsync, so the row inserted later is this object.
	 */
	public void showNewCommentDialog(final LineItemComment lineItemComment) {
		// Executes when the dialog is accepted.
		EditTextDialogFragment.OnDoneActionListener onDoneActionListener = new EditTextDialogFragment.OnDoneActionListener() {
			@Override
			public void onDone(Object returnedItem, int type) {
				// Checks to see if the returned item is instance of String, If so then it is a new comment.
				if (returnedItem instanceof String) {
					String returnedText = String.valueOf(returnedItem);

					if (!returnedText.trim().isEmpty()) {
						lineItemComment.commentText = returnedText;

						AddNewCommentAsync addNewCommentAsync = new AddNewCommentAsync(lineItemComment);
						addNewCommentAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				}
				// Checks to see if the returned item is instance of byte[], If so then it is a new image comment.
				else if (returnedItem instanceof byte[]) {
					AddNewCommentAsync addNewCommentAsync = new AddNewCommentAsync(lineItemComment, ((byte[]) returnedItem));
					addNewCommentAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		};


		EditTextDialogFragment dialogFragment = new EditTextDialogFragment();
		dialogFragment.setLayoutResId(R.layout.cell_toolbar_edit_text);
		// The input flags allow multi-line text with sentence capitalisation.
		dialogFragment.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE);
		dialogFragment.setLines(2);
		dialogFragment.setEditTextIconButtonVisible(true);
		dialogFragment.setToolbarAttributes(R.menu.menu_camera, "Add Comment to Work Order", null);
		dialogFragment.setDialogType(EditTextDialogFragment.TYPE_GENERIC_EDIT);
		dialogFragment.setTargetFragment(this, EDIT_TEXT_DIALOG);
		dialogFragment.setOnDoneActionListener(onDoneActionListener);

		dialogFragment.show(getFragmentManager(), "EditText");
	}

	/**
	 * Prepares the local copy of the new comment before any text exists: user name and ID from
	 * shared preferences, the current time, and the avatar URL. imageUrl starts empty, so the row
	 * binds as a text comment unless AddNewCommentAsync sets a file URI for an image. A missing
	 * name preference gives null, and a missing ID gives "", which getUserID maps to -1.
	 */
	public void addNewComment() {
		String userDisplayName = sharedPrefs.getString("User_UserName", null);
		String userID = sharedPrefs.getString("User_UserID", "");

		LineItemComment lineItemComment = new LineItemComment();
		lineItemComment.lineItemID = lineItemID;
		lineItemComment.userDisplayName = userDisplayName;
		lineItemComment.userID = userID;
		// Both date fields hold the same local time string, so the new row can show it at once
		// without the reformatting applied to fetched comments.
		lineItemComment.dateTime = lineItemComment.formattedModifiedDate = DateTimeNow.getFormattedDateTimeWithSecondsAndMeridian();
		lineItemComment.userImageUrl = MessageFunctions.getSmallAvatarUrlForUserId(lineItemComment.getUserID());
		lineItemComment.imageUrl = "";

		showNewCommentDialog(lineItemComment);
	}

	/**
	 * Posts only the comment text; the line item is identified by the IDs in the path. Returns
	 * false when no response comes back, and otherwise the result's success flag. Runs on the
	 * AddNewCommentAsync worker thread.
	 */
	public boolean sendNewCommentToServer(LineItemComment lineItemComment) {
		// Set the boolean that will be sent as a response to the data.
		boolean success = false;

//		Post the body data.
		JsonObject requestObject = new JsonObject();
		requestObject.addProperty("Comment", lineItemComment.commentText);

		Uri insertLineItemCommentUri = new Uri.Builder()
				.scheme("https")
				.authority(UserConstants.getApiHostname())
				.appendPath(getString(R.string.insert_work_order_line_item_comment_post_beta, String.valueOf(workOrderID), String.valueOf(lineItemID)))
				.build();

		JsonElement response = CoreDataFunctions.makePostJsonRequest(insertLineItemCommentUri.toString(), requestObject);

		if (response != null) {
			Gson gson = new GsonBuilder().serializeNulls().create();
			NektarResult result = gson.fromJson(response, NektarResult.class);

			// Set the boolean to the value of isSuccess in the NektarResult object.
			success = result.success;
		}

		return success;
	}

	/**
	 * NO_WRAP keeps the Base64 text free of line breaks inside the JSON string. Any exception
	 * while encoding, posting or parsing is logged and reported as false, so the caller shows the
	 * error alert.
	 */
	public boolean sendNewImageCommentToServer(byte[] imageCommentByes) {
		boolean success = false;

		try {
			JsonObject requestBodyObject = new JsonObject();
			requestBodyObject.addProperty("UploadedImageBase64", Base64.encodeToString(imageCommentByes, Base64.NO_WRAP));

			Uri uri = new Uri.Builder()
					.scheme("https")
					.authority(UserConstants.getApiHostname())
					.appendPath(getString(R.string.insert_work_order_line_item_image_comment_post_beta, String.valueOf(workOrderID), String.valueOf(lineItemID)))
					.build();

			JsonElement response = CoreDataFunctions.makePostJsonRequest(uri.toString(), requestBodyObject);
			if (response != null) {
				Gson gson = new GsonBuilder().serializeNulls().create();
				NektarResult result = gson.fromJson(response, NektarResult.class);

				success = result.success;
			}
		}
		catch (Exception ex) {
			Log.e(TAG, "An exception occurred while parsing response from service InsertWorkOrderLineItemImageComment. The exception is as follows: " + ex, ex);
		}

		return success;
	}

	/**
	 * Holds the comment to add and, for an image comment, its bytes; a null imageToSend selects
	 * the text endpoint. The progress bar is shown before the request and hidden after it whatever
	 * the result.
	 */
	class AddNewCommentAsync extends AsyncTask<Void, Void, Boolean> {
		LineItemComment lineItemComment;
		byte[] imageToSend = null;

		public AddNewCommentAsync(LineItemComment commentToSend) {
			this.lineItemComment = commentToSend;
		}

		public AddNewCommentAsync(LineItemComment commentToSend, byte[] imageToProcess) {
			this.lineItemComment = commentToSend;
			this.imageToSend = imageToProcess;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressBarLayout();
		}

		@Override
		protected Boolean doInBackground(Void... voids) {
			boolean success;

			if (imageToSend == null) {
				// Image is null, this means this is a text comment.
				success = sendNewCommentToServer(lineItemComment);
			}
			else {
				// The image is not null, this means this is an Image comment.
				success = sendNewImageCommentToServer(imageToSend);
			}

			return success;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);

			// The image bytes are written to a file, and its URI becomes imageUrl. The new row
			// then binds as an image comment and shows the local file without refetching. This
			// runs whether or not the upload succeeded.
			if (imageToSend != null) {
				// The image is not null, this means this is an Image comment.
				Uri uriImageToSend = Uri.fromFile(HelperFunctions.convertByteArrayToFile(imageToSend));
				lineItemComment.imageUrl = uriImageToSend.toString();
			}

			if (success) {
				// The response from the AddNewCommentAsync was successful.
				// Add the new comment at the 2nd to last index.
				lineItemsViewAdapter.addItem(arrayList.size() - 2, lineItemComment);

				// Trigger the OnChangeListener.
				triggerOnChangeListener();
			}
			else {
				// The response from the AddNewCommentAsync was NOT successful
				showAlertDialog(getString(R.string.error_text), getString(R.string.error_encountered_text));
			}

			hideProgressBarLayout();
		}
	}

	/**
	 * Loads the whole screen: doInBackground builds arrayList and onPostExecute binds it on the
	 * main thread. Any exception or error during the load cancels the task, and the onCancelled
	 * overrides feed that into onPostExecute so the refresh indicator and progress bar still stop.
	 */
	class FetchLineItemData extends AsyncTask<Void, Void, Boolean> {
		public FetchLineItemData() {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressBarLayout();
		}

		@Override
		protected Boolean doInBackground(Void... args) {
			try {
				// Returns true only when the fragment is attached, has an activity and
				// NetworkStatus reports a connection. isAdded is checked again after the network
				// check because the fragment can detach in between. Every other path returns
				// false.
				if (isAdded() && getActivity() != null) {
					if (NetworkStatus.getNetworkStatus(TAG)) {
						if (isAdded()) {
							fetchLineItemData();
							return true;
						}
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "An exception occurred while fetching work order line item data. The error is as follows: " + e, e);
				cancel(true);
			} catch (Error e) {
				Log.e(TAG, "An error occurred while fetching work order line item data. The error is as follows: " + e, e);
				cancel(true);
			}
			return false;
		}

		/**
		 * cancel(true) from doInBackground makes AsyncTask call onCancelled instead of
		 * onPostExecute; both overrides forward to onPostExecute so its cleanup still runs.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			onPostExecute(false);
		}

		@Override
		protected void onCancelled(Boolean aBoolean) {
			super.onCancelled(aBoolean);
			onPostExecute(aBoolean);
		}

		@Override
		protected void onPostExecute(Boolean successful) {
			super.onPostExecute(successful);

			// When cancelled, both onCancelled overrides route here and isCancelled() is true. The
			// method then stops the refresh, hides the progress bar and returns before showing an
			// alert.
			if (isCancelled()) {
				stopRefreshing();
				hideProgressBarLayout();
				return;
			}

			// false means the fragment was detached, the network was down, or nothing was fetched.
			// The no-internet alert is shown only while the fragment is still attached.
			if (!successful && isAdded()) {
				// The task was unsuccessful.
				showAlertDialog(getString(R.string.network_status_text), getString(R.string.no_internet_msg));
			}

			// Binding happens only after a successful load that produced rows.
			// populateLineItemInfo adds rows whenever the fragment is attached, so an empty list
			// here means it detached during the load.
			if (successful && (arrayList != null && !arrayList.isEmpty())) {
				initializeAdapter();
			}

			// Cancel the refresh widget.
			stopRefreshing();

			hideProgressBarLayout();
		}
	}

	/**
	 * Info row for the title and body text. Being an inner class, its constructor can call
	 * getString, and formattedText substitutes the no-details message when the text is null or
	 * empty.
	 */
	class LineItem {
		String workOrderID;
		String lineItemID;
		String lineItemTitle;
		String lineItemText;
		String formattedText;

		public LineItem(String workOrderID, String lineItemID, String lineItemTitle, String lineItemText) {
			this.workOrderID = workOrderID;
			this.lineItemID = lineItemID;
			this.lineItemTitle = lineItemTitle;
			this.lineItemText = lineItemText;

			formattedText = String.format("<h4>%s</h4><br/><font>%s</font>", lineItemTitle, lineItemText == null || lineItemText.isEmpty() ? getString(R.string.no_details_provided_msg) : lineItemText);
		}
	}

	/**
	 * Status row model. createLineItemStatusDialog changes its fields in place, so the row object
	 * in arrayList stays the same and only needs rebinding.
	 */
	static class LineItemStatus {
		@SerializedName("WorkOrderID")
		String workOrderID;

		@SerializedName("LineItemID")
		String lineItemID;

		@SerializedName("StatusDefID")
		String lineItemStatusDefID;

		@SerializedName("StatusTitle")
		String statusTitle;

		@SerializedName("StatusName")
		String statusName;

		@SerializedName("StatusColor")
		String statusColor;

		public LineItemStatus(String lineItemID, String workOrderID, String lineItemStatusDefID, String statusTitle, String statusName, String statusColor) {
			this.lineItemID = lineItemID;
			this.workOrderID = workOrderID;
			this.lineItemStatusDefID = lineItemStatusDefID;
			this.statusTitle = statusTitle;
			this.statusName = statusName;
			this.statusColor = statusColor;
		}
	}

	/**
	 * Comment row model filled by Gson. Each alternate name lets a field read either JSON key; for
	 * example, the text arrives under CommentText or Comment. formattedModifiedDate, userImageUrl
	 * and imageUrl are set by this fragment after parsing.
	 */
	static class LineItemComment {
		@SerializedName("LineItemCommentID")
		String lineItemCommentID;

		@SerializedName("LineItemID")
		String lineItemID;

		@SerializedName("UserID")
		String userID;

		@SerializedName(alternate = {"UserName"}, value = "UserDisplayName")
		String userDisplayName;

		@SerializedName(alternate = {"Comment"}, value = "CommentText")
		String commentText;

		@SerializedName(alternate = {"LastModified"}, value = "DateTime")
		String dateTime;

		String formattedModifiedDate;
		String userImageUrl;
		String imageUrl = "";

		/**
		 * Parses the stored string ID. Null or empty gives -1, and a non-numeric value throws
		 * NumberFormatException from Integer.valueOf.
		 */
		public Integer getUserID() {
			if (userID != null && !userID.isEmpty()) {
				return Integer.valueOf(userID);
			} else {
				return -1;
			}
		}

		/**
		 * Never returns null, so getItemViewType can call isEmpty on the result; an empty result
		 * means the comment is shown as text.
		 */
		public String getImageUrl() {
			if (imageUrl != null && !imageUrl.isEmpty()) {
				return imageUrl;
			} else {
				return "";
			}
		}
	}

	/**
	 * Task definition row from the task definitions request. It carries permissions, counts and
	 * the nested task instance, asset and element value arrays that are passed on to the task
	 * dialogs.
	 */
	static class LineItemsTaskDefs {
		@SerializedName("WorkOrderID")
		String workOrderID;

		@SerializedName("WorkOrderTaskDefID")
		String workOrderTaskDefID;

		@SerializedName("LineItemID")
		String lineItemID;

		@SerializedName("TaskDefID")
		String taskDefID;

		@SerializedName("HasCreatePermission")
		boolean hasCreatePermission;

		@SerializedName("HasViewPermission")
		boolean hasViewPermission;

		@SerializedName("IsComplete")
		boolean isComplete;

		@SerializedName("TaskCount")
		int taskCount;

		@SerializedName("TasksCanBeAgainstOtherAssets")
		boolean tasksCanBeAgainstOtherAssets;

		@SerializedName("TaskInstances")
		WorkingTask[] taskInstances;

		@SerializedName("OperationName")
		String operationName;

		@SerializedName("TaskName")
		String taskName;

		@SerializedName("Assets")
		LineItemAssets[] lineItemAssets;

		@SerializedName("ElementValues")
		LineItemTaskElementValues[] lineItemTaskElementValues;

		/**
		 * Assets missing from the JSON leave the field null; an empty array is returned instead so
		 * the row binding can compare its length.
		 */
		public LineItemAssets[] getLineItemAssets() {
			return lineItemAssets == null ? new LineItemAssets[]{} : lineItemAssets;
		}
	}

	/**
	 * Marker row with no data; its class alone selects the add-comment view type and the tap
	 * action.
	 */
	class LineItemAddComment {

	}

	/**
	 * Wraps the list it is given without copying, so mList and the fragment's arrayList are one
	 * object, and addItem and removeItem change the fragment's rows too.
	 */
	public class LineItemsViewAdapter extends RecyclerView.Adapter {
		ArrayList mList;

		public LineItemsViewAdapter(ArrayList mList) {
			this.mList = mList;
		}

		@Override
		public int getItemCount() {
			return mList.size();
		}

		//This will be different for each type of layout
		@Override
		public int getItemViewType(int position) {
			//Here the logic to decide which layout you are going to use
			Object object = mList.get(position);

			// Maps row class to view type. A comment is split into image or text by whether
			// getImageUrl is empty. Any unlisted class, such as SectionSpacer, falls to 102, which
			// onCreateViewHolder inflates as a spacer.
			if (object instanceof SectionHeader) {
				return 100;
			} else if (object instanceof LineItemStatus) {
				return TYPE_WORK_ORDER_LINE_ITEM_STATUS_ITEM;
			} else if (object instanceof LineItem) {
				return TYPE_WORK_ORDER_LINE_ITEM_INFO_ITEM;
			} else if (object instanceof LineItemsTaskDefs) {
				return TYPE_WORK_ORDER_TASK_DEF_ITEM;
			} else if (object instanceof LineItemComment) {
				LineItemComment item = (LineItemComment) object;

				return !item.getImageUrl().isEmpty() ? TYPE_WORK_ORDER_LINE_ITEM_IMAGE_COMMENT_ITEM : TYPE_WORK_ORDER_LINE_ITEM_TEXT_COMMENT_ITEM;
			} else if (object instanceof LineItemAddComment) {
				return TYPE_WORK_ORDER_LINE_ITEM_ADD_COMMENT_ITEM;
			} else {
				return 102;
			}

		}

		public Object getObjectAtPosition(int position) {
			return mList.get(position);
		}

		public Object removeObjectAtPosition(int position) {
			return mList.remove(position);
		}

		/**
		 * Notifying by index lets the RecyclerView animate just the new row, leaving the other
		 * rows bound as they are.
		 */
		public void addItem(int index, Object mObject) {
			mList.add(index, mObject);
			notifyItemInserted(index);
		}

		public void removeItem(int index) {
			mList.remove(index);
			notifyItemRemoved(index);
		}

		/**
		 * Builds one holder per type code, and each branch matches a code from getItemViewType; an
		 * unknown code returns null.
		 */
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			RecyclerView.ViewHolder mHolder = null;
			View v;

			//Creating layout views according
			//to view type(viewType that we defined in getItemViewType() method
			if (viewType == 100) {
				v = LayoutInflater.from(requireContext()).inflate(R.layout.cell_section_header, parent, false);
				mHolder = new SectionHeaderViewHolder<>(v).setHeaderAllCaps(true);
			} else if (viewType == TYPE_WORK_ORDER_LINE_ITEM_STATUS_ITEM) {
				v = LayoutInflater.from(requireContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);
				mHolder = new TitleDescDisclosureViewHolder<>(v)
						.setStartIconVisibility(View.GONE)
						.setMandatoryViewVisibility(View.VISIBLE);
			} else if (viewType == TYPE_WORK_ORDER_LINE_ITEM_INFO_ITEM) {
				v = LayoutInflater.from(requireContext()).inflate(R.layout.cell_title_caption_value, parent, false);
				// The info cell gets 16 dp of padding and its value view 4 dp, with the value
				// capped at 80 dp high.
				int padding = HelperFunctions.dpToPixels(16);
				int innerPadding = HelperFunctions.dpToPixels(4);
				v.setPadding(padding, padding, padding, padding);
				mHolder = new TitleDescValueViewHolder<>(v)
						.setValueViewTextSize(12)
						.setValueViewTextColor(ContextCompat.getColor(requireContext(), R.color.white))
						.setValueViewMultiline(true)
						.setValueViewMaxHeight(HelperFunctions.dpToPixels(80))
						.setValueViewPadding(innerPadding, innerPadding, innerPadding, innerPadding)
						.setTitleViewTextColor(ContextCompat.getColor(requireContext(), R.color.darkGray))
						.setTitleViewTextSize(22)
						.setTitleViewTypeface(Typeface.BOLD)
						.setCaptionViewVisibility(View.VISIBLE)
						.setCaptionViewTextColor(ContextCompat.getColor(requireContext(), R.color.gray))
						.setCaptionViewTextSize(16);
			} else if (viewType == TYPE_WORK_ORDER_TASK_DEF_ITEM) {
				v = LayoutInflater.from(requireContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);
				mHolder = ((TitleDescValueViewHolder) new TitleDescDisclosureViewHolder<>(v).setStartIconVisibility(View.GONE))
						.setValueViewTextColor(ContextCompat.getColor(requireContext(), R.color.red))
						.setCaptionViewVisibility(View.VISIBLE);
			} else if (viewType == TYPE_WORK_ORDER_LINE_ITEM_TEXT_COMMENT_ITEM) {
				// Parent View containing the cell icon.
				View cellIconView = LayoutInflater.from(requireContext()).inflate(R.layout.cell_icon, parent, false);

				// Parent View containing the text label.
				View textCommentParentView = LayoutInflater.from(requireContext()).inflate(R.layout.cell_work_order_comments, null, false);
				// setForceDarkAllowed exists only from API 29, hence the version check. It stops
				// the system's automatic dark theme from recolouring the comment balloon.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) textCommentParentView.setForceDarkAllowed(false);

				// Parent View containing the TextView for the caption.
				View textCommentView = LayoutInflater.from(requireContext()).inflate(R.layout.cell_text, null, false);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) textCommentView.setForceDarkAllowed(false);
				// The balloon and text views were inflated with a null parent, so they carry no
				// layout params from XML. These give the balloon full width and wrap-content
				// height inside the cell.
				textCommentParentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				textCommentParentView.setBackgroundResource(R.drawable.balloon_incoming_normal);

				((ViewGroup) textCommentParentView).addView(textCommentView);
				((ViewGroup) cellIconView).addView(textCommentParentView);

				mHolder = new LineItemTextCommentViewHolder(cellIconView);
			} else if (viewType == TYPE_WORK_ORDER_LINE_ITEM_IMAGE_COMMENT_ITEM) {
				// Parent View containing the cell icon.
				View cellIconView = LayoutInflater.from(requireContext()).inflate(R.layout.cell_icon, parent, false);

				// Parent View containing the comment content.
				View textCommentParentView = LayoutInflater.from(requireContext()).inflate(R.layout.cell_work_order_comments, null, false);

				// Parent View containing the ImageView for the image.
				View imageCommentView = LayoutInflater.from(requireContext()).inflate(R.layout.cell_image, null, false);

				textCommentParentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				textCommentParentView.setBackgroundResource(R.drawable.balloon_incoming_normal);
				// setBackgroundTintList needs API 21, so older devices keep the balloon drawable
				// untinted.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) textCommentParentView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.white)));
				((ViewGroup) textCommentParentView).addView(imageCommentView);
				((ViewGroup) cellIconView).addView(textCommentParentView);

				mHolder = new LineItemImageCommentViewHolder(cellIconView);
			} else if (viewType == TYPE_WORK_ORDER_LINE_ITEM_ADD_COMMENT_ITEM) {
				v = LayoutInflater.from(requireContext()).inflate(R.layout.cell_image_button, parent, false);
				mHolder = new CellIconViewHolder(v);
			} else if (viewType == 102) {
				v = LayoutInflater.from(requireContext()).inflate(R.layout.cell_section_spacer, parent, false);
				mHolder = new SectionSpacerViewHolder<>(v);
			}

			return mHolder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			int listType = getItemViewType(position);

			// Binds by the same type code that chose the holder, so each cast matches the holder
			// created for that code.
			if (listType == 100) {
				SectionHeader header = (SectionHeader) getObjectAtPosition(position);

				SectionHeaderViewHolder mHolder = (SectionHeaderViewHolder) holder;
				mHolder.headerLabel.setFormattedText(header.headerName);
				if (header.headerDescription != null && !header.headerDescription.isEmpty()) {
					mHolder.descriptionLabel.setFormattedText(header.headerDescription);

					mHolder.setDescriptionVisibility(View.VISIBLE);
				} else {
					mHolder.setDescriptionVisibility(View.GONE);
				}
			} else if (listType == TYPE_WORK_ORDER_LINE_ITEM_STATUS_ITEM) {
				LineItemStatus lineItemStatus = (LineItemStatus) getObjectAtPosition(position);
				TitleDescDisclosureViewHolder mHolder = (TitleDescDisclosureViewHolder) holder;

				// Color.parseColor accepts forms such as "#ff0000" and throws
				// IllegalArgumentException on other text. An alpha of 7 out of 255 gives the row a
				// faint wash of the status colour, while the indicator bar and value text use it
				// at full strength.
				mHolder.setItemViewBackgroundColor(ColorUtils.setAlphaComponent(Color.parseColor(lineItemStatus.statusColor), 7));
				mHolder.mandatoryIndicatorView.setBackgroundColor(Color.parseColor(lineItemStatus.statusColor));

				mHolder.titleView.setText(lineItemStatus.statusTitle);
				mHolder.valueView.setText(lineItemStatus.statusName);
				mHolder.valueView.setTextColor(Color.parseColor(lineItemStatus.statusColor));

			} else if (listType == TYPE_WORK_ORDER_LINE_ITEM_INFO_ITEM) {
				LineItem lineItem = (LineItem) getObjectAtPosition(position);
				TitleDescValueViewHolder mHolder = (TitleDescValueViewHolder) holder;

				mHolder.titleView.setText(lineItem.lineItemTitle);

				// Set the caption view info. If empty, hide it.
				CustomLinkTextView textView = mHolder.captionView;
				// Null or empty body text hides the caption; otherwise the text is handed to
				// gatherLinksForText.
				if (lineItem.lineItemText == null || lineItem.lineItemText.isEmpty()) {
					textView.setVisibility(View.GONE);
				} else {
					textView.gatherLinksForText(lineItem.lineItemText);
				}
			} else if (listType == TYPE_WORK_ORDER_TASK_DEF_ITEM) {
				LineItemsTaskDefs lineItemsTaskDefs = (LineItemsTaskDefs) getObjectAtPosition(position);
				TitleDescDisclosureViewHolder mHolder = (TitleDescDisclosureViewHolder) holder;

				mHolder.titleView.setText(lineItemsTaskDefs.taskName);
				// The value is blank only when taskCount is non-zero and at least the number of
				// assets; otherwise the marker glyph is shown in red. For example, 3 tasks over 2
				// assets shows blank, 1 over 2 shows the marker, and 0 over 0 also shows the
				// marker because of the zero check.
				if (lineItemsTaskDefs.taskCount != 0 && lineItemsTaskDefs.taskCount >= lineItemsTaskDefs.getLineItemAssets().length) {
					mHolder.valueView.setText("");
				} else {
					mHolder.valueView.setText("\uD83D\uDD34");
					mHolder.valueView.setTextColor(Color.RED);
				}

				mHolder.captionView.setText(lineItemsTaskDefs.operationName);

			} else if (listType == TYPE_WORK_ORDER_LINE_ITEM_TEXT_COMMENT_ITEM) {
				LineItemComment lineItemComment = (LineItemComment) getObjectAtPosition(position);
				LineItemTextCommentViewHolder mHolder = (LineItemTextCommentViewHolder) holder;
				RoundedImageView userImage = mHolder.userImage;
				// Get the photo url.
				String imageUrl = lineItemComment.userImageUrl;
				// The avatar falls back to the comment feed icon both while loading and on error;
				// fit with centerInside scales it within the view's bounds.
				Picasso.with(requireContext())
						.load(imageUrl)
						.placeholder(R.drawable.icon_comment_feed)
						.error(R.drawable.icon_comment_feed)
						.fit()
						.centerInside()
						.into(userImage);

				// Set the text in the usernameLabel TextView.
				mHolder.usernameLabel.setText(lineItemComment.userDisplayName);

				// Set the text in the dateLabel TextView.
				mHolder.dateLabel.setText(lineItemComment.formattedModifiedDate);

				mHolder.textLabel.gatherLinksForText(lineItemComment.commentText);
			} else if (listType == TYPE_WORK_ORDER_LINE_ITEM_IMAGE_COMMENT_ITEM) {
				LineItemComment lineItemComment = (LineItemComment) getObjectAtPosition(position);
				LineItemImageCommentViewHolder mHolder = (LineItemImageCommentViewHolder) holder;
				RoundedImageView userImage = mHolder.userImage;
				// Get the photo url.
				String imageUrl = lineItemComment.userImageUrl;
				Picasso.with(requireContext())
						.load(imageUrl)
						.placeholder(R.drawable.icon_comment_feed)
						.error(R.drawable.icon_comment_feed)
						.fit()
						.centerInside()
						.into(userImage);

				// Set the text in the usernameLabel TextView.
				mHolder.usernameLabel.setText(lineItemComment.userDisplayName);

				// Set the text in the dateLabel TextView.
				mHolder.dateLabel.setText(lineItemComment.formattedModifiedDate);

				RoundedImageView imageView = mHolder.commentImage;

				// Populate the ImageView.
				Picasso.with(requireContext())
						.load(lineItemComment.imageUrl)
						.error(R.drawable.icon_no_photo)
						.placeholder(new DrawableUtils().getVectorDrawableByResId(requireContext(), R.drawable.ic_checkerboard_pattern))
						.fit()
						.centerInside()
						.into(imageView);
			} else if (listType == TYPE_WORK_ORDER_LINE_ITEM_ADD_COMMENT_ITEM) {
				CellIconViewHolder mHolder = (CellIconViewHolder) holder;
				FontAwesomeTextView icon = mHolder.icon;

				icon.setText(getString(R.string.fa_plus_circle));
				icon.setMinTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
				icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
				icon.setTextColor(ContextCompat.getColor(requireContext(), R.color.buttonBlue));
			}

		}
	}

	/**
	 * Holder for text comments, built over the nested views from onCreateViewHolder; taps on the
	 * avatar and on the name are routed to onClick.
	 */
	public class LineItemTextCommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public RoundedImageView userImage;
		public TextView usernameLabel;
		public TextView dateLabel;
		public CustomLinkTextView textLabel;

		public LineItemTextCommentViewHolder(View view) {
			super(view);
			userImage = view.findViewById(R.id.icon_indicator);
			usernameLabel = view.findViewById(R.id.username_label);
			dateLabel = view.findViewById(R.id.date_label);
			textLabel = view.findViewById(R.id.text_label);

			userImage.setType(2);
			usernameLabel.setTextColor(ContextCompat.getColor(requireContext(), R.color.black));
			usernameLabel.setBackgroundResource(R.drawable.cell_selector);
			usernameLabel.setOnClickListener(this);

			dateLabel.setTextColor(ContextCompat.getColor(requireContext(), R.color.lightGray));

			int padding = HelperFunctions.dpToPixels(8);
			textLabel.setPadding(0, padding, 0, padding);
			textLabel.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray));
			textLabel.setSingleLine(false);
			textLabel.setBackgroundColor(Color.TRANSPARENT);

			userImage.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// getAdapterPosition returns NO_POSITION while the row is pending layout or being
			// removed. Otherwise the position indexes arrayList directly, because the adapter
			// shares that list.
			int position = getAdapterPosition();
			if (position != RecyclerView.NO_POSITION) {
				int viewId = view.getId();
				LineItemComment comment = (LineItemComment) arrayList.get(position);
				if (viewId == R.id.icon_indicator || viewId == R.id.username_label) {
					// Opens the commenter's profile through the child fragment manager, passing
					// the display name and the userID string.
					MenuActivity.userProfileClicked(getChildFragmentManager(), comment.userDisplayName, String.valueOf(comment.userID));
				}
			}
		}
	}

	/**
	 * Holder for image comments. The attachment view is fixed at 120 dp square with 8 dp vertical
	 * margins, and tapping it opens the full preview.
	 */
	public class LineItemImageCommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public RoundedImageView userImage;
		public TextView usernameLabel;
		public TextView dateLabel;
		public RoundedImageView commentImage;

		public LineItemImageCommentViewHolder(View view) {
			super(view);
			userImage = view.findViewById(R.id.icon_indicator);
			usernameLabel = view.findViewById(R.id.username_label);
			dateLabel = view.findViewById(R.id.date_label);
			commentImage = view.findViewById(R.id.cell_image_view);

			userImage.setType(2);
			usernameLabel.setTextColor(ContextCompat.getColor(requireContext(), R.color.black));
			usernameLabel.setBackgroundResource(R.drawable.cell_selector);
			usernameLabel.setOnClickListener(this);

			dateLabel.setTextColor(ContextCompat.getColor(requireContext(), R.color.lightGray));

			int padding = HelperFunctions.dpToPixels(8);
			int imageViewSize = HelperFunctions.dpToPixels(120);

			RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(imageViewSize, imageViewSize);
			imageLayoutParams.setMargins(0, padding, 0, padding);
			commentImage.setLayoutParams(imageLayoutParams);

			commentImage.setAdjustViewBounds(true);
			commentImage.setScaleType(ImageView.ScaleType.CENTER);
			commentImage.setBackgroundResource(R.drawable.cell_selector_black_bg);
			commentImage.setOnClickListener(this);
			commentImage.setType(1);

			userImage.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			int position = getAdapterPosition();
			if (position != RecyclerView.NO_POSITION) {
				int viewId = v.getId();
				LineItemComment comment = (LineItemComment) arrayList.get(position);
				if (viewId == R.id.icon_indicator || viewId == R.id.username_label) {
					MenuActivity.userProfileClicked(getChildFragmentManager(), comment.userDisplayName, String.valueOf(comment.userID));
				} else if (viewId == R.id.cell_image_view) {
					// Previews the comment's imageUrl, which is either the server URL or, for a
					// comment just added, a local file URI.
					showCommentImagePreview(comment.imageUrl);
				}
			}
		}
	}

	/**
	 * Element values from a task definition, passed to the task dialogs as a Parcelable array. The
	 * Parcel constructor must read in the same order writeToParcel writes: task def ID string,
	 * element def ID long, value string.
	 */
	public static class LineItemTaskElementValues extends NektarBaseClass implements Parcelable {
		@SerializedName("WorkOrderTaskDefID")
		String workOrderTaskDefId;

		@SerializedName("ElementDefID")
		long elementDefId;

		@SerializedName("Value")
		String elementValue;

		protected LineItemTaskElementValues(Parcel in) {
			workOrderTaskDefId = in.readString();
			elementDefId = in.readLong();
			elementValue = in.readString();
		}

		/**
		 * Android looks for a public static field named exactly CREATOR when it rebuilds these
		 * objects from a Parcel.
		 */
		public static final Creator<LineItemTaskElementValues> CREATOR = new Creator<LineItemTaskElementValues>() {
			@Override
			public LineItemTaskElementValues createFromParcel(Parcel in) {
				return new LineItemTaskElementValues(in);
			}

			@Override
			public LineItemTaskElementValues[] newArray(int size) {
				return new LineItemTaskElementValues[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(workOrderTaskDefId);
			dest.writeLong(elementDefId);
			dest.writeString(elementValue);
		}
	}

	/**
	 * Asset entries of a task definition, also passed as a Parcelable array. Read and write both
	 * use the order asset ID, task def ID, asset number, identifier, and changing one without the
	 * other shifts every value.
	 */
	static class LineItemAssets extends NektarBaseClass implements Parcelable {
		@SerializedName("AssetID")
		String assetId;

		@SerializedName("WorkOrderTaskDefID")
		String workOrderTaskDefId;

		@SerializedName("AssetNumber")
		String assetNumber;

		@SerializedName("AssetIdentifier")
		String assetIdentifier;

		protected LineItemAssets(Parcel in) {
			assetId = in.readString();
			workOrderTaskDefId = in.readString();
			assetNumber = in.readString();
			assetIdentifier = in.readString();
		}

		public static final Creator<LineItemAssets> CREATOR = new Creator<LineItemAssets>() {
			@Override
			public LineItemAssets createFromParcel(Parcel in) {
				return new LineItemAssets(in);
			}

			@Override
			public LineItemAssets[] newArray(int size) {
				return new LineItemAssets[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(assetId);
			dest.writeString(workOrderTaskDefId);
			dest.writeString(assetNumber);
			dest.writeString(assetIdentifier);
		}
	}

	/**
	 * Callback that tells the host this screen changed data; it fires after a comment is added and
	 * after the status changes.
	 */
	public static interface OnChangeInitiatedListener {
		public void onChange();
	}

	private WorkOrderLineItemFragment.OnChangeInitiatedListener mOnChangeInitiatedListener;

	public void setOnChangeInitiatedListener(WorkOrderLineItemFragment.OnChangeInitiatedListener onChangeInitiatedListener) {
		mOnChangeInitiatedListener = onChangeInitiatedListener;
	}

	/**
	 * Does nothing when no listener has been set.
	 */
	public void triggerOnChangeListener() {
		if (mOnChangeInitiatedListener != null) {
			mOnChangeInitiatedListener.onChange();
		}
	}

	private void goToLineItemTaskAssets(LineItemsTaskDefs lineItemsTaskDefs) {
		// Shows the asset dialog as a child of this fragment, built from the shared argument
		// bundle.
		WorkOrderLineItemAssets lineItemAssets = WorkOrderLineItemAssets.Companion.newInstance(true, true, getLineItemAssetArgsBundle(lineItemsTaskDefs));
		lineItemAssets.show(getChildFragmentManager(), "LineItemTaskAssets");
	}

	/**
	 * Collects the arguments shared by both task dialogs. The three numeric IDs go through
	 * Integer.parseInt, so a null or non-numeric ID throws NumberFormatException. The nested
	 * arrays are passed as they are and may be null.
	 */
	private Bundle getLineItemAssetArgsBundle(LineItemsTaskDefs lineItemsTaskDefs) {
		Bundle bundle = new Bundle();
		bundle.putInt("workOrderID", Integer.parseInt(lineItemsTaskDefs.workOrderID));
		bundle.putInt("lineItemID", Integer.parseInt(lineItemsTaskDefs.lineItemID));
		bundle.putString("lineItemTitle", lineItemTitle);
		bundle.putString("lineItemTaskName", lineItemsTaskDefs.taskName);
		bundle.putInt("taskDefID", Integer.parseInt(lineItemsTaskDefs.taskDefID));
		bundle.putBoolean("hasViewPermission", lineItemsTaskDefs.hasViewPermission);
		bundle.putBoolean("hasCreatePermission", lineItemsTaskDefs.hasCreatePermission);
		bundle.putString("workOrderAssetNumber", assetNumber);
		bundle.putString("userStatus", userStatus);
		bundle.putBoolean("isUserAssigned", isUserAssigned);
		bundle.putBoolean("canRecordTasksToOtherAssets", lineItemsTaskDefs.tasksCanBeAgainstOtherAssets);
		bundle.putString("startDate", startDate);
		bundle.putString("status", status);
		bundle.putString("workOrderTaskDefID", lineItemsTaskDefs.workOrderTaskDefID);
		bundle.putParcelableArray("lineItemTaskInstances", lineItemsTaskDefs.taskInstances);
		bundle.putParcelableArray("lineItemAssets", lineItemsTaskDefs.lineItemAssets);
		bundle.putParcelableArray("lineItemTaskElementValues", lineItemsTaskDefs.lineItemTaskElementValues);

		return bundle;
	}

	private void goToLineItemTasksLegacy(LineItemsTaskDefs lineItemsTaskDefs) {
		// The legacy path goes straight to the single-asset task dialog.
		goToLineItemAssetTasks(lineItemsTaskDefs);
	}

	/**
	 * Used when V2 functions are off. The fragment's own asset from its arguments is paired with
	 * the task definition's ID and instances in a LineItemAsset, which is added to the shared
	 * bundle.
	 */
	private void goToLineItemAssetTasks(LineItemsTaskDefs lineItemsTaskDefs) {
		LineItemAsset lineItemAsset = new LineItemAsset(assetNumber, assetId, assetIdentifier, lineItemsTaskDefs.taskDefID, lineItemsTaskDefs.taskInstances, false);

		Bundle bundle = getLineItemAssetArgsBundle(lineItemsTaskDefs);
		bundle.putString("assetNumber", assetNumber);
		bundle.putParcelable("lineItemAsset", lineItemAsset);
		bundle.putParcelableArray("lineItemTaskInstances", lineItemsTaskDefs.taskInstances);

		// WorkOrderLineItemTasks
		WorkOrderLineItemTasks workOrderLineItemTasks = WorkOrderLineItemTasks.Companion.newInstance(true, false, bundle);
		workOrderLineItemTasks.show(getChildFragmentManager(), "WorkOrderLineItemTasks");
	}


	/**
	 * The row at selectedPosition must be the LineItemStatus, which onItemClick ensures. On
	 * confirmation that same object is updated in place and the row change is posted to run after
	 * the current UI pass. The host is then told through the change listener.
	 */
	public void createLineItemStatusDialog(final int selectedPosition) {
		final LineItemStatus lineItemStatus = (LineItemStatus) arrayList.get(selectedPosition);

		WorkOrderLineItemStatusDialog statusDialog = WorkOrderLineItemStatusDialog.newInstance();
		Bundle bundle = new Bundle();
		bundle.putString("workOrderID", workOrderID);
		bundle.putString("lineItemID", lineItemID);
		bundle.putString("selectedValue", lineItemStatus.statusName);
		statusDialog.setArguments(bundle);
		statusDialog.setOnDoneListener(new WorkOrderLineItemStatusDialog.OnDoneListener() {
			@Override
			public void onDone(String lineItemStatusDefID, String statusName, String statusColor) {
				lineItemStatus.lineItemStatusDefID = lineItemStatusDefID;
				lineItemStatus.statusName = statusName;
				lineItemStatus.statusColor = statusColor;

				if (recyclerView != null) recyclerView.post(() -> lineItemsViewAdapter.notifyItemChanged(selectedPosition));

				// Trigger the OnChangeListener.
				triggerOnChangeListener();
			}
		});

		statusDialog.show(getFragmentManager(), "dialog");
	}
}
