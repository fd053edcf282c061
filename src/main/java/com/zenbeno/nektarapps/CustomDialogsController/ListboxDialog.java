/*
 * Shows a full-screen dialog with a searchable list of ListItem rows and reports one chosen item
 * to a registered listener. onCreate reads the arguments and onViewCreated builds the toolbar and
 * search box. onActivityCreated then either loads rows from the database through fetchData, when
 * setListItemsList supplied none, or shows the supplied rows. listItemsList is what the adapter
 * displays and what filters write into, while tempList keeps the unfiltered rows that filters and
 * a cleared search read from. A row click either drills into a child list by reloading with a new
 * id, or reports the item and dismisses; the done button and a dismissal with partial selection
 * also report.
 */
package com.zenbeno.nektarapps.CustomDialogsController;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.zenbeno.nektarapps.CustomClasses.SortingClasses.NaturalOrderComparator;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomControls.TextDrawable;
import com.zenbeno.nektarapps.CustomUtils.Utils.HtmlUtils;
import com.zenbeno.nektarapps.Database.DaoClasses.ListItem;
import com.zenbeno.nektarapps.Database.DaoClasses.Project;
import com.zenbeno.nektarapps.Functions.ViewHelperMethods;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unused", "ConstantConditions", "FieldCanBeLocal", "rawtypes", "Convert2Diamond"})
public class ListboxDialog extends AppCompatDialogFragment implements AdapterView.OnItemClickListener,
        View.OnKeyListener, View.OnClickListener, SearchView.OnQueryTextListener {
    // Values compared against listType, which comes from the "listType" argument and defaults to
    // TYPE_GENERAL_LIST.
    public static String
            TYPE_GENERIC_LIST = "GENERIC_LIST",
            TYPE_GENERAL_LIST = "GENERAL_LIST",
            TYPE_PROJECT_ID = "PROJECT_ID",
            TYPE_LEGACY_ASSET = "LEGACY_ASSET",
            TYPE_ASSET_DEF_LIST = "ASSET_DEF_LIST",
            TYPE_CLIENT_EMULATION = "CLIENT EMULATION",
            TYPE_OPERATION_LIST = "OPERATION_LIST";
    public static int TYPE_ASSET_CREATE = 1, TYPE_TASK_RECORD = 2;
    int recordType = 0;
    String mTitle, listType;
    Integer listItemID;
    protected ListView listView;
    protected SearchView searchView;
    protected Toolbar toolbar;
    private OnListItemSelectedListener mOnListItemSelectedListener;
    // listItemsList is handed to the adapter as its backing list, and every reload and filter
    // clears and refills it in place; assigning a new list to this field would leave the adapter
    // showing the old one. tempList holds the rows before any filtering.
    private List<ListItem> listItemsList = new ArrayList<>(), tempList = new ArrayList<>();
    private boolean isChild = false, isListCascadingInternal = false, isCustomEntryAllowed = false,
            isPartialSelectionAllowed = false;
    private ListItem selectedItem;
    private ArrayAdapter listBoxDialogAdapter;
    private Boolean firstLoad = true;
    // Set just before dismissal in callOnSelectedAndExit so that onDismiss does not report the
    // same selection a second time.
    private boolean isSelectionReported = false;
    // Raised by every getFilter call and every time the query is cleared; a filter publishes only
    // if the count still equals the number it took, so a late result from an older query never
    // overwrites a newer list.
    private int filterRequestCount = 0;
    private String selectedItemValue;

    /**
     * Create a new instance of ListboxDialog, with no starting parameters
     *
     * @return ListboxDialog. Extends AppCompatDialogFragment
     */
    public static ListboxDialog newInstance() {
        return new ListboxDialog();
    }

    // The bundle keys are the ones read in getPassedArguments.
    public static ListboxDialog newInstance(Bundle arguments) {
        ListboxDialog fragment = newInstance();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be read here, before onViewCreated, because setupToolbar relies on
        // isCustomEntryAllowed to decide whether to add the done button.
        setStyle(STYLE_NORMAL, R.style.AppTheme_FullScreen_Background_Transparent);
        getPassedArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_list_box_dialog, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.dialog_listview);
        listView.setOnKeyListener(this);
        setupToolbar(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A list filled through setListItemsList before the dialog is shown skips the database
        // load and is displayed as given.
        if (listItemsList != null && listItemsList.isEmpty()) {
            fetchData();
        } else {
            initializeList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Back dismisses without reporting, unless onDismiss reports a partial selection; an
            // exception, such as getDialog returning null, is swallowed.
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                        dismissAllowingStateLoss();
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        } catch (Exception ignored) {
            //Do nothing for now
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Done picks the result by case. Example: an empty list with query "abc" reports a custom
        // new ListItem(-1, "abc"). A non-empty list with no query reports the tapped row. A
        // non-empty list with a query reports row 0 of the filtered list. Anything else shows a
        // toast.
        if (item.getItemId() == R.id.done_button) {
            String searchString = searchView.getQuery().toString();
            if (listItemsList.isEmpty() && !searchString.isEmpty()) {
                selectedItem = new ListItem(-1, searchString);
                callOnSelectedAndExit();
            } else if (!listItemsList.isEmpty() && searchString.isEmpty() && selectedItem != null) {
                callOnSelectedAndExit();
            } else if (!listItemsList.isEmpty() && !searchString.isEmpty()) {
                selectedItem = listItemsList.get(0);
                callOnSelectedAndExit();
            } else {
                Toast.makeText(getContext(), "Please select an item from the list to submit.", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Covers closing by back key or the close icon: when partial selection is allowed, the
        // current selection, or the none placeholder, is still reported once.
        if (isPartialSelectionAllowed && !isSelectionReported) {
            callOnSelected();
        }
    }

    // Without arguments the fields keep their initial values, e.g. isListCascadingInternal stays
    // false and listItemID stays null. With arguments, cascading defaults to true and listItemID
    // to 0.
    public void getPassedArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mTitle = HtmlUtils.getPlainText(arguments.getString("title", "Dialog"));
            listType = arguments.getString("listType", TYPE_GENERAL_LIST);
            recordType = arguments.getInt("recordType", 0);
            listItemID = arguments.getInt("listItemID", 0);
            isChild = arguments.getBoolean("isChild", false);
            isListCascadingInternal = arguments.getBoolean("isListCascadingInternal", true);
            isCustomEntryAllowed = arguments.getBoolean("isCustomEntryAllowed", false);
            isPartialSelectionAllowed = arguments.getBoolean("isPartialSelectionAllowed", false);
            selectedItemValue = arguments.getString("lastValue", getString(R.string.none_array_text));
        }
    }

    public void setupToolbar(View parentView) {
        ((AppBarLayout) parentView.findViewById(R.id.app_bar_layout)).setBackgroundResource(R.color.white);
        toolbar = parentView.findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.inflateMenu(R.menu.menu_search);
        // The done button exists only for custom entry and stays hidden until a query is typed.
        if (isCustomEntryAllowed) {
            toolbar.inflateMenu(R.menu.menu_done);
            toggleDoneButtonStatus(false);
        }
        Menu myMenu = toolbar.getMenu();
        if (myMenu != null && myMenu.size() > 0) {
            int menuSize = myMenu.size();
            // Action views consume their own clicks, so each one with an fa_icon view gets the
            // item's condensed title as its icon text. It also takes the item's id and carries the
            // MenuItem as its tag, so onClick can forward the click to onOptionsItemSelected.
            for (int x = 0; x < menuSize; x++) {
                final MenuItem myMenuItem = myMenu.getItem(x);
                View menuView = myMenuItem.getActionView();
                if (menuView != null) {
                    FontAwesomeTextView menuTextView = menuView.findViewById(R.id.fa_icon);
                    if (menuTextView != null) {
                        menuTextView.setText(myMenuItem.getTitleCondensed());
                        menuView.setId(myMenuItem.getItemId());
                        menuView.setTag(myMenuItem);
                        menuView.setOnClickListener(this);
                    }
                }
            }
        }
        toolbar.setNavigationIcon(R.drawable.ic_close_black);
        toolbar.setNavigationOnClickListener(view -> dismissAllowingStateLoss());
        toolbar.setOnMenuItemClickListener(this::onOptionsItemSelected);
        setupSearchView(myMenu);
    }

    // The search item is expanded at once so the box is visible on open; any exception is
    // swallowed and leaves searchView unset.
    public void setupSearchView(final Menu myMenu) {
        try {
            final MenuItem searchViewItem = myMenu.findItem(R.id.search);
            searchViewItem.setIcon(new TextDrawable(getContext(), getResources(), getString(R.string.fa_search), 24.0F, R.color.blueHighlight));
            searchViewItem.expandActionView();
            searchView = (SearchView) searchViewItem.getActionView().findViewById(R.id.search_view);
            searchView.setQueryHint("Enter value to filter or submit");
            searchView.setIconifiedByDefault(false);
            searchView.setIconified(false);
            searchView.setOnQueryTextListener(this);
            // Blend the search box with the toolbar's background
            if (toolbar != null) {
                searchView.setBackground(toolbar.getBackground());
            }
            // Expanding and collapsing both clear the query and keep every other menu item shown
            // as an action.
            searchViewItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    resetSearchView(true);
                    for (int i = 0, menuSize = myMenu.size(); i < menuSize; i++) {
                        MenuItem currentItem = myMenu.getItem(i);
                        if (currentItem.getItemId() != item.getItemId()) {
                            currentItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        }
                    }
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    resetSearchView(false);
                    for (int i = 0, menuSize = myMenu.size(); i < menuSize; i++) {
                        MenuItem currentItem = myMenu.getItem(i);
                        if (currentItem.getItemId() != item.getItemId()) {
                            currentItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        }
                    }
                    return true;
                }
            });
            searchView.clearFocus();
        } catch (Exception e) {
            //Do nothing for now
        }
    }

    // Clearing the query text takes the empty-query path of onQueryTextChange, which restores or
    // reloads the full list.
    private void resetSearchView(boolean shouldExpand) {
        if (searchView != null) {
            if (shouldExpand) {
                searchView.requestFocus();
                searchView.performClick();
            } else {
                searchView.clearFocus();
            }
            searchView.setQuery("", true);
        }
    }

    // Does nothing when the done menu was not inflated, because findItem then returns null.
    private void toggleDoneButtonStatus(boolean shouldShow) {
        if (toolbar != null) {
            MenuItem exitButton = toolbar.getMenu().findItem(R.id.done_button);
            if (exitButton != null)
                exitButton.setVisible(shouldShow);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String searchServerQueryString) {
        if (searchView != null) {
            searchView.clearFocus();
        }
        queryLookup(searchServerQueryString);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String searchQueryString) {
        // An empty query hides done and raises filterRequestCount so any filter still running is
        // discarded. GENERAL_LIST rows are reloaded from the database, which also drops a cascaded
        // level's filtering; other types restore tempList.
        if (searchQueryString.isEmpty()) {
            toggleDoneButtonStatus(false);
            filterRequestCount++;
            if (TYPE_GENERAL_LIST.equals(listType)) {
                fetchData();
            } else {
                listItemsList.clear();
                listItemsList.addAll(tempList);
                initializeList();
            }
        } else {
            toggleDoneButtonStatus(true);
            queryLookup(searchQueryString);
        }
        return true;
    }

    // Each call builds a new Filter over the current tempList with its own request number.
    private void queryLookup(String searchQueryString) {
        listBoxDialogAdapter.getFilter().filter(searchQueryString);
    }

    @Override
    public void onClick(View view) {
        //Extract menu item details
        if (view.getTag() != null && view.getTag() instanceof MenuItem) {
            onOptionsItemSelected((MenuItem) view.getTag());
        }
    }

    // Clears both lists and reloads by listType. GENERIC_LIST loads nothing, so initializeList
    // finds the list empty and reports and exits. Project groups load when not a child. For a
    // child with V2 enabled, the projects of the selected group load; an empty group reports the
    // clicked item and exits. Otherwise rows load by listItemID.
    public void fetchData() {
        listItemsList.clear();
        tempList.clear();
        if (!listType.equals(TYPE_GENERIC_LIST)) {
            if (listType.equals(TYPE_PROJECT_ID) && !isChild) {
                listItemsList.addAll(Project.getAllProjectGroups());
            } else if (listType.equals(TYPE_PROJECT_ID) && isChild) {
                if (UserConstants.allowV2Functions()) {
                    if (selectedItem != null) {
                        List<ListItem> returnedItemsList = Project.getProjectsIdentifiersByProjectGroup(selectedItem.getName());
                        if (returnedItemsList != null && !returnedItemsList.isEmpty()) {
                            listItemsList.addAll(returnedItemsList);
                        } else {
                            callOnSelectedAndExit();
                            return;
                        }
                    } else {
                        listItemsList.addAll(Project.getProjectsIdentifiersByProjectId(listItemID));
                    }
                } else {
                    listItemsList.addAll(Project.getProjectsIdentifiersByProjectId(listItemID));
                }
            } else if (listItemID != -1) {
                listItemsList.addAll(ListItem.getListItemsByListId(listItemID));
            } else if (listType.equals(TYPE_CLIENT_EMULATION)) {
                // Client emulation items are not loaded here
            }
            // The copy is taken before the none row is added, so filters and a restored
            // non-general list do not contain that row.
            tempList.addAll(listItemsList);
            if (listItemsList.isEmpty())
                Toast.makeText(getContext(), "No list items available. A sync may be required.", Toast.LENGTH_SHORT).show();
            listItemsList.add(0, new ListItem(getString(R.string.none_array_text)));
        }
        initializeList();
    }

    // An empty list reports the none placeholder and exits. The adapter is built once; later calls
    // only notify it, since listItemsList was refilled in place.
    public void initializeList() {
        if (listItemsList == null || listItemsList.isEmpty()) {
            callOnSelectedAndExit();
        } else {
            if (listView.getAdapter() == null) {
                listBoxDialogAdapter = new ListBoxDialogAdapter(getContext(), listItemsList);
                // ArrayAdapter.sort reorders listItemsList itself, and only when the adapter is
                // first created; rows reloaded later by cascading are shown in load order.
                if (!NektarApplication.getBooleanFromSharedPrefs("Input_DefaultToBarcodeInSearch", false)) {
                    //Sort, skipping the "none" entry
                    listBoxDialogAdapter.sort(new ListNaturalOrderSorting(new HashSet<String>() {{
                        add(getString(R.string.none_array_text));
                    }}));
                }
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                listView.setAdapter(listBoxDialogAdapter);
                if (listView.getOnItemClickListener() == null) {
                    listView.setOnItemClickListener(this);
                }
            } else if (listBoxDialogAdapter != null) {
                listBoxDialogAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int listRowIndex, long l) {
        selectedItem = (ListItem) adapterView.getItemAtPosition(listRowIndex);
        // A row counts as having children when its name is non-empty and is not the none text.
        boolean hasChildren = selectedItem != null && !selectedItem.getName().isEmpty() &&
                !selectedItem.getName().equals(getString(R.string.none_array_text));
        // Example: tapping a row whose listItemId is 12 and whose childGroupId is not -1 sets
        // listItemID to 12 and reloads rows by list id 12. This applies only when cascading is on
        // and the current id is set and not -1.
        if (TYPE_GENERAL_LIST.equals(listType) && isListCascadingInternal && selectedItem != null && listItemID != null && listItemID != -1 && hasChildren
                && selectedItem.childGroupId != -1) {
            listItemID = selectedItem.listItemId;
            fetchData();
        } else if (UserConstants.allowV2Functions() && TYPE_PROJECT_ID.equals(listType)) {
            isChild = true;
            fetchData();
        } else {
            callOnSelectedAndExit();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Back pressed while the list has focus dismisses like the dialog's own key listener does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissAllowingStateLoss();
            return true;
        } else {
            return false;
        }
    }

    // The flag must be set before dismissing, since dismissal triggers onDismiss, which checks it.
    private void callOnSelectedAndExit() {
        callOnSelected();
        isSelectionReported = true;
        dismissAllowingStateLoss();
    }

    private void callOnSelected() {
        if (mOnListItemSelectedListener != null) {
            // A null or nameless selection is replaced by a new none ListItem, so the listener
            // never receives null.
            selectedItem = selectedItem != null && selectedItem.getName() != null ? selectedItem : new ListItem(getString(R.string.none_array_text));
            mOnListItemSelectedListener.onSelectedListener(selectedItem);
        }
    }

    public ListboxDialog setOnSelectedListener(OnListItemSelectedListener onListItemSelectedListener) {
        mOnListItemSelectedListener = onListItemSelectedListener;
        return this;
    }

    // Copies into the existing lists instead of replacing them, keeping the adapter's backing
    // list. Call it before the dialog is shown so onActivityCreated skips fetchData. No none row
    // is added here.
    public ListboxDialog setListItemsList(List<ListItem> listItemsList) {
        if (this.listItemsList != null) {
            this.listItemsList.clear();
        } else {
            this.listItemsList = new ArrayList<>();
        }
        if (this.tempList != null) {
            this.tempList.clear();
        } else {
            this.tempList = new ArrayList<>();
        }
        this.listItemsList.addAll(listItemsList);
        this.tempList.addAll(listItemsList);
        return this;
    }

    public interface OnListItemSelectedListener {
        @SuppressWarnings("unused")
        void onSelectedListener(ListItem selectedItem);
    }

    // Declared as an inner class because its filter reads and writes the dialog's tempList,
    // listItemsList, filterRequestCount and searchView.
    public class ListBoxDialogAdapter extends ArrayAdapter implements Filterable {
        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        public ListBoxDialogAdapter(Context context, List objects) {
            super(context, 0, objects);
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        /**
         * Only one row type exists, so a recycled convertView is reused as is and only its text
         * and background are reset.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            int rowType = getItemViewType(position);
            if (convertView == null && rowType == 0) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_list_selector_text, parent, false);
            }
            switch (rowType) {
                case 0:
                    ListItem rowItem = (ListItem) getItem(position);
                    //Clear and add data to row
                    TextView txtView = convertView.findViewById(R.id.text1);
                    txtView.setText(rowItem != null ? rowItem.getName() : "");
                    convertView.setBackgroundResource(R.color.white);
                    break;
            }
            return convertView;
        }

        @Override
        public Filter getFilter() {
            final List<ListItem> sourceList = new ArrayList<>(tempList);
            final int requestNumber = ++filterRequestCount;
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    ArrayList<ListItem> tmpListItemsList = new ArrayList<>();
                    if (constraint != null && constraint.length() > 0) {
                        // do search
                        for (ListItem listItem : sourceList) {
                            // Matching is a case-insensitive substring test, and only rows with
                            // listItemId above 0 can match. Example: "pum" keeps "Water Pump". An
                            // empty constraint returns every source row.
                            if (listItem.getListItemId() > 0 && listItem.getName().toLowerCase().contains((constraint.toString()).toLowerCase())) {
                                tmpListItemsList.add(listItem);
                            }
                        }
                    } else {
                        tmpListItemsList.addAll(sourceList);
                    }
                    results.count = tmpListItemsList.size();
                    results.values = tmpListItemsList;
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // A newer filter or a cleared query has raised the counter since this filter
                    // was created, so its result is dropped.
                    if (requestNumber != filterRequestCount) {
                        return;
                    }
                    // Writing into listItemsList is what lets the done button pick the first
                    // match.
                    listItemsList.clear();
                    listItemsList.addAll((ArrayList) results.values);
                    // The search text turns gray when matches exist and black when none do.
                    if (results.count > 0) {
                        for (TextView view : ViewHelperMethods.findChildrenByClass(searchView, TextView.class)) {
                            view.setTextColor(Color.GRAY);
                        }
                    } else {
                        for (TextView view : ViewHelperMethods.findChildrenByClass(searchView, TextView.class)) {
                            view.setTextColor(Color.BLACK);
                        }
                    }
                    notifyDataSetChanged();
                }
            };
        }
    }

    // Compares lowercased names, so ordering ignores case; names in the skip set are passed to the
    // parent comparator.
    public static class ListNaturalOrderSorting extends NaturalOrderComparator<ListItem> {
        public ListNaturalOrderSorting(Set<String> valuesToSkip) {
            super(valuesToSkip);
        }

        @Override
        public String getStringToCompare(ListItem o) {
            return o.getName().toLowerCase();
        }
    }
}
