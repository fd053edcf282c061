/*
 * Runs a two-section screen for giving an asset a new tag: the top section holds one asset row,
 * and once an asset is set a second section appears with a location choice and a scan button. Each
 * scan goes through a scan dialog, and the result type decides what happens: an asset item fills
 * the top row, and a String is taken as the new tag id and starts the replacement. The state lives
 * in preloadedTag, originalAssetId, originalAssetNumber and newTableHidden, and buildDataSource
 * rebuilds the shared arrayList from it. The inner adapter reads that same list by fixed
 * positions: index 1 holds the asset row and index 3 the location row. The validity check and the
 * replacement call run on a background thread, and dialogs and list resets are posted back to the
 * UI thread.
 */
package com.zenbeno.nektarapps.ReplaceTagController;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.CustomControls.CustomViews.SegmentedControl;
import com.zenbeno.nektarapps.CustomControls.CustomViews.SegmentedControlItem;
import com.zenbeno.nektarapps.Database.GeneralClasses.AssetExistence;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.Functions.NektarURLHandler;
import com.zenbeno.nektarapps.Functions.ScanFunctions;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ScanController.ScanRecordDialogFragment;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescImageViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescSegmentViewHolder;
import com.zenbeno.nektarapps.databinding.CellFooterScanButtonBinding;
import com.zenbeno.nektarapps.kotlin.Classes.AssetRecordItem;
import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass;
import com.zenbeno.nektarapps.kotlin.Classes.PreloadedItem;
import com.zenbeno.nektarapps.kotlin.ListViewCells.ScanFooter;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.ScanRecordViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Objects;

public class ReplaceTagFragment extends NektarToolbarListFragment {
    private static String TAG = ReplaceTagFragment.class.getCanonicalName();
    
    // ----------------- Static Constructors -----------------

    public static ReplaceTagFragment newInstance() {
        // Attaches the clear-all menu, whose item onOptionsItemSelected routes to clearAll.
        ReplaceTagFragment fragment = new ReplaceTagFragment();
        fragment.setMenuResIds(R.menu.menu_clear_all);

        return fragment;
    }


    /**
     * Starts from the plain factory so the menu is still set, then applies dialog mode and the
     * replace-tag title.
     */
    public static ReplaceTagFragment newInstance(boolean asDialog) {
        ReplaceTagFragment fragment = ReplaceTagFragment.newInstance();
        fragment.setShowAsDialog(asDialog).setTitleResId(R.string.menu_title_replace_tag);

        return fragment;
    }


    // ------------------------------------------------------------
    // ----------------- Class Implementation -------------------
    // ------------------------------------------------------------


	ReplaceTagTableViewAdapter replaceTagTableAdapter;
	/**
	 * Asset number of the asset to be retagged. Empty means none is picked, which selects the
	 * empty row layout and makes a tap on that row open the preload scan.
	 */
	String preloadedTag = "";
	/**
	 * Asset id sent to the replacement call; it is set only from a scan dialog result and reset to
	 * null by clearAll.
	 */
	String originalAssetId;
	String originalAssetNumber;
	
	String whichTableScanning;
	
	/**
	 * While true, buildNewTableDataSource adds nothing, so the list holds only the header and the
	 * asset row. setUpOriginalTable sets it to false and clearAll restores it. The scan dialog's
	 * force-scan-tag flag is set to its negation.
	 */
	boolean newTableHidden = true;
	
	
	// ----------------- Helper Methods -----------------

    @Override
    public void getBundleParameters() {
        Bundle arguments = getArguments();
        
        if (arguments != null) {
        	// Defaults to empty, so the later isEmpty checks do not meet null when the argument is
        	// missing.
        	preloadedTag = arguments.getString("preloadedTag", "");
		}
    }


    // ----------------- Menu Selection Methods -----------------

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.clear_all:
                clearAll();

                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }


    // ----------------- NektarClickInterface -----------------

    @Override
    public void onItemClick(final Object object, View view, int position) {
        // A tap on the location row flips the segment and the stored value together. With item1
        // checked (original), value becomes the current text and item2 is checked; with item2
        // checked, the reverse happens.
        if (replaceTagTableAdapter.getItemViewType(position) == TITLE_DESC_SEGMENT) {
            SegmentedControl segmentBar = view.findViewById(R.id.segment_control);
            RowItem rowItem = (RowItem)object;

            int checkedId = segmentBar.getCheckedRadioButtonId();

            if (checkedId == R.id.segment_control_item1) {
                rowItem.value = getString(R.string.current_static_text);

                segmentBar.check(R.id.segment_control_item2);

			} else if (checkedId == R.id.segment_control_item2) {
                rowItem.value = getString(R.string.original_static_text);

                segmentBar.check(R.id.segment_control_item1);
			}

            if (recyclerView != null && replaceTagTableAdapter != null) {
                // Rebinds the row after the click handling returns, so onBindViewHolder redraws
                // the segment from rowItem.value.
                recyclerView.post(() -> replaceTagTableAdapter.notifyItemChanged(position));
            }

        } else if (object instanceof AssetRecordItem) {
			// With no asset picked yet, any tap on the asset row opens the scan dialog in preload
			// mode.
			if (preloadedTag.isEmpty()) {
				preloadedScanRecord(ScanRecordDialogFragment.AssetValuePurpose.Preload);

				return;
			}

			Object tag = view.getTag();

			// If the view's tag holds value_text_view's id, the tap clears everything instead of
			// opening the summary. The tag is reset first so it does not affect the next tap.
			if (tag instanceof Integer && (int)tag == R.id.value_text_view) {
				view.setTag(null);

				clearAll();

				return;
			}

			PreloadedItem assetRecord = (PreloadedItem)object;
			openAssetSummary(assetRecord);
			
		} else if (object instanceof ScanFooter) {
            // The scan button asks for the new tag, and the dialog's String result reaches
            // returnedNewTagID.
            preloadedScanRecord(ScanRecordDialogFragment.AssetValuePurpose.Replace);
		}
    }


	/**
	 * Reveals the new-tag section by appending its three rows to arrayList, then posts a full
	 * refresh. Because it appends without clearing, the list should hold only the original section
	 * when this is called.
	 */
	public void setUpOriginalTable(String scannedTag) {
		originalAssetNumber = scannedTag;

		newTableHidden = false;
		
		buildNewTableDataSource();

		if (recyclerView != null && replaceTagTableAdapter != null) {
			final ReplaceTagTableViewAdapter adapter = replaceTagTableAdapter;
			recyclerView.post(adapter::notifyDataSetChanged);
		}
	}


	private void openAssetSummary(PreloadedItem assetRecord) {
		// Only the Yes button opens the summary, using the asset row's id and number.
		DialogInterface.OnClickListener yesListener = (dialog, which) -> NektarURLHandler.showAssetSummary(getChildFragmentManager(), assetRecord.getAssetId(), assetRecord.getAssetNumber());

		showAlertDialog(true, getString(R.string.preloaded_asset_title), getString(R.string.view_asset_summary_confirmation_msg, assetRecord.getAssetNumber()), getString(R.string.yes_button_text), yesListener, null, null);
	}


    // ----------------- NektarFragment Methods -----------------

    @Override
    public void buildDataSource() {
    	// Clearing first keeps repeated rebuilds from stacking rows, and the asset row always
    	// lands at index 1 after the header.
    	arrayList.clear();

    	arrayList.add(new SectionHeader(getString(R.string.original_tag_text), null));
    	// Built from the tag alone; scanPreloadedTagIfUnresolved later checks whether this row has
    	// an asset id.
    	arrayList.add(new PreloadedItem(preloadedTag != null ? preloadedTag : ""));

		buildNewTableDataSource();

    	super.buildDataSource();
    }


	/**
	 * Appends a header, the location row and the scan footer. With the section shown, the location
	 * RowItem sits at index 3, which is the position getItemViewType and returnedNewTagID use.
	 */
	public void buildNewTableDataSource() {
		if (newTableHidden) {
			return;
		}

		arrayList.add(new SectionHeader(getString(R.string.new_tag_text), null));
		// The location value starts as the original text, so the row first binds with the first
		// segment checked.
		arrayList.add(new RowItem(getString(R.string.location_text), getString(R.string.original_static_text)));
		arrayList.add(new ScanFooter());
	}

    
    @Override
    public void initializeAdapter() {
		// The first call creates the adapter over the shared arrayList and attaches it. Later
		// calls only post a full refresh, because the adapter already reads the same list.
		if (recyclerView != null && recyclerView.getAdapter() == null) {
			replaceTagTableAdapter = new ReplaceTagTableViewAdapter(arrayList);
			recyclerView.setAdapter(replaceTagTableAdapter);

		} else if (recyclerView != null && replaceTagTableAdapter != null) {
			final ReplaceTagTableViewAdapter adapter = replaceTagTableAdapter;
			recyclerView.post(adapter::notifyDataSetChanged);
		}

		super.initializeAdapter();

		// Runs after setup, so a tag that came in the arguments but is not yet matched to an asset
		// opens the preload scan at once.
		scanPreloadedTagIfUnresolved();
    }
    
    
    // ----------------- Datasource Methods -----------------
    
    private void showPreloadedItem(PreloadedItem assetItem) {
		// requireNonNull throws if the scan result has no asset number, before any state changes.
		preloadedTag = Objects.requireNonNull(assetItem.getAssetNumber());
		originalAssetNumber = assetItem.getAssetNumber();
		originalAssetId = assetItem.getAssetId();

		if (recyclerView != null && replaceTagTableAdapter != null) {
			// Swaps the asset row in place at index 1. The adapter's addItem also marks the last
			// row as changed.
			recyclerView.post(() -> {
				replaceTagTableAdapter.removeItem(1);
				replaceTagTableAdapter.addItem(1, assetItem);
			});

		}

		// Unhides and appends the new-tag section. The posted swap above touches only index 1, so
		// the rows appended here do not affect it.
		setUpOriginalTable(preloadedTag);
    }
    
    
    private void scanPreloadedTagIfUnresolved() {
		// Reads index 1, the asset row placed by buildDataSource, and opens the preload scan only
		// when a tag is known but that row has no asset id yet.
		Object object = arrayList.get(1);

		if (!preloadedTag.isEmpty() && object instanceof PreloadedItem && ((PreloadedItem) object).getAssetId().isEmpty()) {
			preloadedScanRecord(ScanRecordDialogFragment.AssetValuePurpose.Preload);
		}
    }
    
    
    public void clearAll() {
		// reset state and rebuild the list
		preloadedTag = "";
		originalAssetId = null;
		originalAssetNumber = null;

		// Hiding the section before the rebuild leaves only the header and the empty asset row.
		newTableHidden = true;

		buildDataSource();

		if (recyclerView != null && replaceTagTableAdapter != null) {
			final ReplaceTagTableViewAdapter adapter = replaceTagTableAdapter;
			recyclerView.post(adapter::notifyDataSetChanged);
		}
    }
    
    
    // ----------------- Scan Record Methods -----------------
    
	public void preloadedScanRecord(ScanRecordDialogFragment.AssetValuePurpose purpose) {
		// Only the preload purpose seeds the dialog with the current tag as its query.
		Bundle bundle = new Bundle();

		if (purpose == ScanRecordDialogFragment.AssetValuePurpose.Preload) {
			bundle.putString(ScanRecordDialogFragment.ArgumentKeys.PreloadedQuery.name(), preloadedTag);
		}

		// The force-scan-tag flag is on exactly when the new-tag section is showing.
		ScanRecordDialogFragment scanFragment = ScanRecordDialogFragment.Companion.newInstance(true, true, bundle).setAssetReturnPurpose(purpose).setForceScanTag(!newTableHidden);

		// The result type picks the path: an asset item fills the original row, and a String is
		// treated as the new tag id.
		scanFragment.setOnDoneListener(result -> {
			if (result instanceof PreloadedItem) {
				showPreloadedItem((PreloadedItem) result);

			} else if (result instanceof String) {
				returnedNewTagID((String) result);
			}
		});

		scanFragment.show(getChildFragmentManager(), "ScanRecordFragment");
	}

    
	public void returnedNewTagID(final String scannedTagId) {
		// Checks the network first. Any string other than Success is shown as the error message,
		// and nothing else runs.
		String reachabilitySuccess = getNetworkReachabilityString();

		if (reachabilitySuccess.equals("Success")) {
			showProgressBarLayout();

			// The validity check and the replacement run off the UI thread; every view change goes
			// back through runOnUiThread.
			Thread atomicThread = new Thread() {
				@Override
				public void run() {
					AssetExistence assetExistence = ScanFunctions.checkSingleAssetValidity(scannedTagId, false);
					String message;
					
					// A null check result or a detached fragment ends the thread early, with no
					// dialog shown.
					if (assetExistence == null) {
						return;
					}
					
					if (getActivity() == null) {
						return;
					}
					
					try {
						// Any existence value other than ASSET_DOES_NOT_EXIST is reported as the
						// tag already existing.
						if (assetExistence.existence != AssetExistence.ASSET_DOES_NOT_EXIST) {
							NektarApplication.vibrateAndMakeFailSound();

							getActivity().runOnUiThread(() -> {
								String errorTitle = getString(R.string.error_text);
								String errorMessage = getString(R.string.tag_already_exists_msg);

								showAlertDialog(errorTitle, errorMessage);
							});

						} else {
							// the new asset number is the final 11 characters of the scanned tag ID

							String newAssetNumber = scannedTagId.substring(scannedTagId.length() - 11);
							// Position 3 is the location row while the new-tag section is shown. A
							// null or empty value falls back to the original text.
							RowItem locationRowItem = (RowItem)replaceTagTableAdapter.getObjectAtPosition(3);

							String locationChoice = locationRowItem.value != null && !locationRowItem.value.isEmpty() ? locationRowItem.value : getString(R.string.original_static_text);

							// Sends the original asset id, the trimmed number and the location
							// choice, and shows the returned text as the status message. A
							// 15-character id keeps its last 11 characters; an id shorter than 11
							// makes substring throw, and the catch below then ends the thread.
							message = ScanFunctions.replaceTagWithOriginalID(originalAssetId, newAssetNumber, locationChoice);

							getActivity().runOnUiThread(() -> {
								String errorTitle = getString(R.string.replace_status_text);
								showAlertDialog(errorTitle, message);

								// Clearing after the status dialog resets the screen for the next
								// asset.
								clearAll();
							});
						}
						
						// Reached on both the already-exists path and the replaced path, so the
						// progress bar is hidden after either.
						getActivity().runOnUiThread(() -> hideProgressBarLayout());

					} catch(Exception e) {
						return;
					}
				}
			};
			
			atomicThread.start();
			
		} else {
			String errorTitle = getString(R.string.unable_to_connect_text);
			String errorMessage = reachabilitySuccess;

			showAlertDialog(errorTitle, errorMessage);
		}
	}
    
    
    // ----------------- Data Adapter/Item Types -----------------

	class RowItem extends NektarBaseClass {
		/**
		 * Label shown as the row title. value holds either the original or the current text and
		 * decides which segment is checked.
		 */
		public String rowLabel;
		public String value;

		public RowItem(String rowLabel) {
			this.rowLabel = rowLabel;
		}

		public RowItem(String rowLabel, String value) {
			this.rowLabel = rowLabel;
			this.value = value;
		}
	}


	/**
	 * View type codes compared in getItemViewType, onCreateViewHolder and onBindViewHolder; they
	 * only need to differ from one another.
	 */
	private final int REPLACE_TAG_SECTION_HEADER = 100;
    private final int REPLACE_TAG_SECTION_SPACER = 102;
    private final int REPLACE_TAG_SCAN_BUTTON = 103;
    private final int TITLE_DESC_SEGMENT = 215;
    private final int TITLE_DESC_IMAGE_PRELOADED_EMPTY = 308;
    private final int TITLE_DESC_IMAGE_PRELOADED_LOADED = 309;


    // ----------------- Table View Adapter -----------------

	public class ReplaceTagTableViewAdapter extends RecyclerView.Adapter {
		/**
		 * This is the fragment's arrayList itself, so rows that buildDataSource rebuilds appear
		 * after a notify.
		 */
		ArrayList mList;

		public ReplaceTagTableViewAdapter(ArrayList list) {
			this.mList = list;
		}


		@Override
		public int getItemCount() {
			return mList.size();
		}


		@Override
		public int getItemViewType(int position) {
			Object object = mList.get(position);

			if (object instanceof SectionHeader) {
				return REPLACE_TAG_SECTION_HEADER;

			} else if (object instanceof PreloadedItem) {
				// The asset row's type depends on the fragment's preloadedTag, not on the item, so
				// setting or clearing the tag changes the row's layout.
				boolean noPreloaded = preloadedTag.isEmpty();

				if (noPreloaded) {
					return TITLE_DESC_IMAGE_PRELOADED_EMPTY;
				}

				return TITLE_DESC_IMAGE_PRELOADED_LOADED;

			} else if (object instanceof ScanFooter) {
				return REPLACE_TAG_SCAN_BUTTON;
			}

			// An object of any other type at index 3 is the location row; anywhere else it becomes
			// a spacer.
			if (position == 3) {
				return TITLE_DESC_SEGMENT;
			}

			return REPLACE_TAG_SECTION_SPACER;
		}


		public Object getObjectAtPosition(int position) {
			return mList.get(position);
		}


		public Object removeObjectAtPosition(int position) {
			return mList.remove(position);
		}


		public void removeObject(Object object) {
			mList.remove(object);
		}


		public void addItem(int position, Object object) {
			mList.add(position, object);
			notifyItemInserted(position);
			// Besides the insert, marks the last row as changed so that it rebinds too.
			notifyItemChanged(mList.size() - 1);
		}


		public void removeItem(int position) {
			mList.remove(position);
			notifyItemRemoved(position);
		}


		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			BaseViewHolder viewHolder = null;

			View view;

			if (viewType == REPLACE_TAG_SECTION_HEADER) {
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_section_header, parent, false);
				viewHolder = new SectionHeaderViewHolder(view);
				
				((SectionHeaderViewHolder)viewHolder).setHeaderAllCaps(true);

			} else if (viewType == REPLACE_TAG_SCAN_BUTTON) {
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_footer_scan_button, parent, false);
				viewHolder = new ScanRecordViewHolder<>(CellFooterScanButtonBinding.bind(view)).shouldButtonInitiateItemViewClick().setButtonColorResource(R.drawable.button_blue).setButtonText(getString(R.string.scan_tag_text));

			} else if (viewType == TITLE_DESC_SEGMENT) {
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_title_caption_segment, parent, false);
				viewHolder = new TitleDescSegmentViewHolder(view);

			} else if (viewType == TITLE_DESC_IMAGE_PRELOADED_EMPTY) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_image, parent, false);
				viewHolder = new TitleDescImageViewHolder<>(view).useAsPreloadedEmpty();
				
			} else if (viewType == TITLE_DESC_IMAGE_PRELOADED_LOADED) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_image, parent, false);
				// The loaded row shows a photo sized between 50 and 60 dp and a clear label in the
				// value view. The caption stays hidden until binding finds an identifier.
				viewHolder = new TitleDescImageViewHolder<>(view)
						.useAsPreloadedLoaded()
						.setEndIconVisibility(View.GONE)
						.setStartImageRoundedEdges(0)
						.setStartImageViewVisibility(View.VISIBLE)
						.setStartImageMinHeight(HelperFunctions.dpToPixels(50))
						.setStartImageMinWidth(HelperFunctions.dpToPixels(50))
						.setStartImageMaxHeight(HelperFunctions.dpToPixels(60))
						.setStartImageMaxWidth(HelperFunctions.dpToPixels(60))
						.setValueViewText(getString(R.string.clear_button_text))
						.setValueViewTextColor(ContextCompat.getColor(getContext(), R.color.blueHighlight))
						.setCaptionViewVisibility(View.GONE);

			} else if (viewType == REPLACE_TAG_SECTION_SPACER) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_spacer, parent, false);
				viewHolder = new SectionSpacerViewHolder(view);
			}

			return viewHolder;
		}


		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			int itemType = getItemViewType(position);

			Object object = mList.get(position);

			if (itemType == REPLACE_TAG_SECTION_HEADER) {
				SectionHeader dataObject = (SectionHeader)object;

				SectionHeaderViewHolder header = (SectionHeaderViewHolder)holder;
				header.headerLabel.setFormattedText(dataObject.headerName);

			} else if (itemType == TITLE_DESC_SEGMENT) {
				RowItem item = (RowItem)object;
				TitleDescSegmentViewHolder segControlViewHolder = (TitleDescSegmentViewHolder)holder;

				segControlViewHolder.titleView.setText(item.rowLabel);

				SegmentedControlItem segmentItem1 = segControlViewHolder.segmentItem1;
				segmentItem1.setText(getString(R.string.original_static_text));

				SegmentedControlItem segmentItem2 = segControlViewHolder.segmentItem2;
				segmentItem2.setText(getString(R.string.current_static_text));

				// Any value other than the original text, including the current text, checks the
				// second segment.
				if (item.value.equals(getString(R.string.original_static_text))) {
					segmentItem1.setChecked(true);

				} else {
					segmentItem2.setChecked(true);
				}

			} else if (itemType == TITLE_DESC_IMAGE_PRELOADED_EMPTY) {
				TitleDescImageViewHolder viewHolder = (TitleDescImageViewHolder)holder;

				viewHolder.titleView.setText(getString(R.string.replace_tag_select_asset_msg));
				viewHolder.titleView.setTextColor(getResources().getColor(R.color.defaultTextGray));

				viewHolder.captionView.setText(getString(R.string.preload_asset_title));
				viewHolder.captionView.setTextColor(getResources().getColor(R.color.blueHighlight));

			} else if (itemType == TITLE_DESC_IMAGE_PRELOADED_LOADED) {
				// The loaded row is read as an asset record for its number, identifier and photo.
				AssetRecordItem assetItem = (AssetRecordItem)getObjectAtPosition(position);

				TitleDescImageViewHolder viewHolder = (TitleDescImageViewHolder)holder;

				viewHolder.titleView.setText(assetItem.getAssetNumber());

				// Only a non-empty identifier reveals the caption that was hidden when the holder
				// was created.
				if (!assetItem.getAssetIdentifier().isEmpty()) {
					viewHolder.captionView.setText(assetItem.getAssetIdentifier());
					viewHolder.setCaptionViewVisibility(View.VISIBLE);
				}

				// Picasso loads the photo data into the start image, showing the checkerboard
				// until it arrives and scaling it to fit inside the view.
				Picasso.with(getContext()).load(assetItem.getPhotoData()).placeholder(R.drawable.ic_checkerboard_pattern).fit().centerInside().into(viewHolder.startImageView);
			}
		}

	}

}
