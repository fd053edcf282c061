/*
 * Shows one user's profile. Once the activity exists, the user ID from the arguments is fetched on
 * a background task, and the parsed User then fills the toolbar, the avatar, the name labels and a
 * RecyclerView of contact and address rows. The rows live in userDetailsList, a raw list of
 * SectionHeader, TextItem, SectionSpacer and ScanFooter objects; RecyclerViewAdapter maps them to
 * view types, and saving reads them back. isCurrentUser chooses compose or edit/save actions,
 * allows avatar replacement and sets the footer's action. Edits collect in each TextItem's
 * editedValue and are sent by a PUT. Other tasks change the password, upload an avatar and read or
 * register TYPE_EGNYTE credentials.
 */
package com.zenbeno.nektarapps.UserDetailsController;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomControls.LinearLayoutManager;
import com.zenbeno.nektarapps.CustomUtils.ItemClickSupport;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.GeneralClasses.ClientSettings;
import com.zenbeno.nektarapps.Database.GeneralClasses.Egnyte;
import com.zenbeno.nektarapps.Database.GeneralClasses.User;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.Functions.InternalStorageFunctions;
import com.zenbeno.nektarapps.LoginController.LoginCredentials;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.MessageCenterController.ComposeMessage.ComposeMessage;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarAlertFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewAssetSummaryController.PhotosTab.PhotoGalleryFragment;
import com.zenbeno.nektarapps.ViewAssetSummaryController.TaskTab.TaskElementsFragment;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescValueViewHolder;
import com.zenbeno.nektarapps.kotlin.ListViewCells.ScanFooter;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionSpacer;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that the action views set up in setUpToolbar can send their
 * clicks back through onOptionsItemSelected, the same path as ordinary menu items.
 */
public class UserDetailsFragment extends NektarAlertFragment implements View.OnClickListener {

    private static final String TAG = UserDetailsFragment.class.getName();
    /**
     * Holds the ButterKnife binding made in onCreateView; onDestroyView releases it.
     */
    Unbinder unbinder;

    /**
     * Every use of toolbar, userProfilePicImageView and progressBarLayout checks for null first,
     * so when one of them is unset the related toolbar, avatar or progress work is skipped.
     */
    protected Toolbar toolbar;
    protected ImageView userProfilePicImageView;

    protected View progressBarLayout;

    //Incoming parameters
    private String userName = "";

    /**
     * Stays empty when the argument is missing. GetUserDetailsAsync then makes no request, and its
     * onPostExecute reports an error and dismisses the fragment.
     */
    private String userID = "";

    /**
     * True only when the fetched user's ID equals the User_UserID stored in shared preferences. It
     * stays false until GetUserDetailsAsync parses a user.
     */
    private boolean isCurrentUser = false;
    /**
     * The fragment's copy of the mode. RecyclerViewAdapter keeps its own copy, which setInEditMode
     * and initializeAdapter keep in step with this one.
     */
    private boolean isInEditMode = false;
    private User userInfo;

    /**
     * Rows are addressed by position. The adapter built in initializeAdapter holds this same list,
     * so afterTextChanged, onItemClicked and the credentials tasks can index either one and get
     * the same object.
     */
    private ArrayList userDetailsList;

    // list view cell id
    protected static final int TYPE_NAME = 0;
    /**
     * View types returned by getItemViewType. The adapter also uses the literals 100, 102 and 103
     * for headers, spacers and footers.
     */
    protected static final int TYPE_TEXT_BOX_ITEM = 1;
    /**
     * An action type: a TextItem with this value is drawn as a disclosure row and opens the
     * credentials dialog when tapped.
     */
    protected static final int TYPE_EGNYTE = 4;
    protected static final int TYPE_DISCLOSURE_ITEM = 2;
    /**
     * Action types kept in TextItem.actionType. They share numbers with the view types above, but
     * each family is only compared within its own context: action types in onItemClick and
     * getItemViewType, view types in onCreateViewHolder and onBindViewHolder.
     */
    protected static final int TYPE_EMAIL = 1;
    protected static final int TYPE_PHONE = 2;
    protected static final int TYPE_ADDRESS = 3;

    /**
     * Both are replaced whenever buildUserDetails runs initializeAdapter, so no reference to an
     * older adapter should be kept.
     */
    private RecyclerView recyclerView;
    private RecyclerViewAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the arguments before any view exists, so userID is ready when onActivityCreated
        // starts the fetch.
        getBundleParameters();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View _rootView = inflater.inflate(R.layout.fragment_user_details, container, false);

        unbinder = ButterKnife.bind(this, _rootView);

        return _rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fetch starts here, after onCreateView, so the views its onPostExecute fills already
        // exist. The getView() checks in the set-up methods cover a result that arrives after the
        // view is gone.
        fetchUserDetails();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is null if onCreateView never ran.
        if (unbinder != null) unbinder.unbind();
    }

    /**
     * Missing keys leave the empty-string defaults. A present key holding null also falls back to
     * "" through the default argument of getString.
     */
    public void getBundleParameters() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("userName")) {
                userName = bundle.getString("userName", "");
            }
            if (bundle.containsKey("userID")) {
                userID = bundle.getString("userID", "");
            }
        }
    }

    /**
     * Inflates one of three menus: compose when viewing another user, edit for the current user,
     * and save while the current user is editing. It must run after isCurrentUser is set, and it
     * adds to the menu without clearing it, so it is called only once, from GetUserDetailsAsync.
     */
    public void setUpToolbar() {

        if (toolbar == null) return;

        toolbar.setNavigationIcon(isInEditMode ? R.drawable.ic_back : R.drawable.ic_close_black);
        if (!isCurrentUser) {
            toolbar.inflateMenu(R.menu.menu_compose);
        } else {
            if (!isInEditMode) {
                toolbar.inflateMenu(R.menu.menu_edit);
            } else {
                toolbar.inflateMenu(R.menu.menu_save);
            }
        }

        Menu toolbarMenu = toolbar.getMenu();
        if (toolbarMenu != null) {
            int size = toolbarMenu.size();
            for (int i = 0; i < size; i++) {
                MenuItem menuItem = toolbarMenu.getItem(i);
                View actionView = menuItem.getActionView();
                if (actionView != null) {
                    // Menu items with an action view show their condensed title as text in the
                    // view's fa_icon FontAwesomeTextView, colored blueHighlight.
                    FontAwesomeTextView optionSymbol = actionView.findViewById(R.id.fa_icon);
                    optionSymbol.setText(menuItem.getTitleCondensed());
                    optionSymbol.setTextColor(ContextCompat.getColor(getContext(), R.color.blueHighlight));

                    // Giving the action view the item's ID and the MenuItem itself as its tag lets
                    // onClick recover the item and reuse onOptionsItemSelected.
                    actionView.setId(menuItem.getItemId());
                    actionView.setTag(menuItem);
                    actionView.setOnClickListener(this);
                }
            }

        }

        // Covers items without an action view, which the toolbar reports as ordinary menu clicks.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onOptionsItemSelected(item);
            }
        });

        // The navigation button either leaves edit mode or closes the fragment; closeButtonClick
        // decides which.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeButtonClick();
            }
        });
    }

    /**
     * save_data, edit and compose are handled here and report consumption by returning true. Any
     * other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.save_data:
                saveUserDetails();
                return true;
            case R.id.edit:
                editUserDetails();
                return true;

            case R.id.compose:
                sendMessageToUser();
                return true;

            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View view) {
        // Ignores clicks from views that do not carry a MenuItem tag.
        if (view.getTag() != null && view.getTag() instanceof MenuItem) {
            MenuItem menuItem = (MenuItem) view.getTag();
            this.onOptionsItemSelected(menuItem);
        }
    }

    public void setToolbarTitle() {
        if (toolbar == null || userInfo == null) {
            return;
        }

        // Null name parts become empty strings, so firstName "Ana" with a null lastName gives the
        // title "Ana " with a trailing space.
        String toolbarTitle = String.format("%s %s",
                (userInfo.firstName != null ? userInfo.firstName : ""),
                (userInfo.lastName != null ? userInfo.lastName : "")
        );
        toolbar.setTitle(toolbarTitle);
    }

    /**
     * Loads the 128x128 avatar into the header image, scaled to fit inside the view. Tapping it
     * opens the larger version in a gallery. For the current user it also shows the
     * update_user_image control, which opens the crop dialog and uploads the result.
     */
    public void setUsersImageDetails() {
        if (userProfilePicImageView == null || getView() == null) {
            return;
        }

        // The URL here must match, character for character, the one UpdateUserAvatarAsync builds
        // when it invalidates the image cache, so the size arguments are repeated there.
        String userImageURL = getUserAvatarLink(String.valueOf(userInfo.userId),
                "128",
                "128");
        Picasso.with(getContext())
                .load(userImageURL)
                .fit()
                .centerInside()
                .into(userProfilePicImageView);
        userProfilePicImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onImageClick();
            }
        });
        // Only the current user's profile makes this control visible. For other users it keeps
        // whatever visibility the layout gives it.
        FontAwesomeTextView update_user_image = ButterKnife.findById(getView(), R.id.update_user_image);
        if (isCurrentUser) {
            update_user_image.setVisibility(View.VISIBLE);
            update_user_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserAvatarCropFragment userAvatarCropFragment = new UserAvatarCropFragment();
                    userAvatarCropFragment.setOnDoneActionListener(new UserAvatarCropFragment.OnDoneActionListener() {
                        @Override
                        public void onDone(@Nullable Object returnedItem) {
                            // Anything other than a byte array, including null, starts no upload.
                            if (returnedItem instanceof byte[]) {
                                byte[] updatedAvatar = (byte[]) returnedItem;
                                UpdateUserAvatarAsync updateUserAvatarAsync = new UpdateUserAvatarAsync(updatedAvatar);
                                updateUserAvatarAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                    });
                    userAvatarCropFragment.show(getFragmentManager(), "userAvatarCropFragment");

                }
            });

        }

    }

    /**
     * Fills the header with the joined first and last name, formatted like the toolbar title, and
     * the plain username below it.
     */
    public void setUsersNameDetails() {
        if (getView() == null) {
            return;
        }

        TextView nameTextView = ButterKnife.findById(getView(), R.id.name);
        String name = String.format("%s %s",
                (userInfo.firstName != null ? userInfo.firstName : ""),
                (userInfo.lastName != null ? userInfo.lastName : "")
        );
        nameTextView.setText(name);

        TextView userNameTextView = ButterKnife.findById(getView(), R.id.user_name);
        userNameTextView.setText(userInfo.username);
    }

    /**
     * The update task is started first because executeOnExecutor runs its onPreExecute at once on
     * this thread, and that is where constructUserUpdateDict copies the edited values. The screen
     * then goes back to view mode without waiting for the server. Only a successful result
     * rebuilds the rows from the updated userInfo.
     */
    public void saveUserDetails() {

        updateUserDetails();

        if (adapter == null) {
            return;
        }

        if (toolbar == null) {
            return;
        }

        isInEditMode = false;
        adapter.setInEditMode(isInEditMode);
        // Rows are redrawn from TextItem.value in view mode, so until the server replies they show
        // the old values, not the edits.
        adapter.notifyDataSetChanged();

        toolbar.setNavigationIcon(isInEditMode ? R.drawable.ic_back : R.drawable.ic_close_black);
        // The menu is cleared before inflating, because inflateMenu adds to the existing items.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_edit);
    }

    public void updateUserDetails() {
        UpdateUserInfoAsync updateUserDetailsAsync = new UpdateUserInfoAsync();
        updateUserDetailsAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Switches to edit mode and rebuilds the list, which adds the first and last name rows and
     * gives every row a fresh editedValue equal to its current value.
     */
    public void editUserDetails() {

        if (adapter == null) {
            return;
        }

        if (toolbar == null) {
            return;
        }

        isInEditMode = true;
        adapter.setInEditMode(isInEditMode);
        toolbar.setNavigationIcon(isInEditMode ? R.drawable.ic_back : R.drawable.ic_close_black);
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_save);
        buildUserDetails();

    }

    /**
     * Passes the viewed user's username and ID to ComposeMessage under the keys fromUserName and
     * fromUserID. Nothing happens if the fragment is detached.
     */
    public void sendMessageToUser() {
        if (isAdded() && getActivity() != null) {
            Intent newMessageIntent = new Intent(getActivity(), ComposeMessage.class);
            Bundle bundle = new Bundle();
            bundle.putString("fromUserName", userInfo.username);
            bundle.putInt("fromUserID", userInfo.userId);
            newMessageIntent.putExtras(bundle);

            startActivity(newMessageIntent);
        }
    }

    public void closeButtonClick() {
        // In edit mode the back icon cancels editing. buildUserDetails recreates the rows from
        // userInfo, which drops any unsaved editedValue. Outside edit mode the fragment is
        // dismissed.
        if (isInEditMode && toolbar != null) {

            isInEditMode = !isInEditMode;

            adapter.setInEditMode(isInEditMode);
            toolbar.setNavigationIcon(isInEditMode ? R.drawable.ic_back : R.drawable.ic_close_black);
            toolbar.getMenu().clear();
            toolbar.inflateMenu(R.menu.menu_edit);
            buildUserDetails();
        } else {
            this.dismiss();
        }
    }

    /**
     * Opens PhotoGalleryFragment with a one-item list holding a 256x256 version of the avatar,
     * titled with the user's full name, and with -1 passed as the preset position.
     */
    public void onImageClick() {
        String userImageURL = getUserAvatarLink(String.valueOf(userInfo.userId), "256", "256");

        ArrayList picturesList = new ArrayList<TaskElementsFragment.GenericPictureElement>();
        picturesList.add(new TaskElementsFragment.GenericPictureElement(
                userInfo.username,
                "",
                String.valueOf(userInfo.userId),
                userImageURL,
                -1
        ));
        Bundle bundle = new Bundle();
        bundle.putString("title", String.format("%s %s",
                (userInfo.firstName != null ? userInfo.firstName : ""),
                (userInfo.lastName != null ? userInfo.lastName : "")
        ));
        bundle.putParcelableArrayList("pictureElements", picturesList);
        bundle.putInt("preDefinedPosition", -1);
        PhotoGalleryFragment photoGalleryFragment = new PhotoGalleryFragment();
        photoGalleryFragment.setArguments(bundle);
        photoGalleryFragment.show(getChildFragmentManager(), "UserAvatar");
    }

    /**
     * Builds an https URL on the API host, with the path from a string resource formatted with the
     * user ID and the stored access token as a query parameter (empty if none is stored). Width
     * and height are appended only when non-null, followed by constrain_to_size=true. For example,
     * ("42", "128", "128") gives
     * ...?accessToken=<token>&width=128&height=128&constrain_to_size=true, with the parameters in
     * the order they were appended.
     */
    public static String getUserAvatarLink(String userID, @Nullable String width, @Nullable String height) {
        Uri.Builder builder = new Uri.Builder().scheme("https")
                .authority(UserConstants.getApiHostname())
                .path(NektarApplication.getResourceString(R.string.get_avatar_for_user_id_get_beta, userID))
                .appendQueryParameter("accessToken",
                        NektarApplication.getStringFromSharedPrefs("Auth_AccessToken", ""));
        if (width != null) {
            builder.appendQueryParameter("width", width);
        }
        if (height != null) {
            builder.appendQueryParameter("height", height);
        }

        builder.appendQueryParameter("constrain_to_size", "true");
        Uri uri = builder.build();

        return uri.toString();
    }

    /**
     * A 64x64 shortcut. A null userID becomes the text "null" through String.valueOf.
     */
    public static String getUserAvatarLink(Integer userID) {
        return getUserAvatarLink(String.valueOf(userID), "64", "64");
    }

    public void fetchUserDetails() {
        GetUserDetailsAsync getUserDetailsAsync = new GetUserDetailsAsync();
        getUserDetailsAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Always starts a new list. If userInfo is null it returns before initializeAdapter, leaving
     * any existing adapter in place. Contact and address sections appear only for the current user
     * or when the client's privacy setting is off, but the footer is always added. For example,
     * another user viewed with privacy on gives just [SectionSpacer, ScanFooter(send message)].
     */
    public void buildUserDetails() {
        userDetailsList = new ArrayList();

        if (userInfo == null) {
            return;
        }

        if (isCurrentUser || !ClientSettings.getClientSettings().getUserPrivacy()) {
            userDetailsList.add(new SectionHeader(getString(R.string.contact_details_title_text), null));

            // Name rows appear only while editing, since in view mode the name is shown in the
            // header above the list.
            if (isInEditMode) {
                userDetailsList.add(new TextItem(getString(R.string.first_name_title_text), userInfo.firstName, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME, UserDetailsFragment.TYPE_NAME));
                userDetailsList.add(new TextItem(getString(R.string.last_name_title_text), userInfo.lastName, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME, UserDetailsFragment.TYPE_NAME));

            }

            //These are go through default processes per data type...empty will be listed as <unknown>
            userDetailsList.add(new TextItem(getString(R.string.email_title_text), userInfo.email, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, UserDetailsFragment.TYPE_EMAIL));
            // Phone rows carry TYPE_PHONE, which makes onBindViewHolder attach a formatting
            // watcher and lets onItemClick open a tel: link.
            userDetailsList.add(new TextItem(getString(R.string.phone_title_text), userInfo.phone, InputType.TYPE_CLASS_PHONE, UserDetailsFragment.TYPE_PHONE));

            userDetailsList.add(new SectionHeader(getString(R.string.address_details_title_text), null));
            // The address, city, province and country rows all carry TYPE_ADDRESS, so tapping any
            // one searches the map for that single value only.
            userDetailsList.add(new TextItem(getString(R.string.address_title_text), userInfo.address, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE, UserDetailsFragment.TYPE_ADDRESS));
            userDetailsList.add(new TextItem(getString(R.string.city_title_text), userInfo.city, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS, UserDetailsFragment.TYPE_ADDRESS));
            userDetailsList.add(new TextItem(getString(R.string.province_state_title_text), userInfo.province, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS, UserDetailsFragment.TYPE_ADDRESS));
            userDetailsList.add(new TextItem(getString(R.string.country_title_text), userInfo.country, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS, UserDetailsFragment.TYPE_ADDRESS));
        }

        // The footer button's text matches what FooterButtonViewHolder does on click: change the
        // password for the current user, or send a message to another user.
        if (isCurrentUser) {
            userDetailsList.add(new ScanFooter(getString(R.string.change_password_text)));
        } else {
            userDetailsList.add(new SectionSpacer());
            userDetailsList.add(new ScanFooter(getString(R.string.send_message_title)));
        }

        initializeAdapter();
    }

    /**
     * Creates a new adapter over the current userDetailsList and mode each time, and attaches the
     * item click listener again. It does nothing when the view is gone.
     */
    public void initializeAdapter() {
        if (getView() == null) {
            return;
        }

        recyclerView = ButterKnife.findById(getView(), R.id.user_details_listview);

        if (recyclerView != null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(linearLayoutManager);
            adapter = new RecyclerViewAdapter(userDetailsList, isInEditMode);
            recyclerView.setAdapter(adapter);

            ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {

                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                    // Reads the item from the adapter's own list, which is the same object as
                    // userDetailsList.
                    RecyclerViewAdapter adapter = (RecyclerViewAdapter) recyclerView.getAdapter();
                    Object mObject = adapter.mList.get(position);

                    onItemClick(mObject, v, position);

                }
            });

        }

    }

    /**
     * Only acts outside edit mode. A TYPE_EGNYTE row always opens the credentials dialog, whatever
     * its value. Other rows need a value that is non-empty and not the text "null"; the value is
     * then wrapped in a mailto:, tel: or geo: URI and offered through a chooser.
     */
    public void onItemClick(Object mObject, View view, final int position) {
        if (mObject instanceof UserDetailsFragment.TextItem && !isInEditMode) {
            UserDetailsFragment.TextItem textItem = (UserDetailsFragment.TextItem) mObject;
            String action = textItem.value;
            if (textItem.actionType == TYPE_EGNYTE) {
                registerEgnyteCreds();
            } else if (action != null && !action.isEmpty() && !action.equalsIgnoreCase("null")) {
                if (textItem.actionType == TYPE_EMAIL) {
                    Uri uri = Uri.parse("mailto:" + action);
                    Intent shareIntent = Intent.createChooser(new Intent(Intent.ACTION_VIEW, uri), getString(R.string.email_title_text));

                    startActivity(shareIntent);
                } else if (textItem.actionType == TYPE_PHONE) {
                    Uri uri = Uri.parse("tel:" + action);
                    Intent shareIntent = Intent.createChooser(new Intent(Intent.ACTION_VIEW, uri), getString(R.string.phone_title_text));

                    startActivity(shareIntent);
                } else if (textItem.actionType == TYPE_ADDRESS) {
                    // The value is URI-encoded as a map query. For example, "1 Main St" becomes
                    // geo:0,0?q=1%20Main%20St.
                    Uri uri = Uri.parse("geo:0,0?q=" + Uri.encode(action));
                    Intent shareIntent = Intent.createChooser(new Intent(Intent.ACTION_VIEW, uri), getString(R.string.menu_item_title_show_on_map));

                    startActivity(shareIntent);
                }
            }

        }
    }

    /**
     * Turns the mixed row objects into five view types and binds each one. Its isInEditMode
     * decides whether text rows are editable and which of TextItem's two values they show.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter {

        ArrayList mList;
        boolean isInEditMode;

        /**
         * With this constructor the adapter starts in view mode.
         */
        public RecyclerViewAdapter(ArrayList mList) {
            this.mList = mList;
        }

        public RecyclerViewAdapter(ArrayList mList, boolean isInEditMode) {
            this.mList = mList;
            this.isInEditMode = isInEditMode;
        }

        public void setInEditMode(boolean isInEditMode) {
            this.isInEditMode = isInEditMode;
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        /**
         * SectionHeader maps to 100. A TextItem maps to TYPE_DISCLOSURE_ITEM when its action is
         * TYPE_EGNYTE and to TYPE_TEXT_BOX_ITEM otherwise. ScanFooter maps to 103, and anything
         * else, such as SectionSpacer, maps to 102.
         */
        @Override
        public int getItemViewType(int position) {

            Object mObject = mList.get(position);
            if (mObject instanceof SectionHeader) {
                return 100;
            } else if (mObject instanceof UserDetailsFragment.TextItem) {
                UserDetailsFragment.TextItem textItem = (UserDetailsFragment.TextItem) mObject;
                if (textItem.actionType == TYPE_EGNYTE) {
                    return UserDetailsFragment.TYPE_DISCLOSURE_ITEM;
                } else {
                    return UserDetailsFragment.TYPE_TEXT_BOX_ITEM;
                }
            } else if (mObject instanceof ScanFooter) {
                return 103;
            } else {
                return 102;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            View _mView = null;
            if (viewType == 100) {
                _mView = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_header, viewGroup, false);
                viewHolder = new SectionHeaderViewHolder(_mView).setHeaderAllCaps(true);
            } else if (viewType == UserDetailsFragment.TYPE_DISCLOSURE_ITEM) {
                _mView = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_disclosure, viewGroup, false);
                // Disclosure rows hide the start icon and the caption and show the value in
                // blueHighlight.
                viewHolder = ((TitleDescValueViewHolder) new TitleDescDisclosureViewHolder(_mView).setStartIconVisibility(View.GONE)).setValueViewVisibility(View.VISIBLE).setValueViewTextColor(ContextCompat.getColor(getContext(), R.color.blueHighlight)).setCaptionViewVisibility(View.GONE);
            } else if (viewType == UserDetailsFragment.TYPE_TEXT_BOX_ITEM) {
                _mView = LayoutInflater.from(getContext()).inflate(R.layout.cell_floating_edit_text, viewGroup, false);
                viewHolder = new UserDetailsFragment.FloatingEditTextViewHolder(_mView);
            } else if (viewType == 102) {
                _mView = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_spacer, viewGroup, false);
                viewHolder = new SectionSpacerViewHolder(_mView);
            } else if (viewType == 103) {
                _mView = LayoutInflater.from(getContext()).inflate(R.layout.cell_footer_scan_button, viewGroup, false);
                viewHolder = new UserDetailsFragment.FooterButtonViewHolder(_mView);
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

            // The view type is worked out again from the item, so each branch can cast the row
            // object safely.
            final int viewType = getItemViewType(position);

            if (viewType == 100) {

                SectionHeader sectionHeader = (SectionHeader) mList.get(position);
                ((SectionHeaderViewHolder) viewHolder).headerLabel.setFormattedText(sectionHeader.headerName);

            } else if (viewType == UserDetailsFragment.TYPE_TEXT_BOX_ITEM) {
                UserDetailsFragment.TextItem textItem = (UserDetailsFragment.TextItem) mList.get(position);

                UserDetailsFragment.FloatingEditTextViewHolder holder = (UserDetailsFragment.FloatingEditTextViewHolder) viewHolder;

                holder.textInputLayout.setHint(textItem.title);

                TextInputEditText textInputEditText = holder.textInputEditText;

                // Outside edit mode the field is not focusable and gets input type TYPE_NULL.
                // No keyboard opens, and taps reach the row instead.
                textInputEditText.setSelectAllOnFocus(isInEditMode);
                textInputEditText.setFocusable(isInEditMode);

                // Edit mode shows the working copy and view mode the stored value. Blank text and
                // "null" in any case count as missing: "NULL", for instance, shows the unknown
                // placeholder in light gray in view mode and an empty field in edit mode.
                String value = isInEditMode ? textItem.editedValue : textItem.value;
                boolean hasValue = value != null && !value.trim().isEmpty() && !value.equalsIgnoreCase("null");

                // Even in edit mode a TextItem whose textType is TYPE_NULL stays non-typeable.
                textInputEditText.setInputType((isInEditMode && textItem.textType != InputType.TYPE_NULL) ? textItem.textType : InputType.TYPE_NULL);

                // Holders are reused across rows. Without detaching the old watcher, a holder
                // rebound from the phone row to an email row would keep formatting its text as a
                // phone number, and repeated binds would stack watchers.
                if (holder.phoneWatcher != null) {
                    textInputEditText.removeTextChangedListener(holder.phoneWatcher);
                    holder.phoneWatcher = null;
                }
                if (textItem.actionType == TYPE_PHONE) {
                    // The constructor that takes a country code needs Lollipop. Older devices
                    // format by the default locale instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        holder.phoneWatcher = new PhoneNumberFormattingTextWatcher("US");
                    } else {
                        holder.phoneWatcher = new PhoneNumberFormattingTextWatcher();

                    }
                    textInputEditText.addTextChangedListener(holder.phoneWatcher);
                }

                // setText fires the holder's own afterTextChanged, which can copy the displayed
                // text into editedValue, including the unknown placeholder. That is why
                // constructUserUpdateDict discards the placeholder.
                if (hasValue) {
                    textInputEditText.setText(value);
                    textInputEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.blueHighlight));
                } else if (isInEditMode) {
                    textInputEditText.setText("");
                    textInputEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.blueHighlight));
                } else {
                    textInputEditText.setText(getString(R.string.unknown_title_text));
                    textInputEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.veryLightGray));
                }

                // Links are detected in both modes but can be clicked only outside edit mode, so
                // editing text does not open them.
                textInputEditText.setAutoLinkMask(Linkify.ALL);
                textInputEditText.setLinksClickable(!isInEditMode);
                textInputEditText.setLinkTextColor(ContextCompat.getColor(getContext(), R.color.buttonBluePressed));


            } else if (viewType == UserDetailsFragment.TYPE_DISCLOSURE_ITEM) {
                UserDetailsFragment.TextItem textItem = (UserDetailsFragment.TextItem) mList.get(position);
                TitleDescDisclosureViewHolder holder = (TitleDescDisclosureViewHolder) viewHolder;

                holder.titleView.setText(textItem.title);

                TextView valueTextView = holder.valueView;

                // The hint is visible only while the value text is empty.
                valueTextView.setHint("Enter Credentials");
                valueTextView.setHintTextColor(ContextCompat.getColor(getContext(), R.color.veryLightGray));
                valueTextView.setText(String.valueOf(textItem.value));

            } else if (viewType == 103) {
                // The footer is styled by who is being viewed: white text on a blue button for the
                // current user, dark gray text on a bordered background for others.
                final ScanFooter scanFooter = (ScanFooter) mList.get(position);
                UserDetailsFragment.FooterButtonViewHolder holder = (UserDetailsFragment.FooterButtonViewHolder) viewHolder;

                Button footerButton = holder.footerButton;

                footerButton.setText(scanFooter.getTitle());

                footerButton.setTextColor(getResources().getColor(isCurrentUser ? R.color.white : R.color.darkGray));
                footerButton.setEnabled(true);
                footerButton.setBackgroundResource(isCurrentUser ? R.drawable.button_blue : R.drawable.border_solid_black);

            }

        }

    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class FooterButtonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public Button footerButton;

        /**
         * The click listener is set once per holder. isCurrentUser is read at click time, so a
         * reused holder always acts for the current profile.
         */
        public FooterButtonViewHolder(View view) {
            super(view);

            // find and assign the views
            footerButton = (Button) view.findViewById(R.id.scan_button);
            footerButton.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.scan_button:
                    if (isCurrentUser) {
                        changePassword();
                    } else {
                        sendMessageToUser();
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The holder is its own TextWatcher, added once in the constructor, so every edit to its field
     * is written into the TextItem at the holder's current position.
     */
    public class FloatingEditTextViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, TextWatcher {

        public TextInputLayout textInputLayout;

        public TextInputEditText textInputEditText;

        /**
         * The phone formatter attached by onBindViewHolder, kept here so a later bind can remove
         * it.
         */
        PhoneNumberFormattingTextWatcher phoneWatcher;

        public FloatingEditTextViewHolder(View view) {
            super(view);

            // assign the views
            textInputLayout = (TextInputLayout) view.findViewById(R.id.edit_text_input_layout);
            textInputEditText = (TextInputEditText) view.findViewById(R.id.edit_text_input_text);
            // Both the layout and the field are listened to, because the field would otherwise
            // take the tap before the row sees it.
            textInputLayout.setOnClickListener(this);
            textInputEditText.setOnClickListener(this);

            textInputEditText.addTextChangedListener(this);

            itemView.setBackgroundResource(R.drawable.cell_selector);

        }

        @Override
        public void onClick(View view) {
            // In view mode the tap is passed on as a click on the whole row, which reaches the row
            // click handling set up in initializeAdapter. In edit mode the field keeps the tap for
            // typing.
            if (!isInEditMode) {
                itemView.performClick();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // String.valueOf gives "null" for a null Editable, which the check below then filters
            // out.
            String inputText = String.valueOf(editable);
            int position = getAdapterPosition();

            // -1 is RecyclerView's NO_POSITION, returned when the holder is not bound to an item.
            // The cast sits inside try, so a position that holds a non-TextItem row is skipped.
            if (position != -1 && inputText != null && !inputText.equals("null")) {
                UserDetailsFragment.TextItem model = null;
                try {
                    model = (UserDetailsFragment.TextItem) userDetailsList.get(position);
                    model.editedValue = inputText;
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * One list row. title is shown as the hint and also works as the key that
     * constructUserUpdateDict matches. value is the server's value, editedValue is the working
     * copy, textType holds InputType flags and actionType holds one of the TYPE_ action constants.
     */
    public static class TextItem {
        String title;
        String value;
        int textType;
        int actionType;

        String editedValue;

        public TextItem(String title, String value, int textType, int actionType) {
            this.title = title;
            this.value = value;
            this.textType = textType;
            this.actionType = actionType;

            // editedValue starts equal to value, so fields the user never touches are sent back
            // unchanged.
            this.editedValue = value;
        }
    }

    /**
     * Returns null for a null or empty list. Otherwise every TextItem whose title matches one of
     * eight localized labels adds one property. Rows with other titles, such as the credentials
     * username row, add nothing. A null editedValue, or one equal to the unknown placeholder in
     * any case, is sent as "".
     */
    public JsonObject constructUserUpdateDict() {
        if (userDetailsList == null || userDetailsList.isEmpty()) {
            return null;
        }

        final JsonObject updateUserDetailsDict = new JsonObject();

        for (int i = 0; i < userDetailsList.size(); i++) {
            Object mObject = userDetailsList.get(i);
            if (!(mObject instanceof UserDetailsFragment.TextItem)) {
                continue;
            }
            UserDetailsFragment.TextItem item = (UserDetailsFragment.TextItem) mObject;

            try {
                String userDetailTitle = item.title;
                String userDetailLabel = "";

                if (item.editedValue != null && !item.editedValue.equalsIgnoreCase(getString(R.string.unknown_title_text))) {
                    userDetailLabel = item.editedValue;
                }

                // Matching is on the localized title, so a row must be built with the same string
                // resource that is tested here. If two rows had the same title, addProperty would
                // keep the later value.
                if (userDetailTitle.equals(getString(R.string.first_name_title_text))) {
                    updateUserDetailsDict.addProperty("FirstName", userDetailLabel);
                } else if (userDetailTitle.equals(getString(R.string.last_name_title_text))) {
                    updateUserDetailsDict.addProperty("LastName", userDetailLabel);
                } else if (userDetailTitle.equals(getString(R.string.email_title_text))) {
                    updateUserDetailsDict.addProperty("Email", userDetailLabel);
                } else if (userDetailTitle.equals(getString(R.string.phone_title_text))) {
                    updateUserDetailsDict.addProperty("PhoneNumber", userDetailLabel);
                } else if (userDetailTitle.equals(getString(R.string.address_title_text))) {
                    updateUserDetailsDict.addProperty("Address", userDetailLabel);
                } else if (userDetailTitle.equals(getString(R.string.city_title_text))) {
                    updateUserDetailsDict.addProperty("City", userDetailLabel);
                } else if (userDetailTitle.equals(getString(R.string.province_state_title_text))) {
                    updateUserDetailsDict.addProperty("ProvState", userDetailLabel);
                } else if (userDetailTitle.equals(getString(R.string.country_title_text))) {
                    updateUserDetailsDict.addProperty("Country", userDetailLabel);
                }
            } catch (Exception e) {
                Log.e(TAG, "An exception occurred while constructing user details dictionary for user details update. The exception is as follows: " + e, e);
            }
        }

        return updateUserDetailsDict;
    }

    /**
     * Copies each known key from a successful update into userInfo and ignores any other key. It
     * runs inside doInBackground, on the worker thread, before onPostExecute rebuilds the views
     * from userInfo.
     */
    public void updateUserInfo(JsonObject userUpdateDict) {
        for (String userDetailKey : userUpdateDict.keySet()) {
            switch (userDetailKey) {
                case "FirstName":
                    userInfo.firstName = userUpdateDict.get(userDetailKey).getAsString();
                    break;
                case "LastName":
                    userInfo.lastName = userUpdateDict.get(userDetailKey).getAsString();
                    break;
                case "Email":
                    userInfo.email = userUpdateDict.get(userDetailKey).getAsString();
                    break;
                case "PhoneNumber":
                    userInfo.phone = userUpdateDict.get(userDetailKey).getAsString();
                    break;
                case "Address":
                    userInfo.address = userUpdateDict.get(userDetailKey).getAsString();
                    break;
                case "City":
                    userInfo.city = userUpdateDict.get(userDetailKey).getAsString();
                    break;
                case "ProvState":
                    userInfo.province = userUpdateDict.get(userDetailKey).getAsString();
                    break;
                case "Country":
                    userInfo.country = userUpdateDict.get(userDetailKey).getAsString();
                    break;

            }
        }
    }

    public class GetUserDetailsAsync extends AsyncTask<Void, Void, JsonElement> {

        @Override
        protected JsonElement doInBackground(Void... voids) {

            // An empty ID returns null, which onPostExecute treats like a failed fetch.
            if (userID == null || userID.isEmpty()) {
                return null;
            }

            return CoreDataFunctions.FetchUserDetailsByUserID(userID);

        }

        @Override
        protected void onPostExecute(JsonElement result) {
            super.onPostExecute(result);

            // A missing or JSON-null result shows an error (only while the fragment is attached)
            // and then dismisses the fragment in every case.
            if (result == null || result.isJsonNull()) {
                if (isAdded()) {
                    showAlertDialog(getString(R.string.error_text), getString(R.string.error_user_details_fetch_msg));
                }

                dismiss();
                return;
            }

            try {
                userInfo = new GsonBuilder().serializeNulls().create().fromJson(result, User.class);
                // The stored ID defaults to "0" and is compared as text: a stored "42" and a
                // userId of 42 give "42".equals("42"), which is true.
                String currentUserID = NektarApplication.getStringFromSharedPrefs("User_UserID", "0");
                isCurrentUser = currentUserID.equals(String.valueOf(userInfo.userId));

                // This order matters. isCurrentUser must be set before the toolbar menu, the
                // avatar control and the row list are built, because each one branches on it.
                setUpToolbar();
                setToolbarTitle();
                setUsersImageDetails();
                setUsersNameDetails();
                buildUserDetails();

                // Runs only for the current user when the file manager provider is EGNYTE. It
                // starts after buildUserDetails because it inserts its rows into the list just
                // built.
                if (isCurrentUser && UserConstants.fileManagerProvider.equals(ClientSettings.FILE_MANAGER_PROVIDER.EGNYTE)) {
                    GetEgnyteCredsForUser getEgnyteCredsForUser = new GetEgnyteCredsForUser();
                    getEgnyteCredsForUser.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


                }

            } catch (Exception e) {
                // A parse or set-up error is logged and reported, but unlike an empty result it
                // leaves the fragment open.
                Log.v(TAG, "An exception occurred while fetching user details. The exception was: ", e);

                if (isAdded()) {
                    showAlertDialog(getString(R.string.error_text), getString(R.string.error_user_details_fetch_msg));
                }
            }

        }

    }

    /**
     * Asks for the old password, a new one and a confirmation in a three-field dialog. The
     * positive button's handler is replaced in onShow so that failed validation keeps the dialog
     * open; a listener passed to setPositiveButton would close it on every tap.
     */
    public void changePassword() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setTitle(getString(R.string.change_password_text));

        builder.setMessage(getString(R.string.password_change_enter_message_msg));

        builder.setPositiveButton(getString(R.string.done_button_text), null)
                .setNegativeButton(getString(R.string.negative_button_text), null);

        View passwordView = LayoutInflater.from(getContext()).inflate(R.layout.three_edit_texts_layout, null);

        final TextInputLayout oldTextInputLayout = (TextInputLayout) passwordView.findViewById(R.id.edit_text_input_layout1);
        oldTextInputLayout.setEndIconMode(TextInputLayout.END_ICON_PASSWORD_TOGGLE);
        oldTextInputLayout.setHint(R.string.old_password_title_text);
        TextInputEditText oldTextInputEditText = oldTextInputLayout.findViewById(R.id.edit_text_input_text1);
        oldTextInputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Each field's watcher clears only its own error as soon as the user types again.
        oldTextInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (oldTextInputLayout.getError() != null) {
                    oldTextInputLayout.setError(null);
                }
            }
        });

        final TextInputLayout newTextInputLayout = (TextInputLayout) passwordView.findViewById(R.id.edit_text_input_layout2);
        newTextInputLayout.setEndIconMode(TextInputLayout.END_ICON_PASSWORD_TOGGLE);
        newTextInputLayout.setHint(R.string.new_password_title_text);
        TextInputEditText newTextInputEditText = newTextInputLayout.findViewById(R.id.edit_text_input_text2);
        newTextInputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newTextInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (newTextInputLayout.getError() != null) {
                    newTextInputLayout.setError(null);
                }
            }
        });

        final TextInputLayout confirmTextInputLayout = (TextInputLayout) passwordView.findViewById(R.id.edit_text_input_layout3);
        confirmTextInputLayout.setEndIconMode(TextInputLayout.END_ICON_PASSWORD_TOGGLE);
        confirmTextInputLayout.setHint(R.string.confirm_password_title_text);
        TextInputEditText confirmTextInputEditText = passwordView.findViewById(R.id.edit_text_input_text3);
        confirmTextInputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmTextInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (confirmTextInputLayout.getError() != null) {
                    confirmTextInputLayout.setError(null);
                }
            }
        });

        builder.setView(passwordView);
        final AlertDialog mDialog = builder.create();
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button b1 = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String oldPassword = oldTextInputEditText.getText().toString();
                        String newPassword = newTextInputEditText.getText().toString();
                        String confirmPassword = confirmTextInputEditText.getText().toString();

                        // The old password must be non-empty, and the new and confirm fields need
                        // at least 4 characters. Every failing field is marked at once. For
                        // example, old "", new "abc" and confirm "abcd" flag the old and new
                        // fields, leave confirm unflagged, and return.
                        if (oldPassword.isEmpty() ||
                                newPassword.length() < 4 ||
                                confirmPassword.length() < 4) {
                            if (oldPassword.isEmpty()) {
                                oldTextInputLayout.setError(getString(R.string.password_empty_msg));
                            }
                            if (newPassword.length() < 4) {
                                newTextInputLayout.setError(getString(R.string.min_password_length_bad_match_msg));
                            }
                            if (confirmPassword.length() < 4) {
                                confirmTextInputLayout.setError(getString(R.string.min_password_length_bad_match_msg));
                            }
                            return;
                        }

                        // Only the confirm field is flagged when the two new passwords differ.
                        if (!newPassword.equals(confirmPassword)) {
                            confirmTextInputLayout.setError(getString(R.string.confirm_password_bad_match_msg));
                            return;
                        }

                        UpdatePasswordAsync updatePasswordAsync = new UpdatePasswordAsync(oldPassword, newPassword);
                        updatePasswordAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        // The dialog closes only once the update task has started.
                        mDialog.dismiss();
                    }
                });
            }
        });
        mDialog.show();
    }

    /**
     * Sends the password change and yields "Success", the server's message, "Fail", or the
     * localized update error when the request returns null or throws. onPostExecute shows
     * whichever it gets.
     */
    class UpdatePasswordAsync extends AsyncTask<Void, Void, String> {

        String oldPassword = "";
        String newPassword = "";

        public UpdatePasswordAsync(String oldPassword, String newPassword) {
            this.oldPassword = oldPassword;
            this.newPassword = newPassword;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressBarLayout();
        }

        @Override
        protected String doInBackground(Void... params) {

            JsonObject updatePasswordDict = new JsonObject();

            // Preloaded so that a null response or an exception still gives the user a readable
            // error.
            String userPasswordUpdateResponse = getString(R.string.error_user_password_update_msg);

            try {
                updatePasswordDict.addProperty("CurrentPassword", String.valueOf(oldPassword));
                updatePasswordDict.addProperty("NewPassword", String.valueOf(newPassword));

                // The path segment comes from a string resource formatted with the user's ID.
                Uri uri = new Uri.Builder().scheme("https")
                        .authority(UserConstants.getApiHostname())
                        .appendPath(getString(R.string.update_password_for_user_id_put_beta, String.valueOf(userInfo.userId)))
                        .build();

                JsonElement result = CoreDataFunctions.makePutJsonRequest(uri.toString(), updatePasswordDict);

                if (result != null) {
                    NektarResult nektarResult = new GsonBuilder().serializeNulls().create().fromJson(result, NektarResult.class);
                    if (nektarResult.isSuccess()) {
                        userPasswordUpdateResponse = "Success";
                    } else {
                        if (nektarResult.message != null) {
                            userPasswordUpdateResponse = nektarResult.message;
                        } else {
                            userPasswordUpdateResponse = "Fail";
                        }
                    }
                }

            } catch (Exception e) {
                Log.e(TAG, "An error occurred while adding change password data to the sending dictionary to the server. The error is as follows: " + e, e);
            }

            return userPasswordUpdateResponse;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgressBarLayout();

            // Any text other than "Success" (case ignored) is shown as the error message,
            // including messages from the server.
            if (!result.equalsIgnoreCase("Success")) {
                showAlertDialog(getString(R.string.error_text), result);
            } else {
                showAlertDialog(getString(R.string.success_text), getString(R.string.success_user_password_update_msg));

                // When remember-me is on, the saved password in the encrypted preferences is
                // replaced so it stays in step with the new one.
                if (NektarApplication.getBooleanFromSharedPrefs("Login_RememberMe", false) ) {
                    LoginCredentials loginCredentials = LoginCredentials.INSTANCE;
                    loginCredentials.getEncryptedSharedPreferences(requireContext()).edit().putString("User_Password", newPassword).apply();
                }
            }

        }

    }

    /**
     * Saves the edited contact fields. The dictionary is built in onPreExecute on the calling
     * thread, before saveUserDetails switches back to view mode.
     */
    class UpdateUserInfoAsync extends AsyncTask<Void, Void, Boolean> {

        private JsonObject updateUserDetailsDict;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressBarLayout();
            updateUserDetailsDict = constructUserUpdateDict();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean errorOccurred = true;

            // This local copy shadows the field. A null dictionary, which comes from an empty
            // list, leaves errorOccurred true and leads to the error alert.
            JsonObject updateUserDetailsDict = this.updateUserDetailsDict;

            if (updateUserDetailsDict != null) {
                try {
                    Uri uri = new Uri.Builder().scheme("https")
                            .authority(UserConstants.getApiHostname())
                            .appendPath(getString(R.string.update_details_for_user_id_put_beta, String.valueOf(userInfo.userId)))
                            .build();

                    JsonElement result = CoreDataFunctions.makePutJsonRequest(uri.toString(), updateUserDetailsDict);
                    if (result != null) {
                        NektarResult nektarResult = new GsonBuilder().serializeNulls().create().fromJson(result, NektarResult.class);
                        if (nektarResult.isSuccess()) {
                            errorOccurred = false;
                            // userInfo changes only after the server reports success, so a failed
                            // save leaves the shown values as they were.
                            updateUserInfo(updateUserDetailsDict);
                        }
                    }

                } catch (Exception e) {
                    Log.e(TAG, "An error occurred while sending update user details data to the to the server. The error is as follows: " + e, e);
                }
            }

            return errorOccurred;
        }


        @Override
        protected void onPostExecute(Boolean errorOccurred) {
            super.onPostExecute(errorOccurred);
            hideProgressBarLayout();

            // On failure neither userInfo nor the list is rebuilt. On success the title, header
            // name and rows are refreshed from the updated userInfo.
            if (errorOccurred) {
                showAlertDialog(getString(R.string.error_text), getString(R.string.error_user_details_update_msg));
            } else {
                showAlertDialog(getString(R.string.success_text), getString(R.string.success_user_details_update_msg));

                setToolbarTitle();
                setUsersNameDetails();

                buildUserDetails();
            }

        }

    }

    /**
     * Reuses the three-field layout with the third field hidden. The positive button uses a
     * standard listener, so the dialog closes on every tap and the username and password are sent
     * as typed, even when empty.
     */
    public void registerEgnyteCreds() {
        View egnyteCredsView = LayoutInflater.from(getContext()).inflate(R.layout.three_edit_texts_layout, null);

        TextInputLayout usernameInputLayout = (TextInputLayout) egnyteCredsView.findViewById(R.id.edit_text_input_layout1);
        usernameInputLayout.setHint(getString(R.string.username_text));
        final TextInputEditText usernameInputEditText = usernameInputLayout.findViewById(R.id.edit_text_input_text1);
        usernameInputEditText.setText("");
        usernameInputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        TextInputLayout passwordInputLayout = (TextInputLayout) egnyteCredsView.findViewById(R.id.edit_text_input_layout2);
        passwordInputLayout.setEndIconMode(TextInputLayout.END_ICON_PASSWORD_TOGGLE);
        passwordInputLayout.setHint(getString(R.string.password_text));
        final TextInputEditText passwordInputEditText = passwordInputLayout.findViewById(R.id.edit_text_input_text2);
        passwordInputEditText.setText("");

        TextInputLayout inputLayout3 = (TextInputLayout) egnyteCredsView.findViewById(R.id.edit_text_input_layout3);
        inputLayout3.setVisibility(View.GONE);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setTitle("Register Egnyte credentials")
                .setMessage("Please enter your Egnyte username and password.")
                .setView(egnyteCredsView);

        builder.setPositiveButton("Authenticate", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                RegisterEgnyteCreds registerEgnyteCreds = new RegisterEgnyteCreds(usernameInputEditText.getText().toString(), passwordInputEditText.getText().toString());
                registerEgnyteCreds.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }).setNegativeButton(getString(R.string.negative_button_text), null);

        Dialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Sends a username and password to be verified and stored. It returns the parsed server
     * result, or a new default NektarResult when there is no response or an exception occurs.
     */
    class RegisterEgnyteCreds extends AsyncTask<Void, Void, NektarResult> {

        String username;
        String password;

        public RegisterEgnyteCreds(String username, String password) {
            this.username = username;
            this.password = password;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressBarLayout();
        }

        @Override
        protected NektarResult doInBackground(Void... voids) {
            final NektarResult nektarResult = new NektarResult();
            final JsonObject addUpdateEgnyteCredsDict = new JsonObject();
            try {
                addUpdateEgnyteCredsDict.addProperty("Username", String.valueOf(username));
                addUpdateEgnyteCredsDict.addProperty("Password", String.valueOf(password));

                Uri.Builder uriBuilder = new Uri.Builder().scheme("https")
                        .authority(UserConstants.getApiHostname())
                        .appendPath(getString(R.string.verify_update_egnyte_user_creds_put_beta));

                JsonElement result = CoreDataFunctions.makePutJsonRequest(uriBuilder.build().toString(), addUpdateEgnyteCredsDict);
                if (result != null) {
                    final Gson gson = new GsonBuilder().serializeNulls().create();
                    return gson.fromJson(result, NektarResult.class);
                }

            } catch (Exception e) {
                Log.e(TAG, "An error occurred while adding register Egnyte creds data to the sending dictionary to the server. The error is as follows: " + e, e);
            }

            return nektarResult;
        }

        @Override
        protected void onPostExecute(NektarResult result) {
            super.onPostExecute(result);

            hideProgressBarLayout();

            if (!result.isSuccess()) {
                showAlertDialog(getString(R.string.error_text), "Egnyte credentials could not be verified. Please check your username and password.");
            } else {
                showAlertDialog(getString(R.string.success_text), "Egnyte credentials successfully registered.");

                // Writes the username into the row at size() - 2, which is where
                // GetEgnyteCredsForUser places its credentials row, just before the footer, and
                // then redraws that row.
                UserDetailsFragment.TextItem textItem = (UserDetailsFragment.TextItem) userDetailsList.get(userDetailsList.size() - 2);
                textItem.value = username;
                textItem.editedValue = username;

                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyItemChanged(userDetailsList.size() - 2);
                    }
                });

            }
        }
    }

    /**
     * Asks the server for the current user's saved credentials. On success with a value, it
     * inserts a section header and a TYPE_EGNYTE row just above the footer.
     */
    public class GetEgnyteCredsForUser extends AsyncTask<Void, Void, JsonElement> {

        @Override
        protected JsonElement doInBackground(Void... voids) {

            Uri.Builder uriBuilder = new Uri.Builder().scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(getString(R.string.get_egnyte_user_creds_get_beta));

            JsonElement result = CoreDataFunctions.makeGetJsonRequest(uriBuilder.build().toString());

            return result;
        }

        @Override
        protected void onPostExecute(JsonElement jsonElement) {

            if (jsonElement != null && !jsonElement.isJsonNull()) {

                Gson gson = new GsonBuilder().serializeNulls().create();
                NektarResult nektarResult = gson.fromJson(jsonElement, NektarResult.class);
                if (nektarResult.isSuccess() && nektarResult.value != null) {
                    Egnyte egnyte = gson.fromJson(nektarResult.value, Egnyte.class);
                    //Add the extra cell
                    userDetailsList.add(userDetailsList.size() - 1, new SectionHeader(getString(R.string.egnyte_creds_title_text), null));
                    userDetailsList.add(userDetailsList.size() - 1, new TextItem(getString(R.string.username_text), egnyte.username, TYPE_NAME, TYPE_EGNYTE));

                    if (recyclerView != null && adapter != null) {

                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                // Continuing the example, size() is 11, so the range starts at 11
                                // - 3 = 8 and covers the two new positions, 8 and 9.
                                adapter.notifyItemRangeInserted(userDetailsList.size() - 3, 2);
                            }
                        });
                    }
                }
            }

        }

    }

    /**
     * Uploads the cropped avatar bytes as Base64 without line breaks. On success it saves the
     * bytes locally as userProfilePic.jpg and refreshes both the header image and the host
     * activity's avatar.
     */
    class UpdateUserAvatarAsync extends AsyncTask<Void, Void, Boolean> {

        final byte[] updatedAvatar;

        public UpdateUserAvatarAsync(byte[] updatedAvatar) {
            this.updatedAvatar = updatedAvatar;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressBarLayout();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean errorOccurred = true;

            JSONObject updateUserAvatarDict = new JSONObject();
            try {
                updateUserAvatarDict.put("Avatar", Base64.encodeToString(updatedAvatar, Base64.NO_WRAP));

                Uri uri = new Uri.Builder().scheme("https")
                        .authority(UserConstants.getApiHostname())
                        .appendPath(getString(R.string.update_avatar_for_user_id_put_beta, String.valueOf(userInfo.userId)))
                        .build();

                JsonElement result = CoreDataFunctions.makePutJsonRequest(uri.toString(), updateUserAvatarDict);
                if (result != null) {
                    NektarResult nektarResult = new GsonBuilder().serializeNulls().create().fromJson(result, NektarResult.class);
                    if (nektarResult.isSuccess()) {
                        errorOccurred = false;

                        InternalStorageFunctions.saveImageToInternalStorage(updatedAvatar, "userProfilePic.jpg");
                    }

                }

            } catch (Exception e) {
                Log.e(TAG, "An error occurred while sending update user details data to the to the server. The error is as follows: " + e, e);
            }

            return errorOccurred;
        }


        @Override
        protected void onPostExecute(Boolean errorOccurred) {
            super.onPostExecute(errorOccurred);
            hideProgressBarLayout();

            if (errorOccurred) {
                showAlertDialog(getString(R.string.error_text), getString(R.string.error_user_avatar_update_msg));
            } else {
                showAlertDialog(getString(R.string.success_text), getString(R.string.success_user_avatar_update_msg));

                if (userProfilePicImageView != null) {
                    String imageURL = getUserAvatarLink(String.valueOf(userInfo.userId),
                            "128",
                            "128");
                    Picasso picasso = Picasso.with(getContext());
                    // The image cache is cleared for the exact 128x128 URL used by
                    // setUsersImageDetails, so the new avatar is downloaded again instead of the
                    // cached one being reused.
                    picasso.invalidate(imageURL);
                    picasso.load(imageURL).fit()
                            .centerInside().into(userProfilePicImageView);

                }

                // MenuActivity is told to refresh the avatar it shows only when it is the host.
                if (isAdded() && getActivity() != null && getActivity() instanceof MenuActivity) {
                    MenuActivity activity = (MenuActivity) getActivity();
                    activity.invalidateUserAvatar();
                }
            }

        }

    }

    /**
     * The visibility check means repeated calls from overlapping tasks change nothing once the
     * layout is visible.
     */
    public void showProgressBarLayout() {
        if (progressBarLayout != null && progressBarLayout.getVisibility() != View.VISIBLE) {
            progressBarLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBarLayout() {
        if (progressBarLayout != null && progressBarLayout.getVisibility() == View.VISIBLE) {
            // INVISIBLE rather than GONE keeps the layout's space reserved.
            progressBarLayout.setVisibility(View.INVISIBLE);
        }
    }
}
