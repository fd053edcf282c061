/*
 * Shows a dialog list for picking the client's dashboard layout. preBuildDataSource reads the
 * saved layout id and starts an AsyncTask whose background step, fetchDataSource, fetches layouts
 * from the API, parses them with Gson, drops GLOBAL layouts and pre-checks the last-used one.
 * onPostExecute then puts the results in arrayList on the main thread. Binding the checked row
 * records selectedType and selectedPosition, and tapping an unchecked row moves the check through
 * setListSelectedItem. Done saves selectedType to preferences, calls the listener and dismisses
 * the dialog.
 */
package com.zenbeno.nektarapps.DashboardController;

import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.GeneralClasses.DashboardLayout;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescRadioViewHolder;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

/**
 * \class DashboardLayoutOptions
 * \brief This class reviews and sets client dashboard options
 * \internal \ingroup UIUX
 *
 */
public class DashboardLayoutOptions extends NektarToolbarListFragment
{
    public static final String TAG = DashboardLayoutOptions.class.getName();

    /**
     * Built over the fragment's own arrayList, so later changes to that list show once the adapter
     * is notified.
     */
    protected LayoutOptionsAdapter layoutOptionsAdapter;
    /**
     * Adapter position of the checked row. It is set when the checked row is bound or selected,
     * and starts at 0.
     */
    private int selectedPosition;
    /**
     * Layout id, as a string, that Done saves and reports. It starts as the saved preference value
     * and is overwritten on bind and on selection.
     */
    private String selectedType;

    private OnDoneClickedListener mOnDoneListener;

    public DashboardLayoutOptions(){}

    /**
     * Fragment instance creator
     *
     * @return A new instance of fragment DashboardLayoutOptions.
     */
    public static DashboardLayoutOptions newInstance()
    {
        DashboardLayoutOptions fragment = new DashboardLayoutOptions();

        fragment.setTitleResId(R.string.dashboard_layout_header_text)
                .setMenuResIds(R.menu.menu_done)
                .setShowAsDialog(true);

        return fragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if(item.getItemId() == R.id.done_button)
        {
            //Save Dashboard layout_id
            sharedPrefs.edit()
                    .putString("Dashboard_LayoutID", selectedType)
                    .apply();

            if(mOnDoneListener != null)
                mOnDoneListener.onDone(selectedType);

            // Allows dismissal after the host's state has been saved, where a plain dismiss would
            // throw.
            dismissAllowingStateLoss();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void preBuildDataSource()
    {
        selectedType = sharedPrefs.getString("Dashboard_LayoutID", "");
        // The thread-pool executor lets this fetch run in parallel rather than queuing behind
        // other AsyncTasks on the serial executor.
        new FetchDashboardLayoutsAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs on the background thread and builds and returns a new list of the layouts. A null
     * response or an unsuccessful result leaves an empty list. Any thrown error is logged, and the
     * method returns whatever was added before it.
     */
    public ArrayList fetchDataSource()
    {
        ArrayList layoutsResult = new ArrayList();

        try
        {
            //Make GET Request for JSON Data
            String url = new Uri.Builder().scheme("https").authority(UserConstants.getApiHostname())
                    .appendPath(getString(R.string.fetch_dashboard_layouts_get_beta)).build().toString();
            JsonElement response = CoreDataFunctions.makeGetJsonRequest(url);
            JsonArray layouts = new JsonArray();

            if (response != null)
            {
                Gson oGson = new GsonBuilder().serializeNulls().create();
                NektarResult result = oGson.fromJson(response, NektarResult.class);

                // A successful result is expected to hold an array. Anything else makes
                // getAsJsonArray throw, which the catch below turns into an empty list.
                if (result.success)
                    layouts = result.value.getAsJsonArray();
            }

            Type collectionType = new TypeToken<Collection<DashboardLayout>>()
            {
            }.getType();

            Gson gson = new GsonBuilder().serializeNulls().create();
            // When the response is null or unsuccessful, layouts is still an empty array, so this
            // yields an empty list.
            ArrayList<DashboardLayout> layoutArrayList = gson.fromJson(layouts, collectionType);

            for (DashboardLayout layout : layoutArrayList)
            {
                //Check layout type
                if (layout.layoutType == DashboardLayout.LayoutType.GLOBAL)
                    continue;

                // The server's last-used flag becomes the initial check, which onBindViewHolder
                // then turns into selectedType and selectedPosition.
                layout.isChecked = layout.isLastLayout;
                layoutsResult.add(layout);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "An error occurred checking if a sync was required. The error was: " + e, e);
        }

        return layoutsResult;
    }

    @Override
    public void initializeAdapter()
    {
        if (recyclerView != null)
        {
            // The first call creates the adapter. Later calls only refresh it, posted so the
            // change happens outside any layout pass in progress.
            if (recyclerView.getAdapter() == null)
            {
                recyclerView.setHasFixedSize(true);
                layoutOptionsAdapter = new LayoutOptionsAdapter(arrayList);

                recyclerView.setAdapter(layoutOptionsAdapter);
            }
            else
            {
                recyclerView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                });
            }
        }

        super.initializeAdapter();
    }

    @Override
    public void onItemClick(Object itemData, View view, final int position)
    {
        // Only a tap on an unchecked layout moves the selection. Taps on the checked row or on
        // spacers go to the default handling.
        if(itemData instanceof DashboardLayout && !((DashboardLayout) itemData).isChecked)
            setListSelectedItem(selectedPosition, position);
        else
            super.onItemClick(itemData, view, position);
    }

    protected void setListSelectedItem(final int lastCheckedPosition, final int currentCheckedPosition)
    {
        if(recyclerView == null)
            return;

        //Set the item at the position not checked and deselect item
        Object lastItem = arrayList.get(lastCheckedPosition);

        if(lastItem instanceof DashboardLayout)
        {
            DashboardLayout lastChecked = (DashboardLayout) lastItem;
            lastChecked.isChecked = false;

            // Notifications are posted rather than sent immediately, so the adapter is not changed
            // during a scroll or layout pass.
            recyclerView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    recyclerView.getAdapter().notifyItemChanged(lastCheckedPosition);
                }
            });
        }

        //Set the new item at position checked and select it
        Object currentItem = arrayList.get(currentCheckedPosition);

        if(currentItem instanceof DashboardLayout)
        {
            DashboardLayout currentChecked = (DashboardLayout) currentItem;
            currentChecked.isChecked = true;
            // The id is stored as text because that is how it goes into preferences and to the
            // listener.
            selectedType = String.valueOf(currentChecked.layoutId);

            recyclerView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    recyclerView.getAdapter().notifyItemChanged(currentCheckedPosition);
                }
            });
        }

        // Updated even when the tapped item is not a layout, though onItemClick only calls this
        // for layout rows.
        selectedPosition = currentCheckedPosition;
    }

    public class FetchDashboardLayoutsAsync extends AsyncTask<Void, Void, ArrayList>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The progress bar shows on the main thread before the fetch. onPostExecute hides it.
            showProgressBarLayout();
        }

        @Override
        protected ArrayList doInBackground(Void... params)
        {
            return fetchDataSource();
        }

        @Override
        protected void onPostExecute(ArrayList list)
        {
            // The returned list replaces the contents of arrayList on the main thread.
            arrayList.clear();
            arrayList.addAll(list);
            // The list is refilled before the data source is rebuilt, so the rebuild sees the
            // fetched layouts.
            buildDataSource();
            hideProgressBarLayout();
        }
    }

    /**
     * \class DashboardLayoutOptions.LayoutOptionsAdapter
     * \brief This class provides DashboardLayouts to the recycler view
     * \internal \ingroup UIUX
     *
     */
    public class LayoutOptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        ArrayList mList;

        public LayoutOptionsAdapter(ArrayList list)
        {
            // Keeps a reference to the list, not a copy, so the clear and addAll in onPostExecute
            // change what this adapter shows.
            mList = list;
        }

        @Override
        public int getItemCount()
        {
            return mList.size();
        }

        @Override
        public int getItemViewType(int position)
        {
            //212: layout row, 102: section spacer
            if(mList.get(position) instanceof DashboardLayout)
                return 212;

            return 102;
        }

        public Object getObjectAtPosition(int position){ return mList.get(position); }

        public Object removeObjectAtPosition(int position){ return mList.remove(position); }

        /**
         * addItem and removeItem change the list and notify by position, so positions after the
         * change shift by one.
         */
        public void addItem(int position, Object dataObject)
        {
            mList.add(position, dataObject);
            notifyItemInserted(position);
        }

        public void removeItem(int position)
        {
            mList.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // getItemViewType only returns these two types, so one of the branches below always
            // assigns the holder.
            BaseViewHolder viewHolder = null;
            View cellView;

            if(viewType == 212)
            {
                cellView = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_radio, parent, false);
                // The start icon is hidden, leaving title and radio button only.
                viewHolder = new TitleDescRadioViewHolder(cellView).setStartIconVisibility(View.GONE);
            }
            else if(viewType == 102)
            {
                cellView = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_spacer, parent, false);
                viewHolder = new SectionSpacerViewHolder(cellView);
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            // Spacer rows need no binding.
            if (getItemViewType(position) == 212)
            {
                DashboardLayout dashboardLayout = (DashboardLayout) getObjectAtPosition(position);

                TitleDescRadioViewHolder viewHolder = (TitleDescRadioViewHolder) holder;
                viewHolder.titleView.setText(dashboardLayout.layoutName);

                // Binding the checked row syncs selectedType and selectedPosition, so the
                // server-provided check becomes the starting point for the next tap and for Done.
                if(dashboardLayout.isChecked)
                {
                    selectedType = String.valueOf(dashboardLayout.layoutId);
                    selectedPosition = viewHolder.getAdapterPosition();
                    viewHolder.itemView.setActivated(true);
                }

                viewHolder.itemView.setActivated(dashboardLayout.isChecked);
                viewHolder.radioView.setChecked(dashboardLayout.isChecked);

            }
        }
    }

    public interface OnDoneClickedListener
    {
        /**
         * Receives the selected layout id as text, or the saved value if nothing was chosen.
         */
        void onDone(String layoutId);
    }

    /**
     * Only one listener is held; setting a new one replaces the previous listener.
     */
    public void setOnDoneListener(OnDoneClickedListener mListener) {this.mOnDoneListener = mListener;}
}
