/*
 * Shows a dialog list of dashboard variables where the user edits each variable's default value,
 * then hands back all values when Done is tapped. When the view is created,
 * GetDashboardValuesAsync reads the variables from the local DAO. If that table is empty, it
 * instead fetches them over HTTPS for the layout id kept in shared preferences and caches them. It
 * then fills the shared arrayList with a section header followed by the variables. Tapping a row
 * opens a date, list or text dialog by variable type, and every dialog callback ends in
 * setElementValue, which updates the row object, persists it and refreshes that row.
 */
package com.zenbeno.nektarapps.DashboardController;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomDialogsController.EditTextDialogFragment;
import com.zenbeno.nektarapps.CustomDialogsController.ListboxDialog;
import com.zenbeno.nektarapps.Database.DaoClasses.Dashboard.EnhancedDashboardVariable;
import com.zenbeno.nektarapps.Database.DaoClasses.Dashboard.EnhancedDashboardVariableDao;
import com.zenbeno.nektarapps.Database.DaoClasses.ListItem;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.RecyclerViewAdapterControllers.NektarRecyclerViewAdapter;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescValueViewHolder;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

public class EnhancedDashboardValuesFragment extends NektarToolbarListFragment {
    private static final String TAG = EnhancedDashboardValuesFragment.class.getName();

    /**
     * May stay null; Done still dismisses the dialog without reporting values.
     */
    private OnDoneListener mOnDoneListener;
    private DashboardVariableAdapter dashboardVariableAdapter;

    /**
     * The setters are chained on the same fragment so the title, the Done menu and dialog
     * presentation are all fixed before it is shown.
     */
    public static EnhancedDashboardValuesFragment newInstance() {
        EnhancedDashboardValuesFragment fragment = new EnhancedDashboardValuesFragment();
        fragment.setTitleResId(R.string.variables_text)
                .setMenuResIds(R.menu.menu_done)
                .setShowAsDialog(true);

        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on the thread pool executor, so the load does not queue behind other AsyncTasks on
        // the default serial executor.
        new GetDashboardValuesAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Values are handed to the listener before dismissing; dismissAllowingStateLoss lets the
        // dialog close even if the host's state has already been saved.
        if (item.getItemId() == R.id.done_button) {
            if (mOnDoneListener != null)
                mOnDoneListener.onDone(getVariables());

            dismissAllowingStateLoss();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only variable rows are collected; the section header is skipped. Keys are variableId and
     * values are the current defaultValue text, so edits made through setElementValue are what the
     * listener receives.
     */
    private SparseArray<String> getVariables() {
        SparseArray<String> sparseArray = new SparseArray<>();
        for (Object object : arrayList) {
            if (object instanceof EnhancedDashboardVariable) {
                EnhancedDashboardVariable variable = (EnhancedDashboardVariable) object;
                sparseArray.append(variable.variableId, String.valueOf(variable.defaultValue));
            }
        }

        return sparseArray;
    }

    @Override
    public void initializeAdapter() {
        // The first call creates the adapter over arrayList. Later calls post notifyDataSetChanged
        // to the view's queue instead of recreating the adapter.
        if (recyclerView != null && recyclerView.getAdapter() == null) {
            recyclerView.setHasFixedSize(true);
            dashboardVariableAdapter = new DashboardVariableAdapter(arrayList);
            recyclerView.setAdapter(dashboardVariableAdapter);
        } else if (recyclerView != null && recyclerView.getAdapter() != null){
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            });
        }

        // The base implementation runs in every branch, including when recyclerView is null.
        super.initializeAdapter();
    }

    @Override
    public void onItemClick(Object object, View v, int adapterPos) {
        // Clicks on the section header fall through without action.
        if (object instanceof EnhancedDashboardVariable) {
            EnhancedDashboardVariable variable = (EnhancedDashboardVariable) object;

            switch (variable.type) {
                case DATE:
                    showDateDialog(variable, adapterPos);
                    break;
                case LIST:
                    showListItemDialog(variable, adapterPos);
                    break;
                case STRING:
                case NUMBER:
                    showEditTextDialog(variable, adapterPos);
                    break;
                // Any type other than DATE or LIST gets the text editor, the same as STRING and
                // NUMBER.
                default:
                    showEditTextDialog(variable, adapterPos);
                    break;
            }
        }
    }

    public class GetDashboardValuesAsync extends AsyncTask<Void, Void, Boolean> {
        // Rows built off the main thread, moved into arrayList in onPostExecute
        final ArrayList<EnhancedDashboardVariable> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the progress layout is visible
            // during the load.
            showProgressBarLayout();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            EnhancedDashboardVariableDao dashboardVariableDao = EnhancedDashboardVariable.getDashboardVariableDaoInstance();
            // A non-empty local table means no network call: the cached rows, including values
            // saved by earlier edits, are used as they are.
            if (dashboardVariableDao.count() > 0) {
                // addAll returns true only if rows grew, so an empty result is reported as failure
                // and leads to the empty view.
                return rows.addAll(EnhancedDashboardVariable.getAllDashboardVariables());
            } else {
                Uri.Builder uriBuilder = new Uri.Builder()
                        .scheme("https")
                        .authority(UserConstants.getApiHostname());

                // The path comes from a formatted string resource filled with the stored layout
                // id, or "-1" when none is stored.
                String url = uriBuilder
                        .appendPath(getString(R.string.fetch_dashboard_global_vars_get_beta, sharedPrefs.getString("Dashboard_LayoutID", "-1")))
                        .build()
                        .toString();

                JsonElement response = CoreDataFunctions.makeGetJsonRequest(url);
                // A null response, or a result whose success flag is false, falls through to
                // return false.
                if (response != null) {
                    Gson gson = new GsonBuilder().serializeNulls().create();

                    NektarResult result = gson.fromJson(response, NektarResult.class);
                    if (result.success) {
                        JsonArray jsonArray = result.value.getAsJsonArray();

                        // The TypeToken keeps the generic element type at runtime; for a
                        // Collection target Gson builds an ArrayList, which the assignment below
                        // relies on.
                        Type listType = new TypeToken<Collection<EnhancedDashboardVariable>>() {
                        }.getType();
                        ArrayList<EnhancedDashboardVariable> dashboardVariables = gson.fromJson(jsonArray, listType);
                        // Replace the cached variables with the fetched ones
                        dashboardVariableDao.deleteAll();
                        // The cache is cleared before inserting, so ids from an earlier layout do
                        // not linger. If the server returns an empty array, the table ends up
                        // empty and the method returns false.
                        dashboardVariableDao.insertInTx(dashboardVariables);

                        return rows.addAll(dashboardVariables);
                    }
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            if (!success) {
                showEmptyView(true, R.string.fa_puzzle_piece, R.string.no_variables_text, R.string.no_dashboard_variables_msg);
            } else {
                // arrayList is changed only here on the UI thread. The header is inserted at index
                // 0 after the rows are added, so it always comes first and each variable sits at
                // its adapter position.
                arrayList.addAll(rows);
                arrayList.add(0, new SectionHeader(getString(R.string.dashboard_layout_variables_text), null));

                buildDataSource();
            }

            // Hidden in both branches, so a failed load does not leave the spinner showing.
            hideProgressBarLayout();
        }
    }

    /**
     * Opens a text editor preset with the current value. Only STRING gets a text keyboard; every
     * other type routed here gets a numeric one.
     */
    public void showEditTextDialog(final EnhancedDashboardVariable element, final int position) {
        EditTextDialogFragment editTextDialogFragment = new EditTextDialogFragment<>();
        editTextDialogFragment.setLayoutResId(R.layout.cell_toolbar_edit_text);
        editTextDialogFragment.setInputType(element.type == EnhancedDashboardVariable.VariableType.STRING ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_NUMBER);
        editTextDialogFragment.setLines(2);
        editTextDialogFragment.setPresetText(element.defaultValue != null ? element.defaultValue : "");
        editTextDialogFragment.setToolbarAttributes(R.menu.menu_barcode, element.variableName, null);
        editTextDialogFragment.setDialogType(EditTextDialogFragment.TYPE_GENERIC_EDIT);
        // Request code 6 identifies this dialog to the target fragment.
        editTextDialogFragment.setTargetFragment(this, 6);
        editTextDialogFragment.setOnDoneActionListener(new EditTextDialogFragment.OnDoneActionListener() {
            @Override
            public void onDone(Object returnedItem, int callingCode) {
                // A non-String result is saved as an empty value.
                setElementValue(element, returnedItem instanceof String ? (String) returnedItem : "", position);
            }
        });
        editTextDialogFragment.show(getFragmentManager(), "EditText");
    }

    /**
     * Opens a date picker at the stored date, or at today's date when there is none. Values use
     * the M/d/yyyy pattern in both directions, without zero padding.
     */
    public void showDateDialog(final EnhancedDashboardVariable thisElement, final int position) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M/d/yyyy", Locale.ENGLISH);
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        if (thisElement.defaultValue != null && !thisElement.defaultValue.isEmpty()) {
            try {
                Date date = simpleDateFormat.parse(thisElement.defaultValue);
                cal.setTime(date);
                year = cal.get(Calendar.YEAR);
                month = cal.get(Calendar.MONTH);
                day = cal.get(Calendar.DAY_OF_MONTH);
            } catch (Exception e) {
                // Unparseable value: start the picker at today's date
            }
        }

        // The picker and Calendar both use zero-based months, so one is added when formatting.
        // Picking day 9 in the first month gives "1/9/" followed by the year, which the parser
        // above reads back to month 0 and day 9.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                String dateString = (month + 1) + "/" + day + "/" + year;
                setElementValue(thisElement, dateString, position);
            }
        }, year, month, day);

        // The neutral button is labeled Clear and saves an empty value instead of a date.
        datePickerDialog.setButton(DatePickerDialog.BUTTON_NEUTRAL, getString(R.string.clear_button_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                setElementValue(thisElement, "", position);
            }
        });
        datePickerDialog.show();
    }

    /**
     * Opens a general listbox for the variable's list id, passing the current value so the dialog
     * can show the last selection.
     */
    public void showListItemDialog(final EnhancedDashboardVariable thisElement, final int position) {
        // Reads the row back from arrayList at the adapter position. This only matches thisElement
        // because the header occupies index 0 in both the list and the adapter.
        final EnhancedDashboardVariable variable = (EnhancedDashboardVariable) arrayList.get(position);

        ListboxDialog listboxDialog = new ListboxDialog();

        Bundle bundle = new Bundle();
        bundle.putString("title", variable.variableName);
        bundle.putString("listType", ListboxDialog.TYPE_GENERAL_LIST);
        bundle.putInt("listItemID", thisElement.listId);
        bundle.putString("lastValue", variable.defaultValue);
        bundle.putBoolean("isPartialSelectionAllowed", true);
        listboxDialog.setOnSelectedListener(new ListboxDialog.OnListItemSelectedListener() {
            @Override
            public void onSelectedListener(ListItem listItem) {
                String value = listItem.getName();
                // Choosing the "none" entry clears the value instead of storing that label.
                setElementValue(thisElement, value.equals(getString(R.string.none_array_text)) ? "" : value, position);
            }
        });
        listboxDialog.setArguments(bundle);

        // Request code 1 identifies this dialog to the target fragment.
        listboxDialog.setTargetFragment(this, 1);
        listboxDialog.show(getFragmentManager(), "dialog");
    }

    /**
     * Mutates the same object held in arrayList, so the refreshed row and getVariables both see
     * the new value. The DAO update makes the edit part of the cache that the next load reads
     * first.
     */
    private void setElementValue(EnhancedDashboardVariable element, String value, int position) {
        element.defaultValue = value;
        EnhancedDashboardVariable.getDashboardVariableDaoInstance().update(element);
        notifyRecyclerViewPosition(position);
    }

    public void setOnDoneListener(OnDoneListener onDoneListener) {
        mOnDoneListener = onDoneListener;
    }

    public interface OnDoneListener {
        void onDone(SparseArray<String> dashboardVariables);
    }

    /**
     * Maps list items to view types: 100 for the header, 201 for variables, and any other type
     * from the base adapter falls to a spacer cell.
     */
    public class DashboardVariableAdapter extends NektarRecyclerViewAdapter {

        public DashboardVariableAdapter(ArrayList mList) {
            super(mList);
        }

        @Override
        public int getItemViewType(int position) {
            Object object = mList.get(position);
            int viewType;
            if (object instanceof SectionHeader) {
                viewType = 100;
            } else if (object instanceof EnhancedDashboardVariable) {
                viewType = 201;
            } else {
                viewType = super.getItemViewType(position);
            }

            return viewType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder viewHolder;
            if (viewType == 100) {
                View v = LayoutInflater.from(EnhancedDashboardValuesFragment.this.getContext()).inflate(R.layout.cell_section_header, parent, false);
                viewHolder = new SectionHeaderViewHolder<>(v).setHeaderAllCaps(true);
            } else if (viewType == 201) {
                View v = LayoutInflater.from(EnhancedDashboardValuesFragment.this.getContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);
                // Variable rows drop the start icon and get a 56dp minimum height.
                viewHolder = new TitleDescDisclosureViewHolder<>(v)
                        .setStartIconVisibility(View.GONE)
                        .setItemViewMinHeight(HelperFunctions.dpToPixels(56));
            } else {
                View v = LayoutInflater.from(EnhancedDashboardValuesFragment.this.getContext()).inflate(R.layout.cell_section_spacer, parent, false);
                viewHolder = new SectionSpacerViewHolder<>(v);
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Header rows get the header name. Every other position is bound as a variable,
            // showing its name as the title and its default value as the value text.
            if (getItemViewType(position) == 100) {
                SectionHeader sectionHeader = (SectionHeader) getObjectAtPosition(position);
                SectionHeaderViewHolder cellHolder = (SectionHeaderViewHolder) holder;

                cellHolder.headerLabel.setFormattedText(sectionHeader.headerName);
            } else {
                EnhancedDashboardVariable object = (EnhancedDashboardVariable) getObjectAtPosition(position);
                TitleDescValueViewHolder cellHolder = (TitleDescValueViewHolder) holder;

                cellHolder.titleView.setText(object.variableName);
                cellHolder.valueView.setText(object.defaultValue);
            }
        }

        @Override
        public Filter getFilter() {
            // Returns null, so this adapter provides no filtering.
            return null;
        }
    }
}
