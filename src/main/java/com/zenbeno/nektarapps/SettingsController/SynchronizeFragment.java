/*
 * A dialog-style list of sync actions, each showing how many matching records are stored locally.
 * buildDataSource clears and refills the inherited arrayList, and SettingsViewAdapter holds that
 * same list object, so the adapter sees every rebuild without being replaced. Tapping a row maps
 * its numeric type to a SyncOperations.SyncType and shows a non-cancelable SyncAlertDialog for it.
 * When the dialog reports completion, definitionSyncComplete reloads the activity's menu options,
 * rebuilds the counts, posts a list refresh and hides the progress layout.
 */
package com.zenbeno.nektarapps.SettingsController;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.CustomClasses.NektarClasses.GenericTitleCaptionValue;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetDefinition_T;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetElementAttribute_T;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetElementDefinition_T;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetElements;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetSectionDefinition_T;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.Contact;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.ContactCompany;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.ContactType;
import com.zenbeno.nektarapps.Database.DaoClasses.ListItem;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.Database.DaoClasses.Project;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefElements;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefElementsExt;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefHeader;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefSections;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionSpacer;
import com.zenbeno.nektarapps.kotlin.SyncController.SyncAlertDialog;
import com.zenbeno.nektarapps.kotlin.SyncController.SyncOperations;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;

import java.util.ArrayList;

public class SynchronizeFragment extends NektarToolbarListFragment {
    /**
     * Created once in initializeAdapter and given a reference to arrayList, not a copy.
     */
    SettingsViewAdapter adapter;


    /**
     * Row identifiers stored in each GenericTitleCaptionValue's type and translated by
     * getSyncType. TYPE_SYNC_CONTACT_PROJECT is never given to a row here, and getSyncType would
     * send it to All.
     */
    public static int TYPE_SYNC_ALL = 0;
    public static int TYPE_SYNC_ASSETS = 1;
    public static int TYPE_SYNC_LISTS = 2;
    public static int TYPE_SYNC_TASK_DEF = 3;
    public static int TYPE_SYNC_TASK_SECTIONS = 4;
    public static int TYPE_SYNC_TASK_ELEMS = 5;
    public static int TYPE_SYNC_TASK_EXT = 6;
    public static int TYPE_SYNC_CONTACTS = 7;
    public static int TYPE_SYNC_CONTACT_TYPES = 8;
    public static int TYPE_SYNC_CONTACT_COMPANIES = 9;
    public static int TYPE_SYNC_CONTACT_PROJECT = 10;
    public static int TYPE_SYNC_PROJECTS = 11;
    public static int TYPE_FETCH_PERMISSIONS = 12;

    public static SynchronizeFragment newInstance() {
        SynchronizeFragment fragment = new SynchronizeFragment();
        fragment.setTitleResId(R.string.synchronize_title_text).setShowAsDialog(true);
        return fragment;
    }

    @Override
    public void buildDataSource() {

        // Clearing is required because definitionSyncComplete calls this method again after every
        // sync. Without the clear, each rebuild would append a second full set of rows.
        arrayList.clear();

        // The Sync All row has an empty value, so its value view is made invisible when bound.
        arrayList.add(new GenericTitleCaptionValue(getString(R.string.sync_all_title),  "", "", TYPE_SYNC_ALL));
        // The spacer has no dedicated view type and takes the 102 fallback in the adapter.
        arrayList.add(new SectionSpacer());

        // Counts are read once, when the list is built, and stay fixed until buildDataSource runs
        // again after a sync.
        arrayList.add(new GenericTitleCaptionValue(getString(R.string.sync_assets_title),  "", getAssetCount(), TYPE_SYNC_ASSETS));
        arrayList.add(new GenericTitleCaptionValue(getString(R.string.sync_lists_title),  "", String.valueOf(ListItem.getListItemCount()), TYPE_SYNC_LISTS));
        arrayList.add(new GenericTitleCaptionValue(getString(R.string.sync_task_def_title),  "", String.valueOf(TaskDefHeader.getTaskDefCount()), TYPE_SYNC_TASK_DEF));
        arrayList.add(new GenericTitleCaptionValue(getString(R.string.sync_task_sections_title),  "", String.valueOf(TaskDefSections.getTaskDefSectionsDaoInstance().count()), TYPE_SYNC_TASK_SECTIONS));
        arrayList.add(new GenericTitleCaptionValue(getString(R.string.sync_task_elems_title),  "", String.valueOf(TaskDefElements.getTaskDefElementsDaoInstance().count()), TYPE_SYNC_TASK_ELEMS));
        arrayList.add(new GenericTitleCaptionValue(getString(R.string.sync_task_ext_title),  "", String.valueOf(TaskDefElementsExt.getTaskDefElementsExtDaoInstance().count()), TYPE_SYNC_TASK_EXT));
        arrayList.add(new GenericTitleCaptionValue(getString(R.string.sync_contacts_title),  "", String.valueOf(Contact.getContactDaoInstance().count()), TYPE_SYNC_CONTACTS));
        arrayList.add(new GenericTitleCaptionValue(getString(R.string.sync_contact_types_title),  "", String.valueOf(ContactType.getContactTypeDaoInstance().count()), TYPE_SYNC_CONTACT_TYPES));
        arrayList.add(new GenericTitleCaptionValue(getString(R.string.sync_contact_companies_title),  "", String.valueOf(ContactCompany.getContactCompanyDaoInstance().count()), TYPE_SYNC_CONTACT_COMPANIES));
        arrayList.add(new GenericTitleCaptionValue(getString(R.string.sync_projects_title),  "", String.valueOf(Project.getProjectDaoInstance().count()), TYPE_SYNC_PROJECTS));
        arrayList.add(new GenericTitleCaptionValue("Fetch permissions",  "", String.valueOf(Permission.getPermissionDaoInstance().count()), TYPE_FETCH_PERMISSIONS));
        super.buildDataSource();
    }

    @Override
    public void initializeAdapter() {
        // On the first call the adapter is built around arrayList itself. Later calls reuse it,
        // because the list is refilled in place.
        if(recyclerView != null && recyclerView.getAdapter() == null)
        {
            adapter = new SettingsViewAdapter(arrayList);
            recyclerView.setAdapter(adapter);
        }
        else if(recyclerView != null && recyclerView.getAdapter()!= null)
        {
            // recyclerView is checked again inside the lambda because the lambda runs later, from
            // the view's queue.
            recyclerView.post(
                ()-> { if (recyclerView != null) recyclerView.getAdapter().notifyDataSetChanged(); });

        }

        super.initializeAdapter();
    }

    /**
     * With V2 functions allowed, four definition counts are joined with commas. For example, 3
     * definitions, 12 sections, 40 elements and 55 attributes give "3,12,40,55". Otherwise a
     * single element count is returned, such as "40".
     */
    private String getAssetCount()
    {
        if(UserConstants.allowV2Functions()) {
            return String.format("%s,%s,%s,%s",
                    String.valueOf(AssetDefinition_T.getAssetDefCount()),
                    String.valueOf(AssetSectionDefinition_T.getAssetSectionDefCount()),
                    String.valueOf(AssetElementDefinition_T.getAssetElementDefCount()),
                    String.valueOf(AssetElementAttribute_T.getAssetElementAttrCount()));
        } else {
            return String.valueOf(AssetElements.getAssetElementsCount());
        }
    }

    @Override
    public void onItemClick(Object mObject, View view, int position) {
        // Only GenericTitleCaptionValue rows start a sync. A tap on the spacer or any other row
        // does nothing here.
        if(mObject instanceof GenericTitleCaptionValue)
        {
            GenericTitleCaptionValue sync = (GenericTitleCaptionValue) mObject;
            int type = sync.type;

            SyncAlertDialog dialog = SyncAlertDialog.Companion.newInstance(true, false);
            dialog.setShouldCheckSync(false);
            // Not cancelable, so the back button and touches outside the dialog do not dismiss it
            // while a sync runs.
            dialog.setCancelable(false);
            SyncOperations.SyncType syncType = getSyncType(type);
            dialog.setSyncType(syncType);
            // The listener's boolean argument is ignored, so the rebuild in definitionSyncComplete
            // runs whatever value the dialog passes.
            dialog.setOnSyncCompleteListener(b -> definitionSyncComplete());

            // Using the child fragment manager ties the dialog to this fragment's lifecycle rather
            // than the activity's.
            dialog.show(getChildFragmentManager(), "SyncDialog");
        }
    }

    /**
     * Several rows share one sync: types 3–6 all map to Tasks and 7–9 to Contacts. For example,
     * tapping Task Elements (type 5) runs the same Tasks sync as Task Definitions (type 3).
     * TYPE_SYNC_ALL, TYPE_SYNC_CONTACT_PROJECT and any unknown value reach the final All.
     */
    private SyncOperations.SyncType getSyncType(int type) {

        if(type == TYPE_SYNC_ASSETS) { return SyncOperations.SyncType.Assets; }

        if(type == TYPE_SYNC_LISTS) { return SyncOperations.SyncType.Lists; }

        if(type == TYPE_SYNC_TASK_DEF) { return SyncOperations.SyncType.Tasks; }

        if(type == TYPE_SYNC_TASK_SECTIONS) { return SyncOperations.SyncType.Tasks; }

        if(type == TYPE_SYNC_TASK_ELEMS) { return SyncOperations.SyncType.Tasks; }

        if(type == TYPE_SYNC_TASK_EXT) { return SyncOperations.SyncType.Tasks; }

        if(type == TYPE_SYNC_CONTACTS) { return SyncOperations.SyncType.Contacts; }

        if(type == TYPE_SYNC_CONTACT_TYPES) { return SyncOperations.SyncType.Contacts; }

        if(type == TYPE_SYNC_CONTACT_COMPANIES) { return SyncOperations.SyncType.Contacts; }

        if(type == TYPE_SYNC_PROJECTS) { return SyncOperations.SyncType.Projects; }

        if(type == TYPE_FETCH_PERMISSIONS) { return SyncOperations.SyncType.Permissions; }

        return SyncOperations.SyncType.All;
    }

    /**
     * The cast requires the host activity to be a MenuActivity, and requireActivity throws if the
     * fragment is detached. Either failure is logged, and the steps below still run.
     */
    public void definitionSyncComplete() {
        try{
            ((MenuActivity)requireActivity()).reloadMenuOptions();
        } catch(Exception e) {
            Log.e(TAG, "Attempting to reload menu permissions failed. The error is as follows: " + e, e);
        }

        // Re-reads every count into the same list the adapter holds.
        buildDataSource();

        // The refresh is posted so it runs after this callback returns, with recyclerView checked
        // again when it runs.
        if(recyclerView != null && recyclerView.getAdapter()!= null)
        {
            recyclerView.post(
                ()-> { if (recyclerView != null) recyclerView.getAdapter().notifyDataSetChanged(); });
        }

        hideProgressBarLayout();
    }

    class SettingsViewAdapter extends RecyclerView.Adapter
    {
        /**
         * The same object as the fragment's arrayList, so the clear-and-refill in buildDataSource
         * changes what this adapter shows.
         */
        ArrayList mList;

        public SettingsViewAdapter(ArrayList list)
        {
            mList = list;
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        /**
         * 100 is returned for section headers and 105 for sync rows. Every other object, including
         * SectionSpacer, gets 102. buildDataSource adds no SectionHeader, so 100 currently never
         * occurs.
         */
        @Override
        public int getItemViewType(int position) {
            Object obj = mList.get(position);

            if (obj instanceof SectionHeader) {
                return 100;
            } else if (obj instanceof GenericTitleCaptionValue) {
                return 105;
            } else {
                return 102;
            }
        }

        public Object getObjectAtPosition(int position)
        {
            return mList.get(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            BaseViewHolder holder = null;
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view;

            switch (viewType)
            {
                case 100:
                    view = inflater.inflate(R.layout.cell_section_header, parent, false);
                    // Header text is shown in capitals.
                    holder = new SectionHeaderViewHolder<>(view).setHeaderAllCaps(true);
                    break;

                case 105:
                    view = inflater.inflate(R.layout.cell_title_caption_disclosure, parent, false);
                    // The start icon is hidden for every sync row.
                    holder = new TitleDescDisclosureViewHolder<>(view).setStartIconVisibility(View.GONE);
                    break;
                case 102:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_section_spacer, parent, false);
                    holder = new SectionSpacerViewHolder<>(view);
                default:
                    break;
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            // The type is recomputed so the item and holder can be cast to the matching classes.
            int vt = getItemViewType(position);

            if (vt == 100) {
                SectionHeader currentObj = (SectionHeader) mList.get(position);
                SectionHeaderViewHolder viewHolder = (SectionHeaderViewHolder) holder;

                viewHolder.headerLabel.setFormattedText(currentObj.headerName);
            } else if (vt == 105) {
                GenericTitleCaptionValue currentObj = (GenericTitleCaptionValue) mList.get(position);

                TitleDescDisclosureViewHolder viewHolder = (TitleDescDisclosureViewHolder)holder;
                TextView titleView = viewHolder.titleView;
                titleView.setText(currentObj.title);

                TextView descView = viewHolder.captionView;
                // The caption is shown only when non-empty. Every row built here passes "", so the
                // caption keeps the layout's own text and visibility.
                if(currentObj.caption != null && !currentObj.caption.isEmpty()) {
                    descView.setText(currentObj.caption);
                    descView.setVisibility(View.VISIBLE);
                }

                TextView valueView = viewHolder.valueView;

                // A non-empty count is shown. An empty value, as on Sync All, sets INVISIBLE,
                // which hides the text but keeps its space, so titles stay aligned. Setting
                // visibility in both branches also resets recycled holders.
                if(currentObj.value != null && !currentObj.value.isEmpty()) {
                    valueView.setText(String.valueOf(currentObj.value));
                    valueView.setVisibility(View.VISIBLE);
                } else {
                    valueView.setVisibility(View.INVISIBLE);
                }
            }
        }

    }

}
