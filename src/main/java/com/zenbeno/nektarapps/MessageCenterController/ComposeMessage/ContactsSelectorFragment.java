/*
 * Shows a dialog list of message contacts that the user can search, filter by source and
 * multi-select, then hands the chosen set to an OnDoneListener. Choosing a filter or swiping to
 * refresh runs FetchMessageContactsAsync, which downloads the whole list off the UI thread. On the
 * UI thread it then copies the list into arrayList, the rows the adapter shows, and into
 * tempContactsList, the unfiltered copy that search and select-all work from. Search never goes
 * back to the server: ContactsAdapter's Filter narrows tempContactsList into arrayList. Selection
 * lives both in each User's isSelected flag and in selectedContactsList, and the bottom bar's
 * count and select button are redrawn from them through changeSelectButton.
 */
package com.zenbeno.nektarapps.MessageCenterController.ComposeMessage;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomControls.CustomNumberPicker;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeCheckBox;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomControls.TextDrawable;
import com.zenbeno.nektarapps.CustomUtils.Utils.DrawableUtils;
import com.zenbeno.nektarapps.Database.GeneralClasses.User;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.Functions.MessageFunctions;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarBottomToolbarRefreshListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescCheckImageViewHolder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * The fragment is also its own SearchView query listener; setupSearchView registers it once the
 * menu exists.
 */
public class ContactsSelectorFragment extends NektarBottomToolbarRefreshListFragment implements SearchView.OnQueryTextListener {

    private SearchView searchView;
    /**
     * Unfiltered copy of the last fetch. Filtering reads from it and writes into arrayList, so
     * arrayList can shrink while this keeps every contact. Select-all and the denominator of the
     * count also use it.
     */
    private ArrayList<User> tempContactsList = new ArrayList<>();
    /**
     * Result of the last fetch. It is built on a background thread and applied to the lists above
     * on the UI thread.
     */
    private ArrayList<User> fetchedContactsList = new ArrayList<>();
    /**
     * Contacts the user has checked, kept in step with each User's isSelected flag. The done
     * button hands this same set object to the listener rather than a copy.
     */
    public Set<User> selectedContactsList = new HashSet<>();
    /**
     * Filled on a background thread by fetchPermissionGroupsData and read on the UI thread by
     * buildPermGroupsData. The picker's value is used directly as an index into this list.
     */
    protected ArrayList<PermissionsGroup> permGroupsList = new ArrayList<>();
    protected boolean isAllSelected = false; //TODO: Save select items instance to be restored after rotation

    /**
     * Last query passed to queryLookup, never null. Reselecting the current filter reruns it, and
     * checkIfEmptyViewNeeded reads it for the Global case.
     */
    protected String mSearchQuery = "";
    /**
     * Sent as the contactType parameter and compared by exact string throughout, so the spellings
     * must match everywhere they appear.
     */
    private String selectedType = "Company"; // Company/Permission Group/Favourites/Global
    /**
     * -1 means no group. It is sent as the groupID parameter, and only the permission group picker
     * sets a real id.
     */
    private Integer selectedGroupID = -1;

    private FontAwesomeTextView selectButton;
    private AppCompatButton countText;
    private ContactsAdapter contactsAdapter;

    private OnDoneListener mOnDoneListener;

    /**
     * Sets the title, the search and done menus, and dialog display. The listener is attached
     * afterwards with setOnDoneListener, which returns this so the calls can be chained.
     */
    public static ContactsSelectorFragment newInstance() {

        ContactsSelectorFragment fragment = new ContactsSelectorFragment();
        fragment.setTitleResId(R.string.add_contacts_text)
                .setMenuResIds(R.menu.menu_search, R.menu.menu_done).setShowAsDialog(true);

        return fragment;
    }


    /**
     * Called by the done button with the selected contacts, just before the dialog is dismissed.
     */
    public interface OnDoneListener{

        void onDone(Set<User> data);
    }

    @Override
    public void onMenuCreated(Menu menu) {

        // searchView is assigned here. Until then, resetSearchView and onQueryTextSubmit see it as
        // null and skip it.
        setupSearchView(menu);
        super.onMenuCreated(menu);
    }

    @Override
    public void setupBottomToolbar(@NonNull View layout) {

        // Without the bar layout, selectButton and countText stay null; changeSelectButton checks
        // for that before touching them.
        if(bottomAppBarLayout == null){

            return;
        }

        //Clear the old views once more
        bottomAppBarLayout.removeAllViews();

        //Construct the selection button
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns bottomAppBarLayout itself. So the white
        // background is applied to the whole bar, and the findViewById calls below search the bar.
        View buttonView = layoutInflater.inflate(R.layout.cell_select_text_layout, bottomAppBarLayout,true);
        buttonView.setBackgroundResource(R.color.white);

        //Set the text for the selection button
        selectButton = buttonView.findViewById(R.id.left_image_button);
        // The button only flips isAllSelected. changeSelection applies the new state to every
        // fetched contact, and changeSelectButton redraws the icon and the count.
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Flip the selection state
                isAllSelected = !isAllSelected;
                changeSelection();
                changeSelectButton();
            }
        });

        //Construct the filter settings button
        TextView filterButton = buttonView.findViewById(R.id.right_image_button);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createFilterMenu(v);
            }
        });
        filterButton.setVisibility(View.VISIBLE);

        //Construct selected count text
        countText = buttonView.findViewById(R.id.right_button);
        // Starting text until the first selection change. changeSelectButton later writes the
        // selected size over the size of tempContactsList.
        String selectedValue = String.format("%s: %s/%s", "Selected", String.valueOf(0), String.valueOf(0));
        countText.setText(selectedValue);
    }

    private void createFilterMenu(View v){

        // The menu is built fresh on every tap from constructSortOptions.
        PopupMenu popupMenu = new PopupMenu(getContext(), v);

        ArrayList<String> sortOptions = constructSortOptions();

        //Populate the menu
        for (String option : sortOptions) {
            popupMenu.getMenu().add(option);
        }

        //Add an on click listener
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                //Clear any and all selections.
                undoSelectAll();

                // Every tap has already cleared all selections above, even for a title that
                // returns false. The branches compare the title against the same string resources
                // that constructSortOptions adds.
                String selectedString = item.getTitle().toString();

                if(selectedString.equals(getString(R.string.favourite_contacts_text))) {

                    // Picking the type that is already active does not refetch; it only reapplies
                    // a non-empty search to the list already loaded. Switching type resets the
                    // group id so the server receives -1.
                    if (!selectedType.equals("Favourites")) {

                        selectedType = "Favourites";
                        selectedGroupID = -1;
                        preBuildDataSource();

                    }else{

                        if(mSearchQuery != null && !mSearchQuery.isEmpty()){

                            queryLookup(mSearchQuery);
                        }
                    }

                    return true;

                }else if(selectedString.equals(getString(R.string.contacts_by_permission_group_text))) {

                    // The type changes at once, but contacts are refetched only after a group is
                    // picked in buildPermGroupsData's dialog. Cancelling there leaves this type
                    // with the previous selectedGroupID and starts no fetch.
                    selectedType = "Permission Group";
                    new FetchPermissionGroupsAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    return true;

                }else if(selectedString.equals(getString(R.string.contacts_in_entire_company_text))) {

                    // Same pattern as Favourites: refetch only on a real change, otherwise reapply
                    // any non-empty search.
                    if (!selectedType.equals("Company")) {

                        selectedType = "Company";
                        selectedGroupID = -1;
                        preBuildDataSource();

                    }else{

                        if(mSearchQuery != null && !mSearchQuery.isEmpty()){

                            queryLookup(mSearchQuery);
                        }
                    }

                    return true;

                }else if(selectedString.equals(getString(R.string.global_contacts_text))){

                    if (!selectedType.equals("Global")) {

                        selectedType = "Global";
                        selectedGroupID = -1;
                        preBuildDataSource();

                    }else{

                        if(mSearchQuery != null && !mSearchQuery.isEmpty()){

                            queryLookup(mSearchQuery);
                        }
                    }

                    return true;

                }else {

                    return false;
                }
            }
        });

        //Show the menu
        popupMenu.show();
    }

    /**
     * These titles double as the keys the menu handler matches on, so changing a string resource
     * changes both together.
     */
    public ArrayList<String> constructSortOptions(){

        ArrayList<String> options = new ArrayList<>();

        options.add(getString(R.string.favourite_contacts_text));
        options.add(getString(R.string.contacts_by_permission_group_text));
        options.add(getString(R.string.contacts_in_entire_company_text));

        return options;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {

            case R.id.done_button:

                // With no listener set, the click is still consumed but the dialog stays open.
                if(mOnDoneListener != null){

                    //Pass back selected contacts
                    mOnDoneListener.onDone(selectedContactsList);

                    //Dismiss the current dialog fragment
                    dismissAllowingStateLoss();
                }

                return true;

            default:

                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Initialize the search menu button
     * @param menu the main menu
     */
    public void setupSearchView(@NonNull final Menu menu){

        // Any failure here, such as the menu lacking the search item, is swallowed and leaves
        // searchView null. The other methods null-check it.
        try {

            // Locate the search MenuItem
            MenuItem item = menu.findItem(R.id.search);

            //Set the search icon
            item.setIcon(new TextDrawable(getContext(), getResources(), getString(R.string.fa_search), 24,
                    R.color.blueHighlight));

            // Fetch and store the search view
            View searchBar = MenuItemCompat.getActionView(item);
            searchView = searchBar.findViewById(R.id.search_view);

            //Configure searchView query listener
            searchView.setQueryHint("Search Contacts");
            // Submitting calls queryLookup; text changes call it only when the box is emptied.
            searchView.setOnQueryTextListener(this);

            //Set the search bar color
            if(toolbar != null){

                searchView.setBackground(toolbar.getBackground());
            }

            MenuItemCompat.OnActionExpandListener expandListener;
            // While search is expanded, every other item is pushed into the overflow. On collapse
            // they are set to always show, whatever their setting was before.
            expandListener = new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {

                    // Hide all the other menu items
                    int size = menu.size();
                    for (int i = 0; i < size; i++) {

                        MenuItem subItem = menu.getItem(i);

                        if(subItem.getItemId() != item.getItemId()){
                            subItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                        }
                    }

                    if(searchView != null){
                        searchView.requestFocus();
                    }

                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {

                    // Show the other menu items again
                    int size = menu.size();
                    for (int i = 0; i < size; i++) {

                        MenuItem subItem = menu.getItem(i);

                        if(subItem.getItemId() != item.getItemId()) {
                            subItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        }
                    }

                    if(searchView != null){
                        searchView.clearFocus();
                    }

                    return true;
                }
            };

            //Attach listener on onExpanded event
            MenuItemCompat.setOnActionExpandListener(item, expandListener);

        }catch (Exception ignore){}
    }

    /**
     * Resets the search view to it's original state
     */
    private void resetSearchView(){

        if(searchView == null){
            return;
        }

        // Clearing with submit false skips onQueryTextSubmit. If the text actually changes, the
        // text-change callback still receives the empty string and restores the full list through
        // queryLookup.
        searchView.clearFocus();
        searchView.setQuery("", false);
    }

    /*********************************************************************************************/
    /********************************** Querying delegate methods ********************************/
    /*********************************************************************************************/


    @Override
    public boolean onQueryTextSubmit(String query) {

        // Clearing focus hides the keyboard before the filter runs.
        if(searchView != null){
            searchView.clearFocus();
        }

        queryLookup(query);

        return true;
    }

    @Override
    public boolean onQueryTextChange(final String queryText) {

        //Restore the full list once the query is cleared
        if(queryText.isEmpty()){
            // Typing alone does not filter; results update on submit. Only the empty string is
            // looked up here, so clearing the box brings every contact back.
            queryLookup(queryText);
        }

        return true;
    }

    public void queryLookup(String query){

        // Stored before the early return, so a query entered before data arrives is still used
        // later by the filter menu and the empty-view check.
        mSearchQuery = query != null ? query : "";

        //Do nothing if we currently have no list
        if(arrayList == null || tempContactsList.isEmpty()){

            // With no fetched contacts there is nothing to filter.
            return;
        }

        if(contactsAdapter != null){

            // Filter runs performFiltering on a worker thread and publishResults on the UI thread,
            // so arrayList changes some time after this returns.
            contactsAdapter.getFilter().filter(query);
        }
    }

    public void changeSelectButton(){

        if(selectButton != null){

            // Shows an empty square while isAllSelected is true and a checked square otherwise.
            selectButton.setText(isAllSelected ? R.string.fa_square_o : R.string.fa_check_square_o);
        }

        if(countText != null){

            // The count is checked contacts over all fetched contacts, not over the visible rows.
            // For example, 3 checked out of 40 fetched, while a search shows 5 rows, reads
            // Selected: 3/40.
            String selectedValue = String.format(
                    "%s: %s/%s",
                    "Selected",
                    String.valueOf(selectedContactsList.size()),
                    String.valueOf(tempContactsList.size()));

            countText.setText(selectedValue);
        }
    }

    public void changeSelection(){

        // Works on tempContactsList, so select-all also covers contacts hidden by the current
        // search. With 40 fetched and 5 shown, selecting all puts all 40 in the set.
        for(User user : tempContactsList){

            user.isSelected = isAllSelected;

            if(user.isSelected){

                selectedContactsList.add(user);

            }else{

                selectedContactsList.remove(user);
            }
        }

        //Invalidate list
        if(recyclerView != null){

            // Posted to the RecyclerView's queue, so the rows redraw after the current click
            // handler returns.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {

                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            });
        }
    }

    public void undoSelectAll(){

        // Resets the flags and the set and redraws the bottom bar, but does not notify the
        // adapter.
        isAllSelected = false;

        for(User user : tempContactsList){

            user.isSelected = false;
        }

        selectedContactsList.clear();

        changeSelectButton();
    }

    public ContactsSelectorFragment setOnDoneListener(OnDoneListener finishedListener){

        mOnDoneListener = finishedListener;
        return this;
    }

    /**
     * Search and selection are cleared before the refetch, so the new list starts with nothing
     * checked.
     */
    @Override
    public void onSwipeRefresh() {

        //Clear the search view
        resetSearchView();

        //Clear previously selected items
        undoSelectAll();

        //Now fetch a fresh data source
        preBuildDataSource();
    }

    @Override
    public void preBuildDataSource() {
        // Each call starts a new task on the shared pool and earlier ones are not cancelled.
        // Whichever task finishes last sets the list.
        new FetchMessageContactsAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void buildDataSource() {

        super.buildDataSource();
    }

    @Override
    public void initializeAdapter() {

        // The adapter is created once and reused. Later calls, such as the one after each filter,
        // only post a full refresh.
        if(recyclerView != null && recyclerView.getAdapter() == null){

            contactsAdapter = new ContactsAdapter();
            recyclerView.setAdapter(contactsAdapter);

        }else if(recyclerView != null && recyclerView.getAdapter() != null){

            recyclerView.post(new Runnable() {
                @Override
                public void run() {

                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            });
        }

        super.initializeAdapter();
    }

    public void buildPermGroupsData(){

        // Nothing is shown when the fetch failed or returned no groups, since the picker needs at
        // least one value.
        if(permGroupsList == null || permGroupsList.isEmpty()){
            return;
        }

        //Build the list of permission groups from the response we have
        //Initialize the array of groups to populate
        String[] groupNames = new String[permGroupsList.size()];

        // indexOf finds each group's own position because PermissionsGroup does not override
        // equals. So groupNames[i] names permGroupsList.get(i), which the positive button relies
        // on.
        for(PermissionsGroup permissionsGroup : permGroupsList){

            //Init the group names array
            groupNames[permGroupsList.indexOf(permissionsGroup)] = permissionsGroup.groupName;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        FrameLayout container = new FrameLayout(getActivity());

        //Setup the number picker
        final CustomNumberPicker picker = new CustomNumberPicker(getActivity());
        picker.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        picker.setMinValue(0);
        // The range 0 to size-1 lines picker values up with list indexes; for example, 3 groups
        // give the values 0, 1 and 2.
        picker.setMaxValue(groupNames.length - 1);
        picker.setDisplayedValues(groupNames);
        picker.setWrapSelectorWheel(false);
        // Blocking descendant focus stops the picker's text field from taking focus and opening a
        // keyboard, so the value changes only by scrolling.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        FrameLayout.LayoutParams pickerParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(picker, pickerParams);

        builder.setTitle(getString(R.string.select_perm_group_title_text))
                .setView(container)
                .setNegativeButton(getString(R.string.negative_button_text), null)
                .setPositiveButton(getString(R.string.done_button_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // getValue is the index set up above, so it selects the matching group.
                        PermissionsGroup selectedGroup = permGroupsList.get(picker.getValue());

                        //Set the selected group id
                        selectedGroupID = selectedGroup.groupID;

                        //Launch the pre-fetch datasource
                        preBuildDataSource();
                    }
                })
                .create().show();
    }

    /**
     * Runs on a background thread. The result is collected into fetchedContactsList and applied on
     * the UI thread, so a null response, a failed result or an exception leaves everything empty
     * and the empty view appears.
     */
    public void fetchDataSource(){

        // Built locally and assigned to the field only in finally, so the field never holds a
        // half-built list.
        ArrayList<User> fetchedList = new ArrayList<>();

        //Reassign the group id if changed
        Integer groupID =  selectedGroupID != null ? selectedGroupID : -1;

        //Reassign the type if changed
        String contactType = selectedType != null && !selectedType.isEmpty() ? selectedType : "Company";

        try {

            // searchValue is always blank, so the server returns the whole set for the type and
            // group, and searching happens locally in the adapter's Filter.
            Uri.Builder uriBuilder = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(getString(R.string.fetch_message_contacts_get_beta))
                    .appendQueryParameter("contactType", contactType)
                    .appendQueryParameter("groupID", String.valueOf(groupID))
                    .appendQueryParameter("searchValue", ""); //Set the blank queryText everytime we fetch data

            // Blocking network call; this method must run off the UI thread, as it does inside
            // FetchMessageContactsAsync.
            JsonElement responseElement =  CoreDataFunctions.makeGetJsonRequest(uriBuilder.build().toString());

            if(responseElement == null){

                return;
            }

            // The response is an envelope whose value element holds the contacts array.
            NektarResult result = new GsonBuilder().serializeNulls().create()
                    .fromJson(responseElement, NektarResult.class);

            // When success is false the fetched list stays empty.
            if (result.success) {

                JsonElement dataSourceElement = result.value;
                Type collectionType = new TypeToken<Collection<User>>(){}.getType();

                // Gson returns null for a JSON null value, which the check below turns into an
                // empty result.
                ArrayList<User> contacts = new GsonBuilder().serializeNulls().create()
                        .fromJson(dataSourceElement, collectionType);

                //Don't forget to add all to the fetched list
                if(contacts != null){
                    fetchedList.addAll(contacts);
                }
            }

        }catch (Exception ignore){}
        finally {
            // Runs after an early return or an exception too, so a failed fetch replaces the
            // previous contacts with an empty list.
            fetchedContactsList = fetchedList;
        }
    }

    public void fetchPermissionGroupsData(){

        //Clear any existing data from the array
        permGroupsList.clear();

        try{

            JSONObject object = new JSONObject();
            object.put("clientID", sharedPrefs.getString("Client_ClientID", ""));

            Uri.Builder uriBuilder = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(getString(R.string.fetch_permission_groups_get_beta));

            // Same blocking GET as the contacts fetch, but the body is parsed directly as an array
            // of groups, with no result envelope.
            JsonElement responseElement =  CoreDataFunctions.makeGetJsonRequest(uriBuilder.build().toString());

            if(responseElement != null){

                Type collectionType = new TypeToken<Collection<PermissionsGroup>>(){}.getType();

                // Replaces the list object. A failed request leaves the cleared list, and a JSON
                // null leaves null; buildPermGroupsData treats both as empty.
                permGroupsList = new GsonBuilder().serializeNulls().create()
                        .fromJson(responseElement, collectionType);
            }

        }catch (Exception ignore){}
    }

    /**
     * UI-thread half of the fetch: both lists receive the new contacts and every selection is
     * dropped. tempContactsList gets its own copy, so later filtering of arrayList leaves it
     * intact.
     */
    private void applyFetchedContacts(){

        arrayList.clear();
        arrayList.addAll(fetchedContactsList);
        tempContactsList = new ArrayList<>(fetchedContactsList);
        selectedContactsList.clear();
        isAllSelected = false;

        if(contactsAdapter != null){
            contactsAdapter.notifyDataSetChanged();
        }
    }

    private void checkIfEmptyViewNeeded(){

        // For Global, an empty query always shows the empty view, even when contacts are loaded.
        // For example, 12 global contacts with the query "" still show the Global message until a
        // search is submitted.
        boolean shouldShowGlobalConditions = selectedType.equals("Global") && mSearchQuery.isEmpty();
        boolean isEmptyView = arrayList.isEmpty() || shouldShowGlobalConditions;

        String emptyViewMessage = getString(R.string.no_message_contacts_title_text);
        String emptyViewMessageBody = getString(R.string.no_message_contacts_msg);

        // Global uses its own title and body whether the list is empty or not.
        if(selectedType.equals("Global")){

            emptyViewMessage = getString(R.string.global_contacts_title_text);
            emptyViewMessageBody = getString(R.string.global_contacts_empty_msg);
        }

        //Always check for empty data
        showEmptyView(isEmptyView, getString(R.string.fa_user), emptyViewMessage, emptyViewMessageBody);
    }

    /**************************************************************************************************/
    /************************************* Restful event handling *************************************/
    /**************************************************************************************************/

    public class FetchMessageContactsAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            showProgressBarLayout();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // fetchDataSource leaves its result in fetchedContactsList. AsyncTask makes writes
            // made in doInBackground visible to onPostExecute.
            fetchDataSource();
            return null;
        }

        @Override
        protected void  onPostExecute(Void result) {

            // Order matters: both lists are replaced before the empty check reads arrayList, and
            // buildDataSource runs only when there are rows.
            applyFetchedContacts();

            checkIfEmptyViewNeeded();

            if(arrayList != null && !arrayList.isEmpty()){

                buildDataSource();
            }

            hideProgressBarLayout();
            // Also ends the swipe spinner, because onSwipeRefresh starts this same task.
            stopRefreshing();
        }
    }

    public class FetchPermissionGroupsAsync extends AsyncTask<Void, Void, ArrayList> {

        @Override
        protected void onPreExecute() {
            showProgressBarLayout();
        }

        @Override
        protected ArrayList doInBackground(Void... params) {

            // The result travels through permGroupsList, so null is returned.
            fetchPermissionGroupsData();
            return null;
        }

        @Override
        protected void  onPostExecute(ArrayList result) {

            // Opens the picker only if groups arrived; otherwise this task only hides the progress
            // bar.
            buildPermGroupsData();

            hideProgressBarLayout();
            stopRefreshing();
        }
    }

    /**************************************************************************************************/
    /************************************ ContactsAdapter Class ***************************************/
    /**************************************************************************************************/


    public class ContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

        @Override
        public int getItemCount() {
            // Counts the visible, possibly filtered rows.
            return arrayList.size();
        }

        @Override
        public int getItemViewType(int position) {

            Object object = arrayList.get(position);

            // Rows holding a User get type 206 and anything else gets 102. onCreateViewHolder and
            // onBindViewHolder switch on the same two values.
            if (object instanceof User) {

                return 206;

            } else {

                return 102;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder viewHolder = null;

            switch (viewType){

                case 102:

                    View spacerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_section_spacer, parent, false);
                    viewHolder = new SectionSpacerViewHolder(spacerView);

                    break;

                case 206:

                    View titleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_title_caption_check_image, parent, false);
                    // The checkbox is display-only; taps go through onItemClick, which flips the
                    // User flag and the box together. The avatar is kept between 40 and 60 dp.
                    viewHolder = new TitleDescCheckImageViewHolder(titleView).moveCheckboxAfterImageLayout()
                            .setCheckboxViewEnabled(false).shouldUseThinCheckCircle(true).shouldContainXInCheckCircle(false)
                            .setStartImageMinWidth(HelperFunctions.dpToPixels(40))
                            .setStartImageMinHeight(HelperFunctions.dpToPixels(40))
                            .setStartImageMaxWidth(HelperFunctions.dpToPixels(60))
                            .setStartImageMaxHeight(HelperFunctions.dpToPixels(60))
                            .setEndIconVisibility(View.GONE)
                            .setCaptionViewVisibility(View.VISIBLE)
                            .setCaptionViewTextColor(ContextCompat.getColor(getContext(), R.color.blueHighlight))
                            .setCaptionViewMaxLines(1)
                            .setTitleViewMaxLines(1);

                    break;
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            // Spacer rows need no binding.
            if (getItemViewType(position) == 206){

                //Fetch contact object
                User contact = ((User) arrayList.get(position));

                //Populate contact details
                TitleDescCheckImageViewHolder messageContactHolder = ((TitleDescCheckImageViewHolder) holder);
                messageContactHolder.titleView.setText(contact.username);
                messageContactHolder.captionView.setText(contact.email);
                // The box is set from the model on every bind, so a recycled row never keeps
                // another contact's check.
                messageContactHolder.startCheckbox.setChecked(contact.isSelected);

                //Logic for the imageView
                final ImageView imageView = messageContactHolder.startImageView;

                // The avatar is fetched by user id. When loading fails, the error drawable shows a
                // user icon and onError adds a gray backing.
                RequestCreator requestCreator = Picasso.with(getContext().getApplicationContext())
                        .load(MessageFunctions.getSmallAvatarUrlForUserId(Integer.valueOf(contact.userId)))
                        .error(new TextDrawable(getContext(), imageView.getResources(), getString(R.string.fa_user), 16));

                requestCreator.placeholder(new DrawableUtils().getVectorDrawableByResId(getContext(), R.drawable.ic_checkerboard_pattern))
                        .fit()
                        .centerInside()
                        .into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {

                                //Do nothing, show an image
                                imageView.setBackground(null);
                            }

                            @Override
                            public void onError() {

                                //Show an empty background color
                                imageView.setBackgroundResource(R.color.lightGray);
                            }
                        });
            }
        }

        @Override
        public Filter getFilter() {
            // A new Filter is built on each call, so each queryLookup uses a fresh instance.
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {

                    FilterResults filterResults = new FilterResults();

                    ArrayList<Object> filteredList = new ArrayList<>();

                    //Perform the constraint-base-queryText if the query text is not empty
                    if(charSequence != null && charSequence.length() > 0){

                        //Filter the original queryText list
                        for(User contact : tempContactsList){

                            // The username match ignores case, but the email match is
                            // case-sensitive. The query "Ann" matches the username "joanne", but
                            // it matches an email only if that email contains "Ann" with the same
                            // capitals.
                            boolean check =
                                    contact.username.toLowerCase().contains(charSequence.toString().toLowerCase()) ||
                                    contact.email.contains(charSequence.toString());

                            if(check){

                                filteredList.add(contact);
                            }
                        }

                    }else{
                        //Otherwise, just restore the old list
                        filteredList.addAll(tempContactsList);
                    }

                    //Prepare result to return
                    filterResults.count = filteredList.size();
                    filterResults.values = filteredList;

                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                    // Replaces the shown rows in place. arrayList is the same object the adapter
                    // counts, so only its contents change.
                    arrayList.clear();
                    arrayList.addAll((ArrayList<Object>) filterResults.values);
                    notifyDataSetChanged();

                    // The empty view is rechecked after every search, so a query with no match
                    // shows it.
                    checkIfEmptyViewNeeded();

                    if(arrayList != null && !arrayList.isEmpty()){

                        //Call the initialize adapter method only if different
                        initializeAdapter();
                    }
                }
            };
        }
    }

    /**************************************************************************************************/
    /************************************* Helper Class for Permissions Group ************************/
    /**************************************************************************************************/

    public class PermissionsGroup{

        /**
         * The Gson instances here use no naming policy, so the JSON keys must be exactly groupID
         * and groupName.
         */
        Integer groupID;
        String groupName;

        public PermissionsGroup(Integer id, String name){

            groupID = id;
            groupName = name;
        }
    }

    @Override
    public void onItemClick(Object object, View view, int position) {

        // Non-User rows, such as spacers, go to the parent.
        if(object instanceof User) {

            //Flag the object as selected
            ((User) object).isSelected = !((User) object).isSelected;

            //Check the checkbox
            FontAwesomeCheckBox startCheckBox = view.findViewById(R.id.start_checkbox);
            // The row's box is toggled directly instead of rebinding the row. It stays in step
            // because onBindViewHolder sets it from the same flag.
            startCheckBox.toggle();

            if(((User) object).isSelected){

                selectedContactsList.add((User) object);

            }else{

                selectedContactsList.remove((User) object);
            }

            // Compares against the visible rows, not tempContactsList. For example, with 5 rows
            // shown after a search and all 5 checked, isAllSelected becomes true.
            isAllSelected = selectedContactsList.size() == arrayList.size();

            changeSelectButton();

        }else{

            //Let the parent handle any other item
            super.onItemClick(object, view, position);
        }
    }
}
