/*
 * Shows every stored task reference as a list in a dialog hosted by the asset summary tab
 * controller, and opens a task elements dialog when a reference is tapped. The asset comes in
 * through the fragment arguments, and buildDataSource refills the shared arrayList from
 * TaskReferences. initializeAdapter then either creates the adapter over that same list or, on
 * later refreshes, posts a change notification. The adapter keeps a reference to the fragment's
 * list rather than a copy, so refilling arrayList changes what is shown without a new adapter.
 * onItemClick copies the tapped reference's fields into a Bundle for TaskElementsFragment.
 */
package com.zenbeno.nektarapps.ViewAssetSummaryController.TaskTab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.CustomControls.TextDrawable;
import com.zenbeno.nektarapps.CustomUtils.Utils.DrawableUtils;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAsset;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskReferences;
import com.zenbeno.nektarapps.Functions.MessageFunctions;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarRefreshListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryTabControllerFragment;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescImageViewHolder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

//Lists the stored task references
//Clicking on a task reference opens its task elements
public class TaskReferencedFragment extends NektarToolbarRefreshListFragment {

	/**
	 * Read from the arguments and passed unchanged to each task elements dialog opened from this
	 * list.
	 */
	WorkingAsset currentAsset;
	TaskRefsViewAdapter taskRefsViewAdapter;
	String taskId;
	
	/**
	 * Sets the title and dialog mode; callers attach the arguments that getBundleParameters reads.
	 */
	public static TaskReferencedFragment newInstance()
	{
		TaskReferencedFragment taskReferencedFragment = new TaskReferencedFragment();
		taskReferencedFragment.setTitleResId(R.string.referenced_by_tasks_title_text).setShowAsDialog(true);
		return taskReferencedFragment;
	}
	
	
	@Override
	public void getBundleParameters() {
		
		// With no arguments both fields stay null, so any task dialog opened later gets a null
		// asset.
		Bundle extras = getArguments();
		
		if(extras != null)
		{
			currentAsset = (WorkingAsset) extras.getSerializable("currentAsset");
			// Falls back to an empty string when the arguments carry no taskId entry.
			taskId = extras.getString("taskId", "");
		}
		
	}


	@Override
	public void onSwipeRefresh() {
		
		// A pull-to-refresh reloads the whole list from storage rather than merging changes.
		buildDataSource();
	}
	
	
	/**
	 * The parent fragment must exist and be an AssetSummaryTabControllerFragment, or the cast or
	 * the call throws.
	 */
	public void goBackOrCloseDialog(boolean goBack) {

		AssetSummaryTabControllerFragment assetSummaryTabControllerFragment = (AssetSummaryTabControllerFragment) getParentFragment();

		assetSummaryTabControllerFragment.onTabControllerBackPressed(goBack);
		
	}
	
	
	@Override
	public void buildDataSource() {

		// Clearing first makes a refresh replace the rows; without it every refresh would append a
		// second copy of each reference.
		arrayList.clear();
		arrayList.addAll(TaskReferences.getAllTaskReferences());
		
		// Called only after the list is refilled, so the base class sees the new contents.
		super.buildDataSource();

	}
	
	
	@Override
	public void initializeAdapter() {
		
		// An adapter is created only once and only when there is data; an empty first load leaves
		// the RecyclerView without an adapter until a later call finds rows.
		if(arrayList != null && !arrayList.isEmpty() && recyclerView != null && recyclerView.getAdapter() == null)
		{
			recyclerView.setHasFixedSize(true);
			
			// The adapter gets the fragment's own list, so later buildDataSource calls update it
			// in place.
			taskRefsViewAdapter = new TaskRefsViewAdapter(arrayList);
			recyclerView.setAdapter(taskRefsViewAdapter);
		}
		else if(recyclerView != null && recyclerView.getAdapter() != null)
		{
            // The notification is posted to the UI queue so it runs after the current pass instead
            // of during it.
            recyclerView.post(new Runnable() { 
                @Override 
                public void run() { 
                	recyclerView.getAdapter().notifyDataSetChanged();
                } 
            });
		}
		
		super.initializeAdapter();
	}
	
	
	/**
	 * Only TaskReferences rows open a dialog; spacer rows and any other sender are ignored.
	 */
	@Override
	public void onItemClick(Object sender, View view, int position) {
		
		Object mObject = sender;
		
		if(mObject instanceof TaskReferences)
		{
			TaskReferences taskRef = (TaskReferences) mObject;
			
			// Keys here are the ones the task elements dialog reads; latitude and longitude go as
			// text, e.g. 12.5 becomes "12.5".
			Bundle bundle = new Bundle();
			
			bundle.putSerializable("currentAsset", currentAsset);
			bundle.putString("taskID", taskRef.getTaskId());
			bundle.putInt("taskDefID", taskRef.getTaskDefId());
			bundle.putString("taskName", taskRef.getTaskName());
			bundle.putString("operationName", taskRef.getOperationName());
			bundle.putString("taskDate", taskRef.getCreatedDate());
			bundle.putString("latitude", String.valueOf(taskRef.getLatitude()));
			bundle.putString("longitude", String.valueOf(taskRef.getLongitude()));
			bundle.putInt("createdByUserID", taskRef.getUserId());
			bundle.putString("createdByUsername", taskRef.getUserName());
			
			TaskElementsFragment fragment = TaskElementsFragment.newInstance();
			
			fragment.setArguments(bundle);
			// Using the child fragment manager ties the dialog's lifecycle to this fragment.
			fragment.show(getChildFragmentManager(), "TaskElements");
		}
	}
	
	
	/**
	 * Works on the list it is given, not a copy, so addItem and removeItem also change the
	 * fragment's arrayList.
	 */
	class TaskRefsViewAdapter extends RecyclerView.Adapter
	{
		
		ArrayList mList;
		
		public TaskRefsViewAdapter(ArrayList mList)
		{
			this.mList = mList;
		}

		
		@Override
		public int getItemCount() {
			
			return mList.size();
		}

		
		//305: task reference cell, 102: section spacer
		@Override
		public int getItemViewType(int position) {
			
			return (mList.get(position) instanceof TaskReferences ? 305 : 102);
		}
		
		
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			
			RecyclerView.ViewHolder	viewHolder = null;
			
			if(viewType == 100)
			{
				View cell = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_header, parent, false);
				
				viewHolder = new SectionHeaderViewHolder(cell)
								.setItemViewBackground(R.color.darkGray)
								.setHeaderAllCaps(false)
								.setHeaderTextSize(16)
								.setHeaderTextColor(ContextCompat.getColor(getContext(), R.color.white))
								.setDescriptionVisibility(View.VISIBLE)
								.setDescriptionTextSize(12)
								.setDescriptionTextColor(ContextCompat.getColor(getContext(), R.color.lightGray));
			}
			else if(viewType == 305)
			{
				View cell = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_image, parent, false);
				
				// Visibility and click setup happen once per created holder; binding only fills in
				// the text and image.
				viewHolder = new TitleDescImageViewHolder(cell)
								.setStartImageViewOnClick()
								.setEndIconVisibility(View.VISIBLE)
								.setCaptionViewVisibility(View.VISIBLE)
								.setCaptionView2Visibility(View.VISIBLE);
			}
			else if(viewType == 102)
			{
				View cell = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_spacer, parent, false);
				
				viewHolder = new SectionSpacerViewHolder(cell);
			}
			
			return viewHolder;
		}
		
		
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			
			// Only type 305 rows are bound; spacer cells carry no data.
			int cellType = getItemViewType(position);

			if(cellType == 305)
			{	
				// The cast holds because type 305 is returned only for TaskReferences rows.
				TaskReferences taskRef = (TaskReferences) getObjectAtPosition(position);
				TitleDescImageViewHolder titleDescImageViewHolder = (TitleDescImageViewHolder)viewHolder;
				
				final ImageView cellImageView = titleDescImageViewHolder.startImageView;

				//Insert the profile picture in the cell image view
				if(taskRef.getUserId() != 0)
				{
					// A non-zero user id loads the small avatar, showing a checkerboard while
					// loading and a user font icon if the load fails.
					Picasso.with(getContext())
							.load(MessageFunctions.getSmallAvatarUrlForUserId(taskRef.getUserId()))
							.placeholder(DrawableUtils.getVectorDrawableByResId(getContext(), R.drawable.ic_checkerboard_pattern))
							.error(new TextDrawable(getContext(), cellImageView.getResources(), getString(R.string.fa_user), 16, R.color.lightGray))
							.fit().centerInside()
							.into(cellImageView, new Callback() {
								
								@Override
								public void onSuccess() {
									
									//Remove the background color to show the transparency
									cellImageView.setBackground(null);
								}
								
								@Override
								public void onError() {
	
								}
							});
				}
				else
				{
					// Rows are recycled, so a pending load for an earlier row is cancelled before
					// clearing the image; otherwise it could land in this row later.
					Picasso.with(getContext()).cancelRequest(cellImageView);
					cellImageView.setImageDrawable(null);
				}
				
				titleDescImageViewHolder.titleView.setText(taskRef.getTaskName());
				
				TextView captionView = titleDescImageViewHolder.captionView;
				captionView.setTextColor(ContextCompat.getColor(getContext(), R.color.lightGray));
				captionView.setText(taskRef.getOperationName());
				
				TextView captionView2 = titleDescImageViewHolder.captionView2;
				captionView2.setTextColor(ContextCompat.getColor(getContext(), R.color.lightGray));
				captionView2.setText(taskRef.getUserName());
			}
		}
		
		
		public Object getObjectAtPosition(int position)
		{
			return mList.get(position);
		}
		
		
		/**
		 * Unlike removeItem this does not notify the adapter, so the caller must do so.
		 */
		public Object removeObjectAtPosition(int position)
		{
			return mList.remove(position);
		}
		
		
		/**
		 * Inserts and notifies only that position, so just the new row is laid out.
		 */
		public void addItem(int position, Object mObject)
		{
			mList.add(position, mObject);
            notifyItemInserted(position);
		}
		
		
		public void removeItem(int position)
		{
			mList.remove(position);
			notifyItemRemoved(position);
		}
		
	}//End of TaskRefsViewAdapter class

}//End of TaskReferencedFragment class
