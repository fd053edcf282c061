/*
 * Builds a read-only detail list for one locally cached asset or task, chosen by the "id" and
 * "type" values from the fragment's arguments. preBuildDataSource clears the inherited arrayList
 * and refills it in display order: a summary row, an optional error banner, section headers with
 * their field rows, photos or contacts, and finally a spacer and a static map row. buildDataSource
 * appends a closing spacer, and initializeAdapter either attaches ItemDetailsAdapter over that
 * same list or posts a refresh of the existing adapter. The adapter turns each row object's class
 * into a numeric view type, inflates the matching view holder and binds it, while onItemClick
 * routes taps by row class to a text viewer or a full-screen image preview.
 */
package com.zenbeno.nektarapps.OfflineCacheController.CachedDataDetails;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomControls.CustomViews.CustomLinkTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeCheckBox;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.RoundedImageView;
import com.zenbeno.nektarapps.CustomDialogsController.ImagePreviewView;
import com.zenbeno.nektarapps.CustomDialogsController.TextViewerDialog;
import com.zenbeno.nektarapps.CustomUtils.Utils.DrawableUtils;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.LocationElement;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAsset;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElement;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElementObject;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetSection;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingContact;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElement;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElementObject;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskSection;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.MapController.Location;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewHolderClasses.EmptyTextViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescCheckboxViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescImageViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescValueViewHolder;
import com.zenbeno.nektarapps.databinding.CellImageBinding;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionSpacer;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.ImageViewHolder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OfflineCacheDataDetailsFragment extends NektarToolbarListFragment {
    /**
     * Read once, when the fragment is constructed; on the asset path it selects the sectioned
     * layout (captions shown, one header per section) over the single-header layout.
     */
    private boolean isBetaEnabled = UserConstants.allowV2Functions();
    /**
     * Boxed, so it stays null when the fragment has no arguments, and it becomes -1 when the
     * arguments lack an "id" key; either value is passed unchanged to the cache lookups.
     */
    private Integer id;

    /**
     * An int field starts at 0, which equals TYPE_ASSET, so a fragment without arguments takes the
     * asset path.
     */
    private int type;
    /**
     * Compared with == in preBuildDataSource and showPicturePreview; a value other than 0 or 1
     * fills no rows, while showPicturePreview treats anything but TYPE_ASSET as a task.
     */
    public static int TYPE_TASK = 1;
    public static int TYPE_ASSET = 0;

    /**
     * Only the title and the non-dialog mode are set here; the "id" and "type" values must arrive
     * in an arguments Bundle, or the defaults described on the fields apply.
     */
    public static OfflineCacheDataDetailsFragment newInstance() {
        OfflineCacheDataDetailsFragment fragment = new OfflineCacheDataDetailsFragment();
        fragment.setTitleResId(R.string.menu_title_offline_cache).setShowAsDialog(false);
        return fragment;
    }

    @Override
    public void getBundleParameters() {
        Bundle args = getArguments();
        if (args != null) {
            // getInt falls back to -1 when the key is missing, so a missing id reaches the lookups
            // as -1 rather than null.
            id = args.getInt("id", -1);
            type = args.getInt("type", TYPE_ASSET);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The back button is requested only when the fragment fills a MenuActivity screen; in
        // dialog mode the activity's toolbar is left alone.
        if (!showAsDialog) {
            if (getActivity() instanceof MenuActivity)
                ((MenuActivity) getActivity()).showBackButton();
        }
    }

    @Override
    public void preBuildDataSource() {
        // The list is cleared first so that a repeated build does not duplicate every row.
        arrayList.clear();

        // Each fetch method appends rows in the order they will appear, so the order of calls
        // inside them is the on-screen order.
        if (type == TYPE_TASK)
            fetchTaskSectionsAndElements();
        else if (type == TYPE_ASSET) {
            if (isBetaEnabled)
                fetchAssetTSectionsAndElements();
            else
                fetchAssetSectionsAndElements();
        }

        super.preBuildDataSource();
    }

    @Override
    public void buildDataSource() {
        // The empty check runs before the spacer is appended, so the empty view appears when no
        // fetch added a row (for example, an unknown id), yet the list handed on is never empty.
        if (arrayList.isEmpty())
            showEmptyView(true, getString(R.string.fa_exclamation_triangle), getString(R.string.menu_title_offline_cache), getString(R.string.no_items_to_show_msg));

        //add a spacer at the end
        arrayList.add(new SectionSpacer());

        super.buildDataSource();
    }

    /**
     * Single-header asset layout: a summary row (asset number, created date, last modified), an
     * optional error row, one details header, caption-less field rows, then photos and the
     * location map.
     */
    public void fetchAssetSectionsAndElements() {
        // get asset
        WorkingAsset cachedAsset = WorkingAsset.getCachedAssetByCachedId(id);
        // A missing cached asset adds nothing, which leaves the list empty and triggers the empty
        // view in buildDataSource.
        if (cachedAsset != null) {

            // check for error messages too
            arrayList.add(new OperationRow(cachedAsset.assetNumber, cachedAsset.createdDate, cachedAsset.lastModified));
            // The red error row is added only when the cached message has text.
            if (!cachedAsset.getMessage().isEmpty())
                arrayList.add(new Error(cachedAsset.getMessage()));

            arrayList.add(new SectionHeader(getString(R.string.asset_details_header_text), null));

            // get fields for asset
            List<WorkingAssetElement> workingAssetElements = WorkingAssetElement.getWorkingAssetElements(cachedAsset.id);

            for (WorkingAssetElement assetElement : workingAssetElements) {
                switch (assetElement.getType()) {
                    case CheckBox:
                        // Only "true" in any letter case or exactly "1" counts as checked; for
                        // example "TRUE" gives true, while "yes", "0" or null give false.
                        boolean checkBoxValue = assetElement.value != null && (assetElement.value.equalsIgnoreCase("true") || assetElement.value.equals("1"));
                        arrayList.add(new CheckboxElement(assetElement.getAlias(), "", checkBoxValue));
                        break;
                    case List:
                    // Element types without a case in this switch add no row at all.
                    case TextBox:
                    case Numeric:
                    case Slider:
                    case Date:
                    case Time:
                        // remove alias if child is present
                        arrayList.add(new GenericTextElement(assetElement.isChild ? "" : assetElement.getAlias(), "", assetElement.getValue()));
                        break;
                    case Photo:
                        // For picture rows, value holds the stored object id as text, which
                        // showPicturePreview parses later; only the icon glyph differs between
                        // photo, signature and sketch.
                        arrayList.add(new GenericPictureElement(assetElement.getAlias(), "", assetElement.getValue(), getString(R.string.fa_camera)));
                        break;
                    case Signature:
                        arrayList.add(new GenericPictureElement(assetElement.getAlias(), "", assetElement.getValue(), getString(R.string.fa_custom_write)));
                        break;
                    case Sketch:
                        arrayList.add(new GenericPictureElement(assetElement.getAlias(), "", assetElement.getValue(), getString(R.string.fa_paint_brush)));
                        break;
                }
            }

            // check for photo/image objects and add them accordingly
            fetchAssetPhotos(cachedAsset);

            loadLocationItem(cachedAsset.getSpatialString());
        }
    }

    /**
     * Sectioned asset layout: the same summary and error rows, then one collapsible header per
     * cached section, each followed by its elements with their captions, then photos and the
     * location map.
     */
    public void fetchAssetTSectionsAndElements() {
        // get asset
        WorkingAsset cachedAsset = WorkingAsset.getCachedAssetByCachedId(id);
        if (cachedAsset != null) {
            // check for error messages too
            String assetDescriptor = cachedAsset.assetClass + " > " + cachedAsset.assetType + " > " + cachedAsset.assetSubType;
            arrayList.add(new OperationRow(cachedAsset.assetNumber, assetDescriptor, cachedAsset.lastModified));
            if (!cachedAsset.getMessage().isEmpty())
                arrayList.add(new Error(cachedAsset.getMessage()));

            List<WorkingAssetSection> cachedAssetSections = WorkingAssetSection.getAssetSectionsByAssetId(cachedAsset.id);

            for (WorkingAssetSection section : cachedAssetSections) {
                // Each header carries the section's definition id, name and description, plus the
                // section's collapsed-by-default flag.
                arrayList.add(new SectionHeader(section.sectionDefId, section.sectionName, section.getSectionDescription(), true, section.isCollapsedByDefault));
                // get fields for asset
                List<WorkingAssetElement> workingAssetElements = section.getElementsForSection();

                for (WorkingAssetElement assetElement : workingAssetElements) {
                    switch (assetElement.getType()) {
                        case CheckBox:
                            boolean checkBoxValue = assetElement.value != null && (assetElement.value.equalsIgnoreCase("true") || assetElement.value.equals("1"));
                            arrayList.add(new CheckboxElement(assetElement.getAlias(), assetElement.getCaption(), checkBoxValue));
                            break;
                        case List:
                        case TextBox:
                        case Numeric:
                        case Slider:
                        case Date:
                        case Time:
                            // remove alias if child is present
                            arrayList.add(new GenericTextElement(assetElement.isChild ? "" : assetElement.getAlias(), assetElement.getCaption(), assetElement.getValue()));
                            break;
                        case Photo:
                            arrayList.add(new GenericPictureElement(assetElement.getAlias(), assetElement.getCaption(), assetElement.getValue(), getString(R.string.fa_camera)));
                            break;
                        case Signature:
                            arrayList.add(new GenericPictureElement(assetElement.getAlias(), assetElement.getCaption(), assetElement.getValue(), getString(R.string.fa_custom_write)));
                            break;
                        case Sketch:
                            arrayList.add(new GenericPictureElement(assetElement.getAlias(), assetElement.getCaption(), assetElement.getValue(), getString(R.string.fa_paint_brush)));
                            break;
                    }
                }
            }

            // check for photo/image objects and add them accordingly
            fetchAssetPhotos(cachedAsset);

            loadLocationItem(cachedAsset.getSpatialString());
        }
    }

    /**
     * Task layout: a summary row (task name, operation name, date), an optional error row, one
     * header per task section with its element rows, then the contacts block and the location map.
     */
    public void fetchTaskSectionsAndElements() {
        WorkingTask cachedTask = WorkingTask.getWorkingTaskById(id, false);
        if (cachedTask != null) {
            // check for error messages too
            arrayList.add(new OperationRow(cachedTask.getTaskName(), cachedTask.getOperationName(), cachedTask.getDate()));
            if (!cachedTask.getMessage().isEmpty())
                arrayList.add(new Error(cachedTask.getMessage()));

            // Sections are fetched by the numeric value of the task's boxed id.
            List<WorkingTaskSection> taskSections = WorkingTaskSection.getTaskSectionsByTaskId(cachedTask.id.intValue());
            for (WorkingTaskSection section : taskSections) {
                arrayList.add(new SectionHeader(section.sectionId, section.sectionName, section.getSectionDescription(), true, section.isCollapsedByDefault));
                // get fields for this section
                List<WorkingTaskElement> elementsForSection = section.getElementsForSection();

                for (WorkingTaskElement taskElement : elementsForSection) {
                    switch (taskElement.getElementType()) {
                        case CheckBox:
                            boolean checkBoxValue = taskElement.value != null && (taskElement.value.equalsIgnoreCase("true") || taskElement.value.equals("1"));
                            arrayList.add(new CheckboxElement(taskElement.getMobileLabel(), taskElement.getCaption(), checkBoxValue));
                            break;
                        case List:
                        case TextBox:
                        case Numeric:
                        case Slider:
                        case Date:
                        case Time:
                            // Task text rows always keep their label; the child check from the
                            // asset paths is not applied here.
                            arrayList.add(new GenericTextElement(taskElement.getMobileLabel(), taskElement.getCaption(), taskElement.getValue()));
                            break;
                        case Photo:
                            arrayList.add(new GenericPictureElement(taskElement.getMobileLabel(), taskElement.getCaption(), taskElement.getValue(), getString(R.string.fa_camera)));
                            break;
                        case Signature:
                            arrayList.add(new GenericPictureElement(taskElement.getMobileLabel(), taskElement.getCaption(), taskElement.getValue(), getString(R.string.fa_custom_write)));
                            break;
                        case Sketch:
                            arrayList.add(new GenericPictureElement(taskElement.getMobileLabel(), taskElement.getCaption(), taskElement.getValue(), getString(R.string.fa_paint_brush)));
                            break;
                    }
                }
            }

            // get contacts
            fetchContacts(cachedTask);

            // Latitude and longitude are first turned into a spatial point string, so tasks reach
            // the same map-URL builder as assets.
            loadLocationItem(Location.getSpatialPointForLatLong(cachedTask.latitude, cachedTask.longitude));
        }
    }

    /**
     * Appends one text row for each contact that has both a non-empty name and a non-empty email;
     * contacts missing either are skipped.
     */
    public void fetchContacts(WorkingTask cachedTask) {
        List<WorkingContact> allTaskContacts = WorkingContact.getAllContactsForTask(cachedTask.id.intValue());
        if (!allTaskContacts.isEmpty()) {
            for (WorkingContact cachedContact : allTaskContacts) {
                if (cachedContact.name != null && !cachedContact.name.isEmpty() &&
                        cachedContact.email != null && !cachedContact.email.isEmpty()) {
                    // A ContactRow is a GenericTextElement, so it binds as a text row and a tap
                    // opens the text viewer with the email as its value; the email is also passed
                    // as the fourth argument.
                    arrayList.add(new ContactRow(cachedContact.id.intValue(), cachedContact.name, cachedContact.email, cachedContact.email));
                }
            }

            // The comment row depends on the task having at least one stored contact, even if
            // every contact was filtered out above; it is preceded by its own spacer.
            if (!cachedTask.getNotificationComment().isEmpty()) {
                arrayList.add(new SectionSpacer());
                // The two-argument constructor leaves caption null, so the adapter hides the
                // caption line and shows the comment as the value.
                arrayList.add(new GenericTextElement(getString(R.string.comments_text), cachedTask.getNotificationComment()));
            }
        }
    }

    /**
     * Adds a photos header and one AssetPhoto row per stored image object; with no objects,
     * neither the header nor any rows appear.
     */
    public void fetchAssetPhotos(WorkingAsset cachedAsset) {
        //check for photo/image objects and add them accordingly
        List<WorkingAssetElementObject> workingAssetElementObjectList = WorkingAssetElementObject.getAllWorkingAssetElementObjectByAssetId(cachedAsset.id);
        if (!workingAssetElementObjectList.isEmpty()) {
            arrayList.add(new SectionHeader(getString(R.string.asset_photos_header_text), null));
            for (WorkingAssetElementObject elementObject : workingAssetElementObjectList) {
                // Each object's bytes are converted to a File now, at build time, so the adapter
                // and the preview work from files rather than byte arrays.
                arrayList.add(new AssetPhoto(elementObject.id.intValue(), HelperFunctions.convertByteArrayToFile(elementObject.data), elementObject.comment));
            }
        }
    }

    /**
     * Appends a spacer and a map row every time it is called, whatever the spatial string holds;
     * the URL comes from Location.constructStaticMapUrl, and selectedType later serves as the
     * preview subtitle.
     */
    public void loadLocationItem(String spatialString) {
        LocationElement locationElement = new LocationElement();
        locationElement.staticMapUrl = Location.constructStaticMapUrl(spatialString);
        locationElement.selectedType = getString(R.string.device_location_text);
        locationElement.hasPermission = true;

        arrayList.add(new SectionSpacer());
        arrayList.add(locationElement);
    }

    /**
     * Set only when initializeAdapter first attaches an adapter; later builds reuse it through
     * recyclerView.getAdapter().
     */
    public ItemDetailsAdapter cachedDataAdapter;

    @Override
    public void initializeAdapter() {

        // The first build attaches a new adapter; later builds keep the existing adapter, which
        // already points at the same arrayList, and only notify it.
        if (arrayList != null && !arrayList.isEmpty() &&
                recyclerView != null && recyclerView.getAdapter() == null) {
            // Tells RecyclerView that content changes do not resize the list view itself, so it
            // can skip a layout pass on updates.
            recyclerView.setHasFixedSize(true);
            // The adapter keeps a reference to arrayList rather than a copy, so refilling the list
            // and notifying is enough to redraw.
            cachedDataAdapter = new ItemDetailsAdapter(getContext(), arrayList);
            recyclerView.setAdapter(cachedDataAdapter);
        } else if (recyclerView != null && recyclerView.getAdapter() != null) {
            // The refresh is posted to the view's message queue rather than run inline, and the
            // runnable checks recyclerView again because the field may be null by the time it
            // runs.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (recyclerView != null) {
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                }
            });
        }
        super.initializeAdapter();
    }

    @Override
    public void onItemClick(Object clickedObject, View v, int adapterPosition) {
        // GenericPictureElement extends GenericTextElement, so it must be tested first; ContactRow
        // also extends GenericTextElement and therefore falls into the text branch.
        if (clickedObject instanceof GenericPictureElement) {
            showPicturePreview((GenericPictureElement) clickedObject);
        } else if (clickedObject instanceof GenericTextElement) {
            GenericTextElement thisElement = (GenericTextElement) clickedObject;
            // Empty or null values open nothing, so tapping a "no data" row has no effect.
            if (thisElement.value != null && !thisElement.value.isEmpty()) {
                Bundle args = new Bundle();
                args.putString("elementLabel", thisElement.mobileLabel);
                args.putString("value", thisElement.value);
                TextViewerDialog taskTextViewer = TextViewerDialog.newInstance(args);
                taskTextViewer.show(getChildFragmentManager(), "TaskTextViewer");
            }
        } else if (clickedObject instanceof AssetPhoto) {
            AssetPhoto photo = (AssetPhoto) clickedObject;
            // Asset photos are previewed from the File built in fetchAssetPhotos, titled with the
            // photos header and subtitled with the photo's comment.
            showPicturePreview(photo.photo, getString(R.string.asset_photos_header_text), photo.photoComment);
        } else if (clickedObject instanceof LocationElement) {
            LocationElement thisElement = (LocationElement) clickedObject;
            showPicturePreview(thisElement.staticMapUrl, getString(R.string.location_title_text), thisElement.selectedType);
        } else {
            super.onItemClick(clickedObject, v, adapterPosition);
        }
    }

    /**
     * Resolves a picture row's value as an integer object id, loads that object's bytes from the
     * asset or task object table, writes them to a file and previews it titled with the row's
     * label and caption. A non-numeric value (for example "Error") returns silently, as does a
     * missing object or empty data.
     */
    public void showPicturePreview(GenericPictureElement thisElement) {
        if (thisElement.value != null && !thisElement.value.isEmpty()) {
            byte[] data = null;
            int objectId;
            try {
                objectId = Integer.parseInt(thisElement.value);
            } catch (NumberFormatException e) {
                return;
            }
            // The fragment's type picks the table, so the same id string can refer to different
            // objects in asset and task mode.
            if (type == TYPE_ASSET) {
                WorkingAssetElementObject assetObject = WorkingAssetElementObject.getObjectById(objectId);
                if (assetObject != null)
                    data = assetObject.getData();
            } else {
                WorkingTaskElementObject taskObject = WorkingTaskElementObject.getObjectById(objectId);
                if (taskObject != null)
                    data = taskObject.getData();
            }
            if (data != null && data.length > 0) {
                showPicturePreview(HelperFunctions.convertByteArrayToFile(data), thisElement.mobileLabel, thisElement.caption);
            }
        }
    }

    /**
     * Shows a full-screen popup centred over the fragment's view; a null or zero-length file is
     * ignored. It needs an attached activity and a created view, because both getActivity() and
     * getView() are dereferenced.
     */
    public void showPicturePreview(File photo, String title, String subTitle) {
        if (photo != null && photo.length() > 0) {
            @SuppressLint("InflateParams") View customView = getActivity().getLayoutInflater().inflate(R.layout.fragment_photo_preview, null);
            ImagePreviewView fullSizeImage = new ImagePreviewView(getContext(), customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            fullSizeImage.setPreviewImage(photo);
            fullSizeImage.setUpTopToolbar(-1, title, subTitle);
            fullSizeImage.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Same popup as the File overload but loads from a URL, used for the static map; a null or
     * empty URL is ignored.
     */
    public void showPicturePreview(String url, String title, String subTitle) {
        if (url != null && !url.isEmpty()) {
            @SuppressLint("InflateParams") View customView = getActivity().getLayoutInflater().inflate(R.layout.fragment_photo_preview, null);
            ImagePreviewView fullSizeImage = new ImagePreviewView(getContext(), customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            fullSizeImage.setPreviewImage(url);
            fullSizeImage.setUpTopToolbar(-1, title, subTitle);
            fullSizeImage.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Adapter over the fragment's row objects. View type codes: 100 section header, 101 summary
     * row, 102 spacer (also the fallback), 201 text, 206 checkbox, 207 picture, 211 map, 301
     * error, 303 asset photo; onCreateViewHolder and onBindViewHolder must stay in step with
     * getItemViewType.
     */
    public static class ItemDetailsAdapter extends RecyclerView.Adapter {
        public Context context;
        public ArrayList mList;

        /**
         * This form leaves context null, while inflation, colours and Picasso all read it; the
         * fragment uses the two-argument form.
         */
        public ItemDetailsAdapter(ArrayList aMockupObjects) {
            this.mList = aMockupObjects;
        }

        public ItemDetailsAdapter(Context aContext, ArrayList aMockupObjects) {
            this.context = aContext;
            this.mList = aMockupObjects;
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public int getItemViewType(int position) {
            Object clickableObject = mList.get(position);
            // Order matters where classes inherit: GenericPictureElement is tested before
            // GenericTextElement, so pictures get 207, and ContactRow rows get 201.
            if (clickableObject instanceof OperationRow)
                return 101;
            if (clickableObject instanceof SectionHeader)
                return 100;
            if (clickableObject instanceof CheckboxElement)
                return 206;
            if (clickableObject instanceof GenericPictureElement)
                return 207;
            if (clickableObject instanceof GenericTextElement)
                return 201;
            if (clickableObject instanceof SectionSpacer)
                return 102;
            if (clickableObject instanceof LocationElement)
                return 211;
            if (clickableObject instanceof Error)
                return 301;
            if (clickableObject instanceof AssetPhoto)
                return 303;
            // Any unrecognised row object is drawn as an empty spacer cell rather than failing.
            return 102;
        }

        public Object getObjectAtPosition(int position) {
            return mList.get(position);
        }

        /**
         * Unlike removeItem, this does not notify the adapter, so a caller must notify before the
         * next layout.
         */
        public Object removeObjectAtPosition(int position) {
            return mList.remove(position);
        }

        /**
         * Because mList is the fragment's arrayList, insertions here also change the fragment's
         * list.
         */
        public void addItem(int position, Object clickableObject) {
            mList.add(position, clickableObject);
            notifyItemInserted(position);
        }

        public void removeItem(int position) {
            mList.remove(position);
            notifyItemRemoved(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewholder = null;
            View inflatedView = null;

            // Every code that getItemViewType can return has a case here; a code without a case
            // would return a null holder.
            switch (viewType) {
                case 100:
                    inflatedView = LayoutInflater.from(context).inflate(R.layout.cell_section_header, parent, false);
                    viewholder = new SectionHeaderViewHolder<>(inflatedView)
                            .setHeaderAllCaps(true)
                            .findLinksInDescription()
                            .setDescriptionTextSize(12);
                    break;
                case 101:
                    inflatedView = LayoutInflater.from(context).inflate(R.layout.cell_section_header, parent, false);
                    // The summary row reuses the section header layout but turns on both
                    // description lines for the two subtitles, with white text on a dark
                    // background.
                    viewholder = new SectionHeaderViewHolder<>(inflatedView)
                            .setItemViewBackground(R.color.darkGray)
                            .setHeaderAllCaps(false)
                            .setHeaderTextColor(ContextCompat.getColor(context, R.color.white))
                            .setHeaderTextSize(16)
                            .setDescriptionVisibility(View.VISIBLE)
                            .setDescriptionTextSize(12)
                            .setDescriptionTextColor(ContextCompat.getColor(context, R.color.lightGray))
                            .setDescription2Visibility(View.VISIBLE)
                            .setDescription2TextSize(12)
                            .setDescription2TextColor(ContextCompat.getColor(context, R.color.lightGray));
                    break;
                case 206:
                    inflatedView = LayoutInflater.from(context).inflate(R.layout.cell_title_caption_checkbox, parent, false);
                    viewholder = new TitleDescCheckboxViewHolder<>(inflatedView)
                            .setItemViewMinHeight(HelperFunctions.dpToPixels(40))
                            .setItemViewBackground(R.drawable.cell_selector);
                    break;
                case 201:
                    inflatedView = LayoutInflater.from(context).inflate(R.layout.cell_title_caption_value, parent, false);
                    viewholder = new TitleDescValueViewHolder<>(inflatedView)
                            .setItemViewMinHeight(HelperFunctions.dpToPixels(40))
                            .setItemViewBackground(R.drawable.cell_selector);
                    break;
                case 207:
                    inflatedView = LayoutInflater.from(context).inflate(R.layout.cell_title_caption_disclosure, parent, false);
                    viewholder = new TitleDescDisclosureViewHolder<>(inflatedView)
                            .setEndIconAlpha(1)
                            .setStartIconVisibility(View.GONE)
                            .setItemViewBackground(R.drawable.cell_selector);
                    break;
                case 211:
                    inflatedView = LayoutInflater.from(context).inflate(R.layout.cell_image, parent, false);
                    // This holder is built from the view binding of the inflated cell rather than
                    // from the raw view.
                    viewholder = new ImageViewHolder<>(CellImageBinding.bind(inflatedView))
                            .setupImageFullWidth();
                    break;
                case 102:
                    inflatedView = LayoutInflater.from(context).inflate(R.layout.cell_section_spacer, parent, false);
                    viewholder = new SectionSpacerViewHolder<>(inflatedView);
                    break;
                case 301:
                    inflatedView = LayoutInflater.from(context).inflate(R.layout.cell_error_text, parent, false);
                    // The error banner is bold white text on a red background.
                    viewholder = new EmptyTextViewHolder(inflatedView)
                            .makeTextBold()
                            .setEmptyTextViewColor(Color.WHITE)
                            .setItemViewBackground(R.color.pureRed);
                    break;
                case 303:
                    inflatedView = LayoutInflater.from(context).inflate(R.layout.cell_title_caption_image, parent, false);
                    // Photo thumbnails are kept between 80 and 100 dp on each side.
                    viewholder = new TitleDescImageViewHolder<>(inflatedView)
                            .setStartImageMinHeight(HelperFunctions.dpToPixels(80))
                            .setStartImageMinWidth(HelperFunctions.dpToPixels(80))
                            .setStartImageMaxHeight(HelperFunctions.dpToPixels(100))
                            .setStartImageMaxWidth(HelperFunctions.dpToPixels(100))
                            .setStartImageRoundedEdges(1)
                            .setCaptionViewVisibility(View.VISIBLE);
                    break;
            }

            return viewholder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder aHolder, int position) {
            // The type is recomputed from the item instead of read from the holder; the casts
            // below hold because the same mapping created the holder.
            int viewType = getItemViewType(position);
            if (viewType == 100) {
                SectionHeader sectionHeader = (SectionHeader) getObjectAtPosition(position);
                SectionHeaderViewHolder sectionHeaderViewHolder = (SectionHeaderViewHolder) aHolder;
                sectionHeaderViewHolder.headerLabel.setFormattedText(sectionHeader.headerName);
                CustomLinkTextView descLabel = sectionHeaderViewHolder.descriptionLabel;
                // Both branches set visibility because holders are recycled; without the GONE
                // branch, a header with no description would keep the last one shown.
                if (sectionHeader.headerDescription != null && !sectionHeader.headerDescription.isEmpty()) {
                    descLabel.gatherLinksForText(sectionHeader.headerDescription);
                    descLabel.setVisibility(View.VISIBLE);
                } else
                    descLabel.setVisibility(View.GONE);
            } else if (viewType == 101) {
                OperationRow sectionHeader = (OperationRow) getObjectAtPosition(position);
                SectionHeaderViewHolder sectionHeaderViewHolder = (SectionHeaderViewHolder) aHolder;
                sectionHeaderViewHolder.headerLabel.setFormattedText(sectionHeader.title);
                // The summary row puts subTitle1 and subTitle2 on the two description lines.
                sectionHeaderViewHolder.descriptionLabel.setText(sectionHeader.subTitle1);
                sectionHeaderViewHolder.descriptionLabel2.setText(sectionHeader.subTitle2);
            } else if (viewType == 206) {
                CheckboxElement checkBoxElement = (CheckboxElement) getObjectAtPosition(position);
                TitleDescCheckboxViewHolder checkboxViewHolder = (TitleDescCheckboxViewHolder) aHolder;

                checkboxViewHolder.titleView.setText(checkBoxElement.mobileLabel);

                CustomLinkTextView captionView = checkboxViewHolder.captionView;
                if (checkBoxElement.caption != null && !checkBoxElement.caption.isEmpty()) {
                    captionView.gatherLinksForText(checkBoxElement.caption);
                    // Visibility is changed only when needed, and the GONE branch resets captions
                    // left visible by a previously bound row.
                    if (captionView.getVisibility() != View.VISIBLE)
                        captionView.setVisibility(View.VISIBLE);
                } else
                    captionView.setVisibility(View.GONE);

                FontAwesomeCheckBox checkboxView = checkboxViewHolder.checkboxView;
                checkboxView.setChecked(checkBoxElement.value);
                // The checkbox is disabled, so the cached value is display-only.
                checkboxView.setEnabled(false);
            } else if (viewType == 201) {
                GenericTextElement genericTextElement = (GenericTextElement) getObjectAtPosition(position);
                TitleDescValueViewHolder genericTextViewHolder = (TitleDescValueViewHolder) aHolder;

                genericTextViewHolder.titleView.setText(genericTextElement.mobileLabel);

                CustomLinkTextView captionView = genericTextViewHolder.captionView;
                if (genericTextElement.caption != null && !genericTextElement.caption.isEmpty()) {
                    captionView.gatherLinksForText(genericTextElement.caption);
                    if (captionView.getVisibility() != View.VISIBLE)
                        captionView.setVisibility(View.VISIBLE);
                } else
                    captionView.setVisibility(View.GONE);

                TextView valueView = genericTextViewHolder.valueView;

                int valueLabelColor;
                String fieldValue;
                // A null or empty value shows the "no data" string in light gray; any other value
                // is shown in the highlight colour.
                if (genericTextElement.value != null && !genericTextElement.value.isEmpty()) {
                    fieldValue = genericTextElement.value;
                    valueLabelColor = ContextCompat.getColor(context, R.color.blueHighlight);
                } else {
                    fieldValue = context.getString(R.string.no_data_text);
                    valueLabelColor = ContextCompat.getColor(context, R.color.lightGray);
                }
                valueView.setTextColor(valueLabelColor);
                valueView.setText(fieldValue);
            } else if (viewType == 207) {
                GenericPictureElement pictureElement = (GenericPictureElement) getObjectAtPosition(position);
                TitleDescDisclosureViewHolder pictureViewHolder = (TitleDescDisclosureViewHolder) aHolder;

                pictureViewHolder.titleView.setText(pictureElement.mobileLabel);

                CustomLinkTextView captionView = pictureViewHolder.captionView;
                if (pictureElement.caption != null && !pictureElement.caption.isEmpty()) {
                    captionView.gatherLinksForText(pictureElement.caption);
                    if (captionView.getVisibility() != View.VISIBLE)
                        captionView.setVisibility(View.VISIBLE);
                } else
                    captionView.setVisibility(View.GONE);

                FontAwesomeTextView iconView = pictureViewHolder.endFaIconView;
                iconView.setText(pictureElement.icon);

                int iconColor;
                // The icon is highlighted only for a non-empty value other than the literal
                // "Error"; otherwise it is drawn light gray.
                if (pictureElement.value != null && !pictureElement.value.isEmpty() && !pictureElement.value.equals("Error"))
                    iconColor = ContextCompat.getColor(context, R.color.blueHighlight);
                else
                    iconColor = ContextCompat.getColor(context, R.color.lightGray);
                iconView.setTextColor(iconColor);
            } else if (viewType == 303) {
                AssetPhoto assetPhoto = (AssetPhoto) getObjectAtPosition(position);
                TitleDescImageViewHolder imageViewHolder = (TitleDescImageViewHolder) aHolder;

                imageViewHolder.titleView.setText(context.getString(R.string.comments_label_text));

                // A missing or empty comment shows the "no comments" string instead.
                String photoComment = (assetPhoto.photoComment != null && !assetPhoto.photoComment.isEmpty()) ? assetPhoto.photoComment : context.getString(R.string.no_comments_text);
                imageViewHolder.captionView.setText(photoComment);

                // fit plus centerInside scales the whole photo into the thumbnail, and the
                // checkerboard serves as both the placeholder and the error image.
                RequestCreator photoRequest = Picasso.with(context).load(assetPhoto.photo)
                        .fit()
                        .centerInside()
                        .placeholder(new DrawableUtils().getVectorDrawableByResId(context, R.drawable.ic_checkerboard_pattern));
                photoRequest.error(new DrawableUtils().getVectorDrawableByResId(context, R.drawable.ic_checkerboard_pattern))
                        .into(imageViewHolder.startImageView);

            } else if (viewType == 211) {
                LocationElement locationItem = (LocationElement) getObjectAtPosition(position);
                RoundedImageView locationImageView = ((ImageViewHolder) aHolder).getImageView();
                // The map uses centerCrop so it fills the full-width image cell, trimming edges
                // instead of letterboxing.
                RequestCreator mapRequest = Picasso.with(context).load(locationItem.staticMapUrl)
                        .fit()
                        .centerCrop()
                        .placeholder(new DrawableUtils().getVectorDrawableByResId(context, R.drawable.ic_checkerboard_pattern));
                mapRequest.error(new DrawableUtils().getVectorDrawableByResId(context, R.drawable.ic_checkerboard_pattern))
                        .into(locationImageView);
            } else if (viewType == 301) {
                Error error = (Error) getObjectAtPosition(position);
                EmptyTextViewHolder emptyTextViewHolder = (EmptyTextViewHolder) aHolder;

                // A null or empty message falls back to the generic error string.
                if (error.errorMessage != null && !error.errorMessage.isEmpty())
                    emptyTextViewHolder.emptyTextView.setText(error.errorMessage);
                else
                    emptyTextViewHolder.emptyTextView.setText(context.getString(R.string.error_text));
            }
        }
    }

    /**
     * Summary row at the top of every filled list: asset number, created date and last modified;
     * or asset number, descriptor path and last modified; or task name, operation name and date.
     */
    public class OperationRow {
        public String title;
        public String subTitle1;
        public String subTitle2;

        public OperationRow(String title, String subTitle1, String subTitle2) {
            this.title = title;
            this.subTitle1 = subTitle1;
            this.subTitle2 = subTitle2;
        }
    }

    /**
     * This member class shadows java.lang.Error inside the fragment, so the adapter's instanceof
     * Error test and cast refer to this row type.
     */
    public class Error {
        public String errorMessage;

        public Error(String errorMessage) {
            this.errorMessage = errorMessage;
        }
    }

    /**
     * A contact is shown as a text row: its name as the label and its email as the value.
     */
    class ContactRow extends GenericTextElement {
        public Integer id;
        public String contactName;
        public String contactEmail;
        public String contactCompany;

        public ContactRow(Integer id, String contactName, String contactEmail, String contactCompany) {
            super(contactName, contactEmail);
            this.id = id;
            this.contactName = contactName;
            this.contactEmail = contactEmail;
            this.contactCompany = contactCompany;
        }
    }

    /**
     * The two-argument constructor leaves caption null, which the adapter treats as no caption and
     * hides.
     */
    public class CheckboxElement {
        public Boolean value;
        public String mobileLabel;
        public String caption;

        public CheckboxElement(String mobileLabel, Boolean value) {
            this.mobileLabel = mobileLabel;
            this.value = value;
        }

        public CheckboxElement(String mobileLabel, String caption, Boolean value) {
            this.mobileLabel = mobileLabel;
            this.caption = caption;
            this.value = value;
        }
    }

    /**
     * Base row for text values; pictures and contacts extend it, and icon is read only for picture
     * rows.
     */
    public class GenericTextElement {
        public String value;
        public String mobileLabel;
        public String caption;
        public String icon;

        public GenericTextElement(String mobileLabel, String value) {
            this.mobileLabel = mobileLabel;
            this.value = value;
        }

        public GenericTextElement(String mobileLabel, String caption, String value) {
            this.mobileLabel = mobileLabel;
            this.caption = caption;
            this.value = value;
        }

        public GenericTextElement(String mobileLabel, String caption, String value, String icon) {
            this.mobileLabel = mobileLabel;
            this.caption = caption;
            this.value = value;
            this.icon = icon;
        }
    }

    /**
     * A separate class so that getItemViewType and onItemClick can route these rows to the
     * disclosure cell and the picture preview instead of the text viewer.
     */
    public class GenericPictureElement extends GenericTextElement {
        public GenericPictureElement(String mobileLabel, String value) {
            super(mobileLabel, value);
        }

        public GenericPictureElement(String mobileLabel, String caption, String value) {
            super(mobileLabel, caption, value);
        }

        public GenericPictureElement(String mobileLabel, String caption, String value, String icon) {
            super(mobileLabel, caption, value, icon);
        }
    }


    /**
     * Holds a photo already written to a file plus its comment; the adapter loads the file as a
     * thumbnail, and a tap previews it full size.
     */
    private class AssetPhoto {
        public Integer id;
        public File photo;
        public String photoComment;

        public AssetPhoto(Integer id, File photo, String photoComment) {
            this.id = id;
            this.photo = photo;
            this.photoComment = photoComment;
        }
    }
}
