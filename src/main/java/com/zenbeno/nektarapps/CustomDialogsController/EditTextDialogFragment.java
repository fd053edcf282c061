/*
 * A full-screen dialog fragment that takes text input, with optional phone or email checks,
 * barcode entry and image picking. When history items are supplied, it lists previously used asset
 * numbers below the edit text; the list can be filtered, sorted and multi-selected, and each row
 * fetches its asset ID, photo and identifier in the background. Callers configure it through
 * chainable setters. onCreateView picks a layout by whether history exists, and onViewCreated
 * applies the stored settings to the edit text, toolbar and list. Typed text drives the adapter's
 * Filter, which refills listItems from originalListItems. Results go out through
 * OnDoneActionListener as validated text, a set of selected queries, or a picked image, each
 * tagged with a request code.
 */
package com.zenbeno.nektarapps.CustomDialogsController;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeCheckBox;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.RoundedImageView;
import com.zenbeno.nektarapps.CustomControls.LinearLayoutManager;
import com.zenbeno.nektarapps.CustomControls.SwipeGestureListener;
import com.zenbeno.nektarapps.CustomControls.TextDrawable;
import com.zenbeno.nektarapps.CustomUtils.DateTimeNow;
import com.zenbeno.nektarapps.CustomUtils.ItemClickSupport;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.CustomUtils.Utils.DrawableUtils;
import com.zenbeno.nektarapps.CustomUtils.Utils.HtmlUtils;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.PreviousAssets;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.PreviousAssetsDao;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarRefreshListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryClass;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescCheckImageViewHolder;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * T is the concrete subclass type, so every chained setter returns the caller's own type; for
 * example, a subclass declared with itself as T can call a setter and then its own methods in one
 * chain.
 */
public class EditTextDialogFragment<T extends EditTextDialogFragment> extends NektarToolbarRefreshListFragment implements View.OnClickListener {
    private static final String TAG = EditTextDialogFragment.class.getName();

    /**
     * Dialog types and request codes passed to OnDoneActionListener.onDone;
     * TYPE_ENTER_ASSET_NUMBER also turns on the 11-character check in onDonePressed and enables
     * the multi-select send button.
     */
    public static final int TYPE_GENERIC_EDIT = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_ENTER_ASSET_NUMBER = 3;

    /**
     * View types returned by SearchHistoryViewAdapter.getItemViewType; any object that is neither
     * a header nor a QueryData is treated as a spacer.
     */
    protected static final int TYPE_HEADER_ITEM = 0;
    protected static final int TYPE_SEARCH_RESULTS_ITEM = 1;
    protected static final int TYPE_SPACER_ITEM = 2;

    /**
     * Overwritten in onCreate from shared preferences, and gates both the barcode toolbar menu and
     * the edit-text barcode icon.
     */
    private boolean showBarcodeIcon = false;
    /**
     * -1 means no caller-supplied toolbar menu is inflated.
     */
    private int toolbarMenuID = -1;
    private String toolbarTitle = "";
    private String toolbarSubTitle = "";

    private boolean hasBackButton = true;
    public int layoutResId = -1;
    private int inputType = InputType.TYPE_CLASS_TEXT;
    private InputFilter[] inputFilter = null;
    private String hintText = "";
    /**
     * 1 keeps the edit text single-line; any value above 1 switches to multi-line with a cap of 10
     * visible lines.
     */
    private int lines = 1;
    private String presetText = "";
    /**
     * One of the TYPE_ constants; it is forwarded as the request code in onDonePressed.
     */
    private int type = TYPE_GENERIC_EDIT;
    private boolean isEditTextIconButtonVisible = false;
    /**
     * Compared case-insensitively against "PHONE" and "EMAIL"; any other value, including the
     * default, means no input-type override and no validation.
     */
    private String validationType = "NONE";

    /**
     * Both views may be null, so every setup method checks them before use.
     */
    public EditText mEditText;
    public Toolbar topToolbar;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    /**
     * Set only through the two-argument setListItems; it enables swipe selection, the send and
     * select-all buttons, and hides the done checkmark.
     */
    private boolean isMultiSelectable = false;
    /**
     * True while swipe-right selection mode is active; while true, the edit text is disabled, the
     * clear and barcode actions do nothing, and item taps toggle checkboxes instead of copying
     * text.
     */
    private boolean isSelecting = false;
    protected View optionsLayout;
    protected FontAwesomeTextView selectAllButton;
    protected Button sendButton;
    protected  RecyclerView recyclerView;
    /**
     * Holds query strings, not rows, so two rows with the same query count once; it is created or
     * emptied each time selection mode starts.
     */
    private Set<String> selectedAssets;
    protected SearchHistoryViewAdapter searchHistoryAdapter;
    /**
     * The exact list instance handed to the adapter, so filtering and sorting change it in place
     * and then notify the adapter.
     */
    private ArrayList<QueryData> listItems = new ArrayList<>();
    /**
     * The full unfiltered history; the Filter always reads from it, so a new filter run discards
     * any sort applied to listItems.
     */
    private ArrayList<QueryData> originalListItems = new ArrayList<>();

    protected OnDoneActionListener mOnDoneListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after construction, so a value passed to setShowBarcodeIcon before the fragment is
        // created is replaced by the preference.
        showBarcodeIcon = isBarcodeEnabled();

        setStyle(STYLE_NO_TITLE, R.style.AppTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // setListItems must be called before the view is created, or the plain layout without the
        // history list is inflated.
        int resId = (originalListItems != null && !originalListItems.isEmpty()) ? R.layout.cell_toolbar_edit_text_list:R.layout.cell_toolbar_edit_text;
        View v = inflater.inflate(resId, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setEditTextAttributes(view);
        setUpToolbar(view);

        // The list is only wired up when there is history to show, matching the layout choice in
        // onCreateView.
        if(originalListItems != null && !originalListItems.isEmpty())
            setUpListItems(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dropping the listener keeps the destroyed fragment from holding on to the caller.
        if(mOnDoneListener != null)
            mOnDoneListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (unbinder != null)
            unbinder.unbind();
    }

    @Override
    public void onSwipeRefresh() {
        // Reloads every stored query of type "Asset" ordered by Id ascending. setListItems builds
        // fresh QueryData objects, so each row fetches its details again when bound.
        setListItems(PreviousAssets.detachAndGetAllSearchQueries("Asset", PreviousAssetsDao.Properties.Id, "ASC"));
        // Also leaves selection mode, since the rebuilt rows all start unselected.
        updateListView();
        stopRefreshing();
    }

    /**
     * Applies the stored settings to the edit text, then wires the done action, the clear button
     * and the optional barcode icon; any exception is logged and the rest of the setup is skipped.
     */
    public void setEditTextAttributes(@NonNull final View view) {
        try {
            if(mEditText == null)
                return;

            mEditText.setInputType(inputType);

            // For example, setLines(3) allows up to 10 lines, and setLines(1) allows exactly 1.
            mEditText.setMaxLines(  (lines > 1)?10:lines);

            if(hintText != null && !hintText.isEmpty())
                mEditText.setHint(hintText);

            if(lines > 1) {
                mEditText.setSingleLine(false);
                // IME_NULL lets the enter key insert a newline instead of sending an editor
                // action.
                mEditText.setImeOptions(EditorInfo.IME_NULL);
            }

            if(inputFilter != null)
                mEditText.setFilters(inputFilter);

            // Appended after setFilters, so the input filters also apply to the preset text.
            if(presetText != null)
                mEditText.append(presetText);

            // format phone numbers while they are typed
            if(validationType.equalsIgnoreCase("PHONE")) {
                // Replaces whatever input type was set through setInputType.
                mEditText.setInputType(InputType.TYPE_CLASS_PHONE);

                // The explicit "US" constructor needs API 21; older devices use the no-argument
                // form, which formats by the device locale.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    mEditText.addTextChangedListener(new PhoneNumberFormattingTextWatcher("US"));
                else
                    mEditText.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

                mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE); // make checkmark visible in place of the enter button
            } else if(validationType.equalsIgnoreCase("EMAIL")) {
                mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
                mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE); // make checkmark visible in place of the enter button
            }

            mEditText.setHorizontallyScrolling(false);
            // Only IME_ACTION_DONE is consumed, and it runs the same validation as the toolbar
            // checkmark; any other action returns false and keeps its default behavior.
            mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        onDonePressed();
                        return true;
                    }

                    return false;
                }
            });

            ImageButton clearButton = ButterKnife.findById(view, R.id.clear_text_button);
            clearButton.setImageDrawable(new TextDrawable(getContext(), clearButton.getResources(), getString(R.string.fa_times_circle), 24.0f, R.color.gray));
            if(clearButton != null) {
                clearButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing is blocked in selection mode because the edit text is disabled
                        // then.
                        if(!isSelecting)
                            mEditText.getText().clear();
                    }
                });
            }

            // The icon needs both the caller's request and the barcode preference.
            if(isEditTextIconButtonVisible && showBarcodeIcon)
                setUpImageButton(view);
        } catch (Exception e) {
            Log.e(TAG, "An exception occurred while setting up EditTextDialog.setEditTextAttributes(). The exception is as follows: " + e, e);
        }
    }

    /**
     * Shows the barcode icon inside the edit-text row; a tap opens the barcode reader, which
     * itself does nothing in selection mode.
     */
    public void setUpImageButton(@NonNull final View view) {
        try {
            FontAwesomeTextView imageButton = ButterKnife.findById(view, R.id.image_button);
            if(imageButton != null) {
                imageButton.setVisibility(View.VISIBLE);
                imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startBarcodeReader();
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "An exception occurred while setting up EditTextDialog.setEditTextAttributes(). The exception is as follows: " + e, e);
        }
    }

    /**
     * Sets the title, back navigation and subtitle, then inflates menus in a fixed order: the
     * caller's menu, sort, then done. Menu clicks and custom action-view clicks both reach
     * onOptionsItemSelected.
     */
    public void setUpToolbar(@NonNull final View view) {
        try {
            if(topToolbar == null)
                return;

            if(toolbarTitle != null)
                topToolbar.setTitle(toolbarTitle);

            if(hasBackButton) {
                topToolbar.setNavigationIcon(R.drawable.ic_back);
                topToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Back navigation closes the dialog without calling the done listener.
                        dismissAllowingStateLoss();
                    }
                });
            }

            if(toolbarSubTitle != null && !toolbarSubTitle.isEmpty() ) {
                // Asset-number dialogs show the subtitle as a message view in the layout instead
                // of in the toolbar's subtitle line.
                if (type != TYPE_ENTER_ASSET_NUMBER)
                    topToolbar.setSubtitle(toolbarSubTitle);
                else {
                    TextView messageView = ButterKnife.findById(view, R.id.toolbar_text_message);
                    messageView.setText(toolbarSubTitle);
                    messageView.setVisibility(View.VISIBLE);
                }
            }

            if(toolbarMenuID != -1) {
                // The barcode menu appears only when barcode entry is enabled, while any other
                // menu ID is always inflated.
                if(toolbarMenuID == R.menu.menu_barcode && showBarcodeIcon)
                    topToolbar.inflateMenu(toolbarMenuID);
                else if(toolbarMenuID != R.menu.menu_barcode)
                    topToolbar.inflateMenu(toolbarMenuID);
            }

            // Sorting is offered only when there are at least two history items.
            if(originalListItems != null && originalListItems.size() > 1)
                topToolbar.inflateMenu(R.menu.menu_sort);

            // show the checkmark button if the list is not a multi select list
            if(!isMultiSelectable)
                topToolbar.inflateMenu(R.menu.menu_done);

            topToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return onOptionsItemSelected(item);
                }
            });

            // set up the icon, id, tag and click handling of menu items that use a custom action view
            if(topToolbar != null && topToolbar.getMenu() != null) {
                Menu menu = topToolbar.getMenu();
                for(int ctr = 0, size = menu.size(); ctr < size; ctr++) {
                    MenuItem menuItem = menu.getItem(ctr);
                    View actionView = menuItem.getActionView();
                    if(actionView != null) {
                        FontAwesomeTextView actionViewImage = actionView.findViewById(R.id.fa_icon);
                        // The condensed title holds the icon glyph text shown by the action view's
                        // FontAwesome label.
                        actionViewImage.setText(menuItem.getTitleCondensed());
                        actionView.setId(menuItem.getItemId());
                        actionView.setTag(menuItem);
                        actionView.setOnClickListener(this);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "An exception occurred while cheating toolbar. The exception is as follows: " + e, e);
        }
    }

    /**
     * Shows the history section, wires swipe selection and the send and select-all buttons for
     * multi-select lists, creates the adapter, and links typing to the filter; any exception is
     * logged.
     */
    public void setUpListItems(@NonNull final View view) {
        try {
            View listLayout = ButterKnife.findById(view, R.id.list_layout);
            listLayout.setVisibility(View.VISIBLE);

            TextView textView = ButterKnife.findById(view, R.id.header_label);
            textView.setText(R.string.recent_asset_history_text);

            if(isMultiSelectable) {
                // Swiping right enters selection mode and swiping left leaves it; each direction
                // acts only when the mode actually changes, and then calls the listener's own
                // handler.
                SwipeGestureListener swipeGestureListener = new SwipeGestureListener(getContext()) {
                    @Override
                    public void onSwipeRight() {
                        if(!isSelecting) {
                            isSelecting = true;
                            // Disabled so typed text cannot re-filter the list while rows are
                            // being picked.
                            mEditText.setEnabled(false);

                            if(optionsLayout != null)
                                optionsLayout.setVisibility(View.VISIBLE);

                            if(sendButton != null) {
                                sendButton.setText(getString(R.string.select_assets_text));
                                // The send button stays disabled until processMultiSelect counts
                                // at least one selection.
                                sendButton.setEnabled(false);
                            }

                            if(selectAllButton != null)
                                selectAllButton.setText(R.string.fa_check_square_o);

                            // make sure all items are not selected before showing the list
                            for(QueryData queryData:listItems)
                                queryData.isSelected = false;

                            if(selectedAssets == null)
                                selectedAssets = new HashSet<>();
                            else
                                selectedAssets.clear();

                            // Posted so the refresh runs on the UI thread after the current touch
                            // handling, instead of inside it.
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    searchHistoryAdapter.notifyDataSetChanged();
                                }
                            });
                        }

                        super.onSwipeRight();
                    }

                    @Override
                    public void onSwipeLeft() {
                        if(isSelecting) {
                            isSelecting = false;
                            // selectedAssets is kept here and only cleared on the next swipe
                            // right; rows lose their highlight because binding checks isSelecting.
                            mEditText.setEnabled(true);

                            if(optionsLayout != null)
                                optionsLayout.setVisibility(View.GONE);

                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    searchHistoryAdapter.notifyDataSetChanged();
                                }
                            });
                        }

                        super.onSwipeLeft();
                    }
                };

                // The same listener goes on the header, the list container and the RecyclerView,
                // so a swipe anywhere in the history area switches the mode.
                textView.setOnTouchListener(swipeGestureListener);
                listLayout.setOnTouchListener(swipeGestureListener);

                if(recyclerView != null)
                    recyclerView.setOnTouchListener(swipeGestureListener);

                if(selectAllButton != null) {
                    selectAllButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            processMultiSelect(false);
                        }
                    });
                }

                if(sendButton != null) {
                    sendButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The selected query set is only delivered for asset-number dialogs;
                            // for any other type, or without a listener, a toast is shown and the
                            // dialog stays open.
                            if(mOnDoneListener != null && type == TYPE_ENTER_ASSET_NUMBER) {
                                mOnDoneListener.onDone(selectedAssets, TYPE_ENTER_ASSET_NUMBER);
                                dismissAllowingStateLoss();
                            } else {
                                Toast.makeText(getContext().getApplicationContext(), "Something went wrong. Please close and record again", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }

            setUpAdapter();

            if(mEditText != null) {
                 // Each keystroke runs the adapter's filter on the new text; the results replace
                 // listItems asynchronously.
                 mEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if(searchHistoryAdapter != null)
                            searchHistoryAdapter.getFilter().filter(s);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "An exception occurred while setting up EditTextDialog.setUpListItems(). The exception is as follows: " + e, e);
        }
    }

    /**
     * The first call creates the layout manager, adapter and item-click handling; later calls only
     * post a refresh and stop the pull-to-refresh spinner.
     */
    public void setUpAdapter() {
        if(recyclerView != null && recyclerView.getAdapter() == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setHasFixedSize(true);

            // The adapter keeps a reference to listItems itself, so changes to that list show up
            // after a notify call.
            searchHistoryAdapter = new SearchHistoryViewAdapter(listItems);
            recyclerView.setAdapter(searchHistoryAdapter);

            ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(@NonNull RecyclerView recyclerView, int position, @NonNull View v) {
                    try {
                        SearchHistoryViewAdapter contactListAdapter = (SearchHistoryViewAdapter) recyclerView.getAdapter();
                        // Reads from the adapter's current list, so the position refers to the
                        // filtered and sorted rows as shown.
                        Object object = contactListAdapter.mList.get(position);
                        onItemClick(object, v, position);
                    } catch (Exception e) {
                        Log.e(TAG, "An exception occurred while the user selected an item from the list. The exception is as follows: " + e, e);
                        Toast.makeText(getContext().getApplicationContext(), "Something went wrong. Please close and try again", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }else if(recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.post(() -> recyclerView.getAdapter().notifyDataSetChanged());
            stopRefreshing();
        }
    }

    @Override
    public void onItemClick(@NonNull Object object, @NonNull View view, int index) {
        try {
            if (object instanceof EditTextDialogFragment.QueryData) {
                if(isSelecting) {
                    FontAwesomeCheckBox startCheckBox = view.findViewById(R.id.start_checkbox);
                    startCheckBox.toggle();

                    onCheckBoxClicked(view, startCheckBox.isChecked(), (QueryData) object);
                } else {
                    if(mEditText != null)
                        mEditText.setText(((QueryData) object).query);

                    // if this list is multi-selectable, then send this to be returned
                    if(isMultiSelectable)
                        onDonePressed();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "An exception occurred while the user selected a previously used asset. The exception is as follows: " + e, e);
            Toast.makeText(getContext().getApplicationContext(), "Something went wrong. Please close and try again", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Keeps the row flag, the row background and selectedAssets in step; it relies on
     * selectedAssets having been created when selection mode started.
     */
    private void onCheckBoxClicked(@NonNull View view, boolean isChecked, @NonNull QueryData queryData) {
        queryData.isSelected = isChecked;

        if(isChecked) {
            view.setBackgroundResource(R.color.general_blue_alpha_15);
            selectedAssets.add(queryData.query);
        } else {
            selectedAssets.remove(queryData.query);
            view.setBackgroundResource(R.drawable.cell_selector);
        }

        // true marks a single-row change, so only the select-all icon and the send button update,
        // without a full list refresh.
        processMultiSelect(true);
    }

    /**
     * Runs two GET requests in sequence on a background thread: the asset number maps to an asset
     * ID, which also gives the photo URL, and then the ID maps to an identifier. Results are
     * written straight into the captured QueryData, and the identifier string, or null, is
     * returned.
     */
    private class FetchAssetID extends AsyncTask<Void, Void, String> {
        QueryData queryData;
        int position;

        public FetchAssetID(@NonNull QueryData queryData, int position) {
            this.queryData = queryData;
            this.position = position;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // The host comes from UserConstants, and the path comes from a string resource
                // formatted with the asset number; allowV2Functions chooses which of the two
                // resources is used.
                Uri.Builder assetIdBuilder = new Uri.Builder().scheme("https").authority(UserConstants.getApiHostname()).appendPath(
                        getString(
                                UserConstants.allowV2Functions() ? R.string.fetch_asset_id_by_asset_number_t_get_beta : R.string.fetch_asset_id_by_asset_number_get_beta,
                                String.valueOf(queryData.query)
                        )
                );

                JsonElement assetIdJsonElement = CoreDataFunctions.makeGetJsonRequest(assetIdBuilder.build().toString());

                // parse the obtained result and get the asset id
                if(assetIdJsonElement != null && !assetIdJsonElement.isJsonNull()) {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    NektarResult nektarResult = gson.fromJson(assetIdJsonElement, NektarResult.class);
                    if(nektarResult != null && nektarResult.value != null) {
                        // assetID is set before the second request, so even if the identifier
                        // lookup fails, the row is not fetched again on a later bind.
                        queryData.assetID = nektarResult.value.getAsString();

                        // assign the image url as well
                        queryData.assetPhotoUrl = AssetSummaryClass.getAssetPhotoURLByAssetID(queryData.assetID);

                        Uri.Builder assetIdentifierBuilder = new Uri.Builder().scheme("https").authority(UserConstants.getApiHostname()).appendPath(
                                getString(
                                        UserConstants.allowV2Functions() ? R.string.fetch_asset_identifier_by_asset_id_t_get_beta : R.string.fetch_asset_identifier_by_asset_id_get_beta,
                                        String.valueOf(queryData.assetID) // use the fetched asset id
                                )
                        );

                        JsonElement assetIdentifierJsonElement = CoreDataFunctions.makeGetJsonRequest(assetIdentifierBuilder.build().toString());

                        // parse the obtained result and get the asset identifier
                        if(assetIdentifierJsonElement != null && !assetIdentifierJsonElement.isJsonNull()) {
                            NektarResult assetIdentifierNektarResult = gson.fromJson(assetIdentifierJsonElement, NektarResult.class);
                            if(assetIdentifierNektarResult != null && assetIdentifierNektarResult.value != null) {
                                queryData.assetIdentifier = assetIdentifierNektarResult.value.getAsString();
                                // Reaching this point means both lookups returned a value.
                                return queryData.assetIdentifier;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // failures are ignored; the caption then shows that the identifier is not available
            }

            // Any missing value, null JSON or exception along the way ends with null.
            return null;
        }

        @Override
        protected void onPostExecute(String assetIdentifier) {
            super.onPostExecute(assetIdentifier);

            // Turns a failed lookup into the empty string, which the binder shows as "not
            // available" instead of the loading text.
            if(queryData != null && assetIdentifier == null)
                queryData.assetIdentifier = ""; // an empty string should display n/a to the user

            // No refresh is posted when assetPhotoUrl is null; that row is redrawn only on its
            // next bind, and because assetID is still null there, the bind starts a new fetch.
            if(queryData != null && queryData.assetPhotoUrl != null && searchHistoryAdapter != null)
                searchHistoryAdapter.notifyItemChanged(position); // update the list item at the present position
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getTag() != null && v.getTag() instanceof MenuItem)
            onOptionsItemSelected((MenuItem) v.getTag());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.barcode_scan_button:
                startBarcodeReader();
                break;
            case R.id.done_button:
                onDonePressed();
                break;
            case R.id.action_image:
                getPictureFromCameraOrAlbum();
                break;
            case R.id.sort:
                showSortPopupMenu(item);
                break;
            case R.id.clear_history:
                clearSearchHistory();
                break;
            default:
                dismissAllowingStateLoss();
            break;
        }

        return true;
    }

    /**
     * Anchors the popup to the sort item's action view; its choices go back through
     * onOptionsItemSelected.
     */
    private void showSortPopupMenu(@NonNull MenuItem menuItem) {
        PopupMenu sortPopupMenu = new PopupMenu(getContext(), menuItem.getActionView());
        sortPopupMenu.getMenuInflater().inflate(R.menu.menu_scan_record_sort_options, sortPopupMenu.getMenu());
        sortPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                return onOptionsItemSelected(menuItem);
            }
        });
        sortPopupMenu.show();
    }

    /**
     * Leaves selection mode, re-enables the edit text and redraws the list; the row selection
     * flags are left as they are.
     */
    private void updateListView() {
        isSelecting = false;
        if(mEditText != null)
            mEditText.setEnabled(true);

        if(optionsLayout != null)
            optionsLayout.setVisibility(View.GONE);

        if(searchHistoryAdapter != null) {
            if(recyclerView != null) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        searchHistoryAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    private void clearSearchHistory() {
        // Deletes every stored row through the DAO, then empties both in-memory lists so the
        // filter cannot bring the old entries back.
        PreviousAssets.getPreviousAssetsDaoInstance().deleteAll();
        listItems.clear();
        originalListItems.clear();

        if(searchHistoryAdapter != null)
            searchHistoryAdapter.notifyDataSetChanged();

        if(topToolbar != null)
            topToolbar.getMenu().removeItem(R.id.sort);
    }

    /**
     * Reads the base class's shared preferences; a missing key counts as disabled.
     */
    private boolean isBarcodeEnabled() {
        return sharedPrefs.getBoolean("Input_BarcodeTextEntryEnabled", false);
    }

    /**
     * A history row plus the details fetched by FetchAssetID. A null assetID means the row has not
     * been looked up yet. assetIdentifier is null while loading, empty when not available, and
     * otherwise shown as is.
     */
    public class QueryData extends PreviousAssets {
        String assetID;
        String assetIdentifier;
        String assetPhotoUrl;
        boolean isSelected = false;

        public QueryData() {}

        public QueryData(String query, String type, String date) {
            super(query, type, date);
        }
    }

    /**
     * Shows history rows and also supports section headers and spacers. getFilter produces Filters
     * that rebuild mList, which is the fragment's listItems, from originalListItems.
     */
    public class SearchHistoryViewAdapter extends RecyclerView.Adapter implements Filterable {
        ArrayList mList;

        public SearchHistoryViewAdapter(ArrayList mList) {
            this.mList = mList;
        }

        @Override
        public int getItemCount() { return mList.size(); }

        @Override
        public int getItemViewType(int position) {
            int viewType = -1;
            Object object = mList.get(position);

            if(object instanceof SectionHeader)
                viewType = TYPE_HEADER_ITEM;
            else if(object instanceof EditTextDialogFragment.QueryData)
                viewType = TYPE_SEARCH_RESULTS_ITEM;
            else
                viewType = TYPE_SPACER_ITEM;

            return viewType;
        }

        public Object getObjectAtPosition(int position) {
            return mList.get(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;
            BaseViewHolder holder = null;
            switch (viewType) {
                case TYPE_HEADER_ITEM:
                    v = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_header, parent, false);
                    holder = new SectionHeaderViewHolder<>(v).setHeaderAllCaps(true);
                    break;

                case TYPE_SEARCH_RESULTS_ITEM:
                    v = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_check_image, parent, false);
                    // The leading image is fixed at a 40dp square, with the checkbox placed before
                    // it and a title plus two single-line captions.
                    holder = (BaseViewHolder) new TitleDescCheckImageViewHolder<>(v)
                            .moveCheckboxBeforeImageLayout()
                            .shouldContainXInCheckCircle(false)
                            .setStartImageRoundedEdges(0)
                            .setStartImageMinHeight(HelperFunctions.dpToPixels(40))
                            .setStartImageMinWidth(HelperFunctions.dpToPixels(40))
                            .setStartImageMaxHeight(HelperFunctions.dpToPixels(40))
                            .setStartImageMaxWidth(HelperFunctions.dpToPixels(40))
                            .setCaptionViewVisibility(View.VISIBLE).setCaptionViewMaxLines(1)
                            .setCaptionView2Visibility(View.VISIBLE).setCaptionView2MaxLines(1);
                    break;


                case TYPE_SPACER_ITEM:
                    v = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_spacer, parent, false);
                    holder = new SectionSpacerViewHolder(v);
                    break;
            }

            return (RecyclerView.ViewHolder) holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            switch (viewType) {
                case TYPE_HEADER_ITEM:
                    SectionHeader header = (SectionHeader) getObjectAtPosition(position);
                    ((SectionHeaderViewHolder) holder).headerLabel.setFormattedText(header.headerName);
                    break;

                case TYPE_SEARCH_RESULTS_ITEM:
                    QueryData queryData = (QueryData) getObjectAtPosition(position);
                    TitleDescCheckImageViewHolder titleDescCheckImageViewHolder = (TitleDescCheckImageViewHolder) holder;
                    FontAwesomeTextView endFaIconView = titleDescCheckImageViewHolder.endFaIconView;
                    FontAwesomeCheckBox startCheckBox = titleDescCheckImageViewHolder.startCheckbox;

                    // In selection mode the checkbox replaces the trailing icon and shows the
                    // row's current flag.
                    if(isSelecting) {
                        endFaIconView.setVisibility(View.GONE);
                        startCheckBox.setChecked(queryData.isSelected);
                        startCheckBox.setVisibility(View.VISIBLE);
                    } else {
                        endFaIconView.setVisibility(View.VISIBLE);
                        startCheckBox.setVisibility(View.GONE);
                    }

                    // highlight the item only while it is selected
                    View itemView = titleDescCheckImageViewHolder.itemView;
                    // A selected row keeps isSelected after leaving selection mode, but it is only
                    // highlighted while the mode is active.
                    if(!isSelecting || !queryData.isSelected)
                        itemView.setBackgroundResource(R.drawable.cell_selector);
                    else
                        itemView.setBackgroundResource(R.color.general_blue_alpha_15);

                    RoundedImageView roundedImageView = titleDescCheckImageViewHolder.startImageView;
                    String assetPhotoUrl = queryData.assetPhotoUrl;
                    if(assetPhotoUrl != null && !assetPhotoUrl.isEmpty()) {
                        final Picasso picasso = Picasso.with(getContext().getApplicationContext());

                        // only drop the cached image when it can be reloaded from the network
                        if(!isMultiSelectable && isNetworkReachable())
                            picasso.invalidate(assetPhotoUrl);

                        picasso.load(assetPhotoUrl)
                                .placeholder(DrawableUtils.getVectorDrawableByResId(getContext(), R.drawable.ic_checkerboard_pattern))
                                .fit()
                                .centerInside()
                                .into(roundedImageView);
                    }

                    titleDescCheckImageViewHolder.titleView.setText(queryData.query);

                    // The fetch starts from binding and runs on the shared thread pool, so several
                    // rows can be looked up at once.
                    if(queryData.assetID == null) // fetch the asset id, photo url and identifier if not loaded yet
                        new FetchAssetID(queryData, position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    // show the asset identifier, or a loading / not available message
                    TextView captionView = titleDescCheckImageViewHolder.captionView;
                    // Maps the three identifier states: null shows the loading text, empty shows
                    // "not available", and any other value is shown directly.
                    if(queryData.assetIdentifier == null)
                        captionView.setText(getString(R.string.loading_msg));
                    else if(queryData.assetIdentifier.isEmpty())
                        captionView.setText(getString(R.string.not_available_text));
                    else
                        captionView.setText(queryData.assetIdentifier);

                    titleDescCheckImageViewHolder.captionView2.setText(queryData.date); // pass the date to the caption view
                    break;
            }
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    ArrayList filteredList = new ArrayList();

                    if (constraint.length() > 0) {
                        for (QueryData queryData : originalListItems) {
                            if (queryData.query.toLowerCase().contains(constraint.toString().toLowerCase()))
                                filteredList.add(queryData);
                        }
                    } else {
                        filteredList.addAll(originalListItems);
                    }

                    filterResults.count = filteredList.size();
                    filterResults.values = filteredList;
                    return filterResults;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Refills listItems in place on the UI thread, so the adapter's reference and
                    // the click lookups stay valid.
                    listItems.clear();
                    listItems.addAll((ArrayList<QueryData>) results.values);

                    // notify adapter of changes
                    if (listItems != null)
                        notifyDataSetChanged();
                }
            };
        }
    }

    /**
     * isSingleSelection is true after a checkbox toggle and false after the select-all tap; the
     * latter can change every row, so a full refresh is posted. With 3 selected, the button reads
     * "Send to 3 Asset(s)"; with 0, it is disabled and reads "Select Asset(s)". It relies on
     * selectedAssets having been created by a swipe right.
     */
    public void processMultiSelect(boolean isSingleSelection) {
        refreshSelectAll(isSingleSelection);

        if(!isSingleSelection && recyclerView != null) {
           recyclerView.post(new Runnable() {
               @Override
               public void run() {
                   searchHistoryAdapter.notifyDataSetChanged();
               }
           });
        }

        boolean isEnabled;
        int size = selectedAssets.size();

        if(sendButton != null) {
            isEnabled = size > 0;
            sendButton.setEnabled(isEnabled);
            sendButton.setText((isEnabled)?("Send to " + String.valueOf(size) + " Asset(s)"):"Select Asset(s)");
        }
    }

    /**
     * Compares the number of selected queries with the number of visible rows. After the update,
     * the icon is fa_square_o when everything is selected and fa_check_square_o otherwise. For
     * example, with 4 rows and 2 selected, a select-all tap selects all 4; a second tap clears
     * them. Duplicate queries and selections made before filtering change the counts being
     * compared.
     */
    public void refreshSelectAll(boolean isSingleSelection) {
        if(selectAllButton == null) return;

        boolean isEqualToListSize = selectedAssets.size() == listItems.size();

        if(isSingleSelection && isEqualToListSize) // unselect the icon if the user is in single select mode and the list is equal to the list size
            selectAllButton.setText(R.string.fa_square_o);
        else if(isSingleSelection) // in single select mode but list isn't same size
            selectAllButton.setText(R.string.fa_check_square_o);
        else if(!isEqualToListSize) { // select all button was tapped, list isn't yet equal to list size
            selectAllButton.setText(R.string.fa_square_o);
            for(QueryData queryData:listItems) {
                queryData.isSelected = true;
                selectedAssets.add(queryData.query);
            }
        } else { // select all tapped and list already equals list size
            selectAllButton.setText(R.string.fa_check_square_o);
            for(QueryData queryData:listItems) {
                queryData.isSelected = false;
                selectedAssets.remove(queryData.query);
            }
        }
    }

    /**
     * Each setter stores a value and returns this as T for chaining. The values are read when the
     * view is created, so calls made after that have no effect on the current dialog.
     */
    public T setHasBackButton(boolean hasBackButton) {
        this.hasBackButton = hasBackButton;
        return (T) this;
    }

    public T setLayoutResId(int layoutResId) {
        this.layoutResId = layoutResId;
        return (T) this;
    }

    public T setInputType(int inputType) {
        this.inputType = inputType;
        return (T) this;
    }

    public T setHint(String hint) {
        this.hintText = hint;
        return (T) this;
    }

    public T setInputFilter(InputFilter[] filter) {
        this.inputFilter = filter;
        return (T) this;
    }

    public T setLines(int lines) {
        this.lines = lines;
        return (T) this;
    }

    public T setValidationType(String type) {
        this.validationType = type;
        return (T) this;
    }

    public T setPresetText(String presetText) {
        this.presetText = presetText;
        return (T) this;
    }

    public T setEditTextIconButtonVisible(boolean isVisible) {
        isEditTextIconButtonVisible = isVisible;
        return (T) this;
    }

    /**
     * A value set before onCreate is replaced by the barcode preference.
     */
    public T setShowBarcodeIcon(boolean showBarcodeIcon) {
        this.showBarcodeIcon = showBarcodeIcon;
        return (T) this;
    }

    public T setDialogType(int type) {
        this.type = type;
        return (T) this;
    }

    /**
     * The title is converted from HTML to plain text; the subtitle is stored as given and shown
     * only when non-empty.
     */
    public T setToolbarAttributes(int menuID, String title, String subTitle) {
        toolbarMenuID = menuID;
        toolbarSubTitle = subTitle;
        toolbarTitle = HtmlUtils.getPlainText(title);

        return (T) this;
    }

    /**
     * Converts each PreviousAssets into a QueryData that keeps the same id. The new items
     * replace the contents of originalListItems, which the filter treats as the full list, and
     * listItems is refilled with the new list.
     */
    public T setListItems(List<PreviousAssets> items) {
        ArrayList<QueryData> queryDataArrayList = new ArrayList<>();
        for (PreviousAssets previousAssets:items) {
            QueryData queryData = new QueryData(previousAssets.query, previousAssets.type, previousAssets.date);
            // The constructor does not take the id, so it is copied to keep the row tied to its
            // stored record.
            queryData.id = previousAssets.id;
            queryDataArrayList.add(queryData);
        }

        originalListItems.clear();
        originalListItems.addAll(queryDataArrayList);
        listItems.clear();
        listItems.addAll(queryDataArrayList);

        return (T) this;
    }

    public T setListItems(List<PreviousAssets> items, boolean isMultiSelectable) {
        setListItems(items);
        // Must be set before the view is created, because setUpToolbar and setUpListItems read it
        // there.
        this.isMultiSelectable = isMultiSelectable;

        return (T) this;
    }

    /**
     * Null gives false; otherwise the whole string must match the platform's email pattern.
     */
    public static boolean isValidEmail(@Nullable String target) {
        return target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Checks the text as entered, including any spaces or dashes added by the phone formatting
     * watcher, against the platform's phone pattern.
     */
    private static boolean isValidPhoneNumber(@Nullable String target) {
        return target != null && Patterns.PHONE.matcher(target).matches();
    }

    /**
     * Does nothing in selection mode. TYPE_IMAGE is passed as the request code, and the scanned
     * value replaces the edit text's contents.
     */
    private void startBarcodeReader() {
        if(isSelecting) return;

        startBarcodeReader(TYPE_IMAGE, new BarcodeTextDialog.OnDoneActionListener() {
            @Override
            public void onDone(@NonNull Object object, int requestCode) {
                String barcodeString = String.valueOf(object);
                // A fixed prefix is removed, only when the value starts with it; other scans are
                // used unchanged.
                if(barcodeString.startsWith("QR0000ADFAB77")) // strip the QR code prefix
                    barcodeString = barcodeString.replaceFirst("QR0000ADFAB77", "");

                // set string to the edit text
                if(mEditText != null)
                    mEditText.setText(barcodeString);
            }
        });
    }

    /**
     * Passes the picked object to the done listener as TYPE_IMAGE and closes the dialog; the Uri
     * argument is not used, and without a listener an error toast is shown instead.
     */
    private void getPictureFromCameraOrAlbum() {
        getPictureFromCameraOrGallery(false, new CameraGalleryDialog.OnDoneActionListener() {
            @Override
            public void onDone(@NonNull Object object, Uri uri, int requestCode) {
                if(mOnDoneListener != null) {
                    mOnDoneListener.onDone(object, TYPE_IMAGE);
                    dismissAllowingStateLoss();
                } else {
                    Toast.makeText(getContext().getApplicationContext(), getString(R.string.error_image_object_msg), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void setOnDoneActionListener(OnDoneActionListener mOnDoneListener) {
        this.mOnDoneListener = mOnDoneListener;
    }

    public interface OnDoneActionListener {
        void onDone(@NonNull Object object, int requestCode);
    }

    /**
     * Sorts listItems in place by query text, ignoring case. The order is character by character,
     * so "A10" comes before "A9". Pairs that are not both QueryData, or that throw, compare as
     * equal. The caller must notify the adapter, and the next filter run restores the original
     * order.
     */
    public void sortByNumber(final boolean shouldUseDescending) {
        // sort numbers alphabetically
        Collections.sort(listItems, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                int result = 0;
                try {
                    if (lhs instanceof EditTextDialogFragment.QueryData && rhs instanceof EditTextDialogFragment.QueryData)
                        result = (shouldUseDescending) ? ((QueryData) rhs).query.compareToIgnoreCase(((QueryData) lhs).query) : ((QueryData) lhs).query.compareToIgnoreCase(((QueryData) rhs).query);
                } catch (Exception e) {
                    // an exception occurred when trying to sort this list
                }

                return result;
            }
        });
    }

    /**
     * Sorts listItems in place by the parsed date string of each row, reversing the comparison for
     * descending order. A row whose date fails to parse compares as equal to the other row.
     */
    public void sortByDueDate(final boolean shouldUseDescending) {
        // sort items by their date
        Collections.sort(listItems, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                int result = 0;
                try {
                    if (lhs instanceof EditTextDialogFragment.QueryData && rhs instanceof EditTextDialogFragment.QueryData) {

                        Date leftQueryDataDate = DateTimeNow.getFormattedDateTime(((QueryData) lhs).date);
                        Date rightQueryDataDate = DateTimeNow.getFormattedDateTime(((QueryData) rhs).date);

                        result = (shouldUseDescending) ? rightQueryDataDate.compareTo(leftQueryDataDate) : leftQueryDataDate.compareTo(rightQueryDataDate);
                    }
                } catch (Exception e) {
                    // an exception occurred when trying to sort this list
                }

                return result;
            }
        });
    }

    /**
     * Needs both a listener and the edit text; otherwise a toast is shown. The checks run in
     * order: the asset-number length, then email, then phone. The first failure sets an error on
     * the field and keeps the dialog open. On success, the text is sent with the dialog type and
     * the dialog closes.
     */
    public void onDonePressed() {
        if(mOnDoneListener != null && mEditText != null) {
            String stringFromEditText = (mEditText != null)?mEditText.getText().toString():"";

            // validate dialog type. if the dialog type is for asset numbers, make sure the length is 11
            if(type == TYPE_ENTER_ASSET_NUMBER && stringFromEditText.length() != 11 && mEditText != null) {
                NektarApplication.vibrateAndMakeFailSound();
                mEditText.setError(getString(R.string.invalid_tag_dne_msg));
                return;
            }

            // validate email address
            if(validationType.equalsIgnoreCase("EMAIL") && !isValidEmail(stringFromEditText)) {
                mEditText.setError(getString(R.string.invalid_email_address_msg));
                return;
            }

            // validate phone number
            if(validationType.equalsIgnoreCase("PHONE") && !isValidPhoneNumber(stringFromEditText)) {
                mEditText.setError(getString(R.string.invalid_phone_number_msg));
                return;
            }

            if(mOnDoneListener != null)
                mOnDoneListener.onDone(stringFromEditText, type);

            dismissAllowingStateLoss();
        } else {
            Toast.makeText(getContext().getApplicationContext(), "Something went wrong. Please close and record again", Toast.LENGTH_LONG).show();
        }
    }
}
