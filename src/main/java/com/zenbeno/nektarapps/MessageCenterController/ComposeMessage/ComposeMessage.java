/*
 * Lets the user write a message to one or more users. Recipients are User tokens in a tokenizing
 * field that suggests names from a contact list loaded in the background, and the subject and body
 * have their own text fields. onCreate reads an optional sender from the intent extras, then
 * builds the toolbar, the suggestion adapter and the tokenizer, adding that user as the first
 * token. FetchContact fills the userInfo list behind the adapter. The send menu item runs
 * sendMessage, which checks the input and starts SendMessageAsync; that task resolves each
 * recipient to a user ID, posts the message and shows a dialog naming any recipients that failed
 * or were not found. A token click opens a popup with the user's avatar and a button that removes
 * the token.
 */
package com.zenbeno.nektarapps.MessageCenterController.ComposeMessage;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.RoundedImageView;
import com.zenbeno.nektarapps.CustomControls.TextDrawable;
import com.zenbeno.nektarapps.CustomTokenizer.FilteredArrayAdapter;
import com.zenbeno.nektarapps.CustomTokenizer.TokenCompleteTextView;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.CustomUtils.NetworkStatus;
import com.zenbeno.nektarapps.CustomUtils.Utils.DrawableUtils;
import com.zenbeno.nektarapps.CustomUtils.Utils.Utils;
import com.zenbeno.nektarapps.Database.GeneralClasses.User;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.Functions.MessageFunctions;
import com.zenbeno.nektarapps.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class ComposeMessage extends AppCompatActivity implements TokenCompleteTextView.TokenListener
{
    /**
     * Member variables
     * These instance variables hold the metadata of the message.
     */
    protected String mTitle = "";
    /**
     * Overwritten by sendMessage on every send; the no-subject confirmation listener reads
     * mSubject and mBody only when the user taps Yes.
     */
    protected String mSubject = "";
    protected String mBody = "";
    /**
     * Filled from intent extras and left empty when none are passed; setupMessageTokenizer adds a
     * token only when the name is non-empty.
     */
    protected String fromUserName = "";
    /**
     * Stays 0 when not passed; a 0 userId makes SendMessageAsync look the user up by username.
     */
    protected Integer fromUserID = 0;

    /**
     * Views
     */
    protected EditText subjectEditText;
    protected EditText messageEditText;
    /**
     * Holds the recipients as User tokens; most setup, token and send methods return early or skip
     * work when it is null.
     */
    protected MessageTokenizer messageTokenizer;
    /**
     * Shown during a send and hidden with INVISIBLE afterwards, so its layout space is kept.
     */
    protected View progressBarLayout;

    /**
     * Extra variables
     * These hold the extra controls and their data.
     */
    private FilteredArrayAdapter<User> messageAdapter = null;
    /**
     * Created on the first token click and reused for later clicks; onBackPressed closes it before
     * leaving the activity.
     */
    private PopupWindow popupWindow;
    /**
     * Backing list shared with messageAdapter; FetchContact appends to it in onPostExecute and
     * then tells the adapter to refresh.
     */
    private ArrayList<User> userInfo = new ArrayList<User>();

    /**
     * System variables
     */
    private final static String TAG = ComposeMessage.class.getName();

    /*****************************************************************
     * Main App Override Methods
     *  - onCreate
     *  - onDestroy
     ****************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Set views to setup
        setContentView(R.layout.activity_compose_message);

        // Get the bundle parameters from previous views
        getBundleParams();

        // Setup title
        mTitle = getString(R.string.menu_title_messages);

        // Instantiate ButterKnife
        ButterKnife.bind(this);

        // Run setup support functions
        setupActionBar();
        // Must run after getBundleParams, because the tokenizer setup reads fromUserName and
        // fromUserID to add the first token.
        setupViews();

        // Default SoftKeyboard mode
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    protected void onDestroy()
    {
        // Clear text cache
        Utils.clearTextLineCache();

        super.onDestroy();
    }

    /*****************************************************************
     * Action Bar Methods
     *  - SetupActionBar
     *  - onCreateOptionsMenu
     *  - onOptionsItemSelected
     ****************************************************************/

    private void setupActionBar()
    {
        // Get the toolbar and set it as the ActionBar
        Toolbar toolbar = ButterKnife.findById(this, R.id.toolbar);
        // The toolbar becomes the action bar, so the send menu and the navigation icon are handled
        // by onOptionsItemSelected; the null check below covers a layout without a toolbar.
        setSupportActionBar(toolbar);

        // If the toolbar isn't empty, set the title.
        if (toolbar != null)
        {
            // Set the title
            toolbar.setTitle(mTitle);

            // Set the navigation icon.
            toolbar.setNavigationIcon(R.drawable.ic_back);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_send, menu);

        // Returning true makes the inflated send menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Send the message
        if (id == R.id.send)
        {
            // Send consumes the click and skips the superclass handler.
            sendMessage();
            return true;
        }

        else if(id == android.R.id.home)
        {
            // The back navigation icon closes the activity; unlike send, the event still goes on
            // to the superclass afterwards.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /*****************************************************************
     * Support Methods
     *  - getBundleParams
     *  - setupViews
     ****************************************************************/

    public void getBundleParams()
    {
        // Checks data from inbound bundle objects.
        Bundle bundle = getIntent().getExtras();
        // Without extras the sender fields keep their empty and 0 defaults.
        if (bundle != null)
        {
            // The keys must match the ones the caller puts in the intent; a missing key yields the
            // given default.
            fromUserName = bundle.getString("fromUserName", "");
            fromUserID = bundle.getInt("fromUserID", 0);
        }
    }

    public void setupViews()
    {
        // Allows a multi-line body with at least five lines visible.
        if (messageEditText != null)
        {
            // Set to multi-line
            messageEditText.setSingleLine(false);
            messageEditText.setMinLines(5);
        }
        // The adapter is attached before the tokenizer is configured; both methods do nothing if
        // the tokenizer is null.
        setupMessageAdapter();
        setupMessageTokenizer();

        // Do the Async data population
        if (NetworkStatus.getNetworkStatus(TAG))
        {
            // Contacts are fetched only when online at this point; nothing else in this class
            // starts the fetch, so offline the suggestion list stays empty.
            new FetchContact().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void setupMessageAdapter()
    {
        // Checks for prerequisite objects
        if (messageTokenizer == null) return;

        if (messageAdapter == null)
        {
            // 40dp converted to pixels once and used by every row for the square avatar size.
            int imageSpecs = HelperFunctions.dpToPixels(40);
            messageAdapter = new FilteredArrayAdapter<User>(this, android.R.layout.simple_list_item_1, userInfo)
            {
                @Override
                public View getView(final int position, View convertView, ViewGroup parent)
                {
                    // Reuses a recycled row when one is given and inflates the contact row layout
                    // only when convertView is null.
                    View itemCell = convertView;

                    // Get the content of each LVI
                    if (itemCell == null)
                    {
                        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        itemCell = layoutInflater.inflate(R.layout.contact_auto_complete, parent, false);
                    }

                    final User item = getItem(position);
                    // A null item returns the row unchanged.
                    if (item == null) return itemCell;

                    // Set the profile image view.
                    RoundedImageView profileImageView = itemCell.findViewById(R.id.user_image);
                    Picasso picasso = Picasso.with(getApplicationContext());
                    // Loads the small avatar for the user's ID, shows a checkerboard while
                    // loading, falls back to a user-icon text drawable on error, and fits the
                    // image into a 40dp square.
                    RequestCreator requestCreator = picasso.load(MessageFunctions.getSmallAvatarUrlForUserId(item.userId));
                    requestCreator = requestCreator.placeholder(new DrawableUtils().getVectorDrawableByResId(getContext(), R.drawable.ic_checkerboard_pattern));
                    requestCreator = requestCreator.error(new TextDrawable(getContext(), profileImageView.getResources(), getString(R.string.fa_user), 16, R.color.lightGray));
                    requestCreator.resize(imageSpecs, imageSpecs).centerInside().into(profileImageView);

                    // Set the standard title view
                    TextView captionView = itemCell.findViewById(R.id.username);
                    captionView.setSingleLine(true);
                    captionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                    captionView.setText(item.username);

                    // Set the standard caption view
                    TextView descView = itemCell.findViewById(R.id.email);
                    // Both branches set visibility because rows are recycled; otherwise a reused
                    // row could keep an earlier user's email.
                    if (item.email != null && !item.email.isEmpty())
                    {
                        descView.setTextColor(ContextCompat.getColor(ComposeMessage.this, R.color.blueHighlight));
                        descView.setSingleLine(true);
                        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                        descView.setText(item.email);
                        descView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        descView.setVisibility(View.GONE);
                    }

                    return itemCell;
                }

                @Override
                protected boolean keepObject(User userInfo, String mask)
                {
                    // Matching is a case-insensitive substring test on username only, so email is
                    // ignored; for example mask "Ann" keeps "joanna" because "joanna" contains
                    // "ann".
                    mask = mask.toLowerCase();
                    return userInfo.username.toLowerCase().contains(mask);
                }
            };
        }

        // Sets the adapter
        messageTokenizer.setAdapter(messageAdapter);
    }

    public void setupMessageTokenizer()
    {
        // Checks for prerequisite objects
        if (messageTokenizer == null) return;

        // Set properties and listeners
        messageTokenizer.setSingleLine(false);
        // Registers this activity so onTokenAdded can drop duplicate names.
        messageTokenizer.setTokenListener(this);
        messageTokenizer.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.None);
        messageTokenizer.setDeletionStyle(TokenCompleteTextView.TokenDeleteStyle.Clear);

        // Outfit the token with a from user (if necessary)
        if (fromUserName != null && !fromUserName.isEmpty())
        {
            // The sender token has an empty email and false for the last argument; a userId of 0
            // here means the ID is looked up by name when sending.
            messageTokenizer.addObject(new User(fromUserID, fromUserName, "", false));
        }
    }

    /*****************************************************************
     * Recipient Selection Methods
     *  - selectContacts
     ****************************************************************/

    public void selectContacts()
    {
        // If there is a network connection, open the contact dialog.
        if (NetworkStatus.getNetworkStatus(TAG))
        {
            // The selector dialog opens only when online; otherwise an error alert is shown.
            createContactSelectorDialog();
        }
        // Else, tell the user it is unavailable.
        else
        {
            showAlertDialog(getString(R.string.error_text), getString(R.string.error_active_internet_msg));
        }
    }

    /*****************************************************************
     * TokenListener Overrides
     *  - onTokenAdded
     *  - onTokenRemoved
     *  - onTokenClicked
     ****************************************************************/

    @Override
    public void onTokenAdded(Object token)
    {
        // Remove duplicate tokens
        if (messageTokenizer == null) return;

        // Tokens are compared by username only, so two users with the same name but different IDs
        // count as duplicates.
        User userToken = (User) token;
        String tokenCompare = userToken.username;
        List<User> listStrings = messageTokenizer.getObjects();
        int count  = 0;

        // The first token with a matching name is counted and passes; a second match removes the
        // added token and ends the loop, so each call removes at most one token. For tokens [ann,
        // bob, ann], adding ann matches the first ann with count 0, then the second with count 1
        // and removes it.
        for (User tokenTest : listStrings)
        {
            if (!tokenCompare.equals(tokenTest.username)) continue;
            if (count > 0)
            {
                messageTokenizer.removeObject(userToken);
                break;
            }
            count++;
        }
    }

    @Override
    public void onTokenRemoved(Object token)
    {
    }

    @Override
    public void onTokenClicked(Object token, View v)
    {
        // Check for floating object
        if (popupWindow == null)
        {
            popupWindow = new PopupWindow(this);
        }
        else if (popupWindow.isShowing())
        {
            popupWindow.dismiss();
        }

        // Set class instances
        final User userInfo = (User) token;

        // Inflate layout
        LayoutInflater inflater = this.getLayoutInflater();
        // No parent, because the view becomes the popup's content.
        final View contentView = inflater.inflate(R.layout.cell_title_caption_image, null);

        // Set the affordance view
        contentView.setBackgroundResource(android.R.drawable.picture_frame);

        // Setup initial padding
        int paddingSize = HelperFunctions.dpToPixels(16);
        contentView.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);

        // Hide mandatory field label
        contentView.findViewById(R.id.mandatory_indicator).setVisibility(View.GONE);

        // Set the profile image view
        RoundedImageView profileImageView = contentView.findViewById(R.id.start_image);
        int specs = HelperFunctions.dpToPixels(40);
        Picasso picasso = Picasso.with(getApplicationContext());
        // Same avatar loading as the suggestion rows: placeholder, user-icon fallback on error,
        // 40dp square.
        RequestCreator requestCreator = picasso.load(MessageFunctions.getSmallAvatarUrlForUserId(userInfo.userId));
        requestCreator = requestCreator.placeholder(new DrawableUtils().getVectorDrawableByResId(getApplicationContext(), R.drawable.ic_checkerboard_pattern));
        requestCreator = requestCreator.error(new TextDrawable(ComposeMessage.this, profileImageView.getResources(), getString(R.string.fa_user), 16, R.color.lightGray));
        requestCreator.resize(specs, specs).centerInside().into(profileImageView);

        // Set the standard title view
        TextView captionView = contentView.findViewById(R.id.title_text_view);
        captionView.setSingleLine(true);
        captionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        captionView.setText(userInfo.username);

        // Set the standard caption view
        TextView descView = contentView.findViewById(R.id.caption_text_view);
        if (userInfo.email != null && !userInfo.email.isEmpty())
        {
            descView.setTextColor(ContextCompat.getColor(this, R.color.blueHighlight));
            descView.setSingleLine(true);
            descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            descView.setText(userInfo.email);
            descView.setVisibility(View.VISIBLE);
        }
        else
        {
            descView.setVisibility(View.GONE);
        }

        // Set the delete icon view
        FontAwesomeTextView endIcon = contentView.findViewById(R.id.end_icon);
        endIcon.setText(getString(R.string.fa_times_circle));
        endIcon.setTextColor(ContextCompat.getColor(this, R.color.darkGray));
        endIcon.setBackgroundResource(R.drawable.cell_selector_transparent);
        // The remove button posts the removal to the tokenizer's message queue, so it runs after
        // this click handler returns; the popup is closed at once.
        endIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (messageTokenizer != null)
                {
                    messageTokenizer.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            messageTokenizer.removeObject(userInfo);
                        }
                    });
                }
                popupWindow.dismiss();
            }
        });

        // Some other visual settings for popup
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // setElevation is only available from LOLLIPOP.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Elevation is set only on API 21 and later, where the setter exists.
            popupWindow.setElevation(HelperFunctions.dpToPixels(8));
        }

        // Soft keyboard behaviour for the popup
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        // Position the popup at the cursor
        int offsetX = 0;
        int offsetY = 0;
        int lineHeight = 0;
        if (messageTokenizer != null)
        {
            // The popup is placed from the cursor position: offsetX is the cursor's horizontal
            // pixel position on its line, and offsetY is baseline plus ascent, where ascent is
            // negative, giving the top of that line.
            int offset = messageTokenizer.getSelectionStart();
            Layout layout = messageTokenizer.getLayout();
            int line = layout.getLineForOffset(offset);
            int baseline = layout.getLineBaseline(line);
            int ascent = layout.getLineAscent(line);
            offsetX = (int) layout.getPrimaryHorizontal(offset);
            offsetY = baseline + ascent;
            // For example, baseline 60, ascent -15 and a measured height of 120 give offsetY 45,
            // so the popup's y offset from the top is 120 - 45 = 75.
            lineHeight = messageTokenizer.getMeasuredHeight();
        }

        popupWindow.showAtLocation(v, Gravity.TOP, offsetX, lineHeight - offsetY);
        // Tapping the popup body also closes it.
        contentView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                popupWindow.dismiss();
            }
        });

        // Move the cursor to the end of the text
        if (messageTokenizer != null)
        {
            // Puts the cursor back at the end so typing goes on after the last token.
            messageTokenizer.setSelection(messageTokenizer.getText().length());
        }
    }
    @Override
    public void onBackPressed()
    {
        // Checks for showing popup window
        if (popupWindow != null && popupWindow.isShowing())
        {
            popupWindow.dismiss();
        }
        else
        {
            super.onBackPressed();
        }
    }

    /*****************************************************************
     * Data Population Methods
     *  - sendMessage
     ****************************************************************/

    public void sendMessage()
    {
        // Check for the prerequisites
        if (messageTokenizer == null || subjectEditText == null || messageEditText == null) return;

        // If there is no network connection, show an error.
        if (!NetworkStatus.getNetworkStatus(TAG))
        {
            // Offline, nothing is sent and the entered content stays in place.
            showAlertDialog(getString(R.string.offline_mode_header_text), getString(R.string.offline_mode_error_message));
        }
        // Else, send the message.
        else
        {
            final List<User> mRecipients = messageTokenizer.getObjects();
            // With no recipient tokens, the tokenizer shows a required-field error and nothing is
            // sent.
            if (mRecipients.isEmpty())
            {
                messageTokenizer.setError(getString(R.string.fields_required_msg));
                return;
            }

            // Formats the content
            mSubject = subjectEditText.getText().toString();
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                mBody = Html.toHtml(new SpannableString(messageEditText.getText()), Html.FROM_HTML_MODE_LEGACY);
            }
            else
            {
                //noinspection deprecation
                mBody = Html.toHtml(new SpannableString(messageEditText.getText()));
            }

            // Checks for no subject
            if (mSubject.isEmpty())
            {
                // With an empty subject the user must confirm: Yes starts the send, and the
                // negative button only closes the dialog and keeps the input.
                AlertDialog.OnClickListener listener = new AlertDialog.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The listener reads the mSubject and mBody fields when the user taps Yes,
                        // not when the dialog is built.
                        new SendMessageAsync(mRecipients, mSubject, mBody).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                };
                showAlertDialog(getString(R.string.warning_text), "No subject added. Proceed?", getString(R.string.yes_button_text), listener);
            }
            // Set and send the message
            else
            {
                // With a subject, the send starts at once on the thread-pool executor.
                new SendMessageAsync(mRecipients, mSubject, mBody).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /*****************************************************************
     * Helper Methods
     *  - createContactSelectorDialog
     *  - showProgressBarLayout
     *  - hideProgressBarLayout
     *  - showAlertDialog
     *  - showAlertDialog
     ****************************************************************/

    public void createContactSelectorDialog()
    {
        // The chosen contacts are added to the tokenizer as one set when the selector reports
        // done.
        ContactsSelectorFragment dialog = ContactsSelectorFragment.newInstance();
        dialog.setOnDoneListener(new ContactsSelectorFragment.OnDoneListener()
        {
            @Override
            public void onDone(Set<User> selectedList)
            {
                if (messageTokenizer != null)
                {
                    messageTokenizer.addObjects(selectedList);
                    // The adapter refresh is posted to the tokenizer's queue so it runs after the
                    // tokens are added.
                    messageTokenizer.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            messageAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
        // Shown through the support fragment manager with the tag "ContactsFragment".
        dialog.show(getSupportFragmentManager(), "ContactsFragment");
    }

    public void showProgressBarLayout()
    {
        // Changes visibility only when it differs, so repeated calls do nothing.
        if (progressBarLayout != null && progressBarLayout.getVisibility() != View.VISIBLE)
        {
            progressBarLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBarLayout()
    {
        if (progressBarLayout != null && progressBarLayout.getVisibility() == View.VISIBLE)
        {
            // INVISIBLE, not GONE, so the layout does not shift when the bar hides.
            progressBarLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void showAlertDialog(String title, String message)
    {
        // Uses the default positive text and a null listener, so the positive button only closes
        // the dialog.
        showAlertDialog(title, message, getString(R.string.positive_button_text), null);
    }

    public void showAlertDialog(String title, String message, String positiveButtonText, DialogInterface.OnClickListener positiveButtonClick)
    {
        AlertDialog alertDialog;
        // The dialog cannot be cancelled, so one of its buttons must be pressed; a null or empty
        // positive label falls back to the default, and the negative button always closes without
        // action.
        alertDialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveButtonText == null || positiveButtonText.isEmpty() ? getString(R.string.positive_button_text) : positiveButtonText, positiveButtonClick)
                .setNegativeButton(getString(R.string.negative_button_text), null)
                .create();
        alertDialog.show();
    }

    /*****************************************************************
     * AsyncTask FetchContact
     *  - doInBackground
     *  - onPostExecute
     ****************************************************************/

    /**
     * Fetches the message contacts from the API.
     */
    public class FetchContact extends AsyncTask<Void, Void, JsonElement>
    {
        /**
         * Only defers to the superclass.
         */
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected JsonElement doInBackground(Void... params)
        {
            // Request the JSON data.
            JsonElement rootElement = null;

            // Perform the request
            // Try protect from generic errors from being thrown from the request.
            try
            {
                // Build the URL request
                String requestString = new Uri.Builder().scheme("https")
                        .authority(UserConstants.getApiHostname())
                        .appendPath(getString(R.string.fetch_message_contacts_get_beta))
                        .appendQueryParameter("contactType", "Company")
                        .appendQueryParameter("groupID", "-1")
                        .appendQueryParameter("searchValue", "")
                        .build().toString();

                // Returns the parsed JSON or null; with null the method returns null and the list
                // stays empty.
                rootElement = CoreDataFunctions.makeGetJsonRequest(requestString);

                // Check the result value.
                if (rootElement != null)
                {
                    // Build a new GSON parser
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    NektarResult nektarResult = gson.fromJson(rootElement, NektarResult.class);

                    // Check success status.
                    if (nektarResult.success)
                    {
                        // Get the root object once result is returned.
                        rootElement = nektarResult.value;
                    }
                }
            }
            // Catch the exception.
            catch (Exception ex)
            {
                // Log the error.
                Log.e(TAG, "An error occurred where adding data to the dictionary. The error is as follows: " + ex, ex);
            }

            // Null here means the request gave nothing or threw before producing a response.
            return rootElement;
        }

        @Override
        protected void onPostExecute(JsonElement jsonElement)
        {
            super.onPostExecute(jsonElement);

            // Check for success case.
            if (jsonElement != null)
            {
                try
                {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    Gson gson = gsonBuilder.serializeNulls().create();
                    // The TypeToken keeps the generic Collection<User> type for Gson, which builds
                    // an ArrayList for a Collection.
                    Type collectionType = new TypeToken<Collection<User>>(){}.getType();
                    ArrayList<User> contactListDic = gson.fromJson(jsonElement, collectionType);
                    // Appends rather than replaces, adding to any users already in the list.
                    userInfo.addAll(contactListDic);
                }
                // Log error
                catch (Exception ex)
                {
                    Log.e(TAG, "Encountered exception while fetching message contacts. Exception is as follows: " + ex, ex);
                }
                finally
                {
                    // The refresh runs in finally, so the adapter is notified even if parsing
                    // throws.
                    if (messageTokenizer != null)
                    {
                        messageTokenizer.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                messageAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        }
    }

    /*****************************************************************
     * AsyncTask SendMessageAsync
     *  - doInBackground
     *  - onPreExecute
     *  - onPostExecute
     ****************************************************************/

    /**
     * The process to send a message to the API. It resolves the
     * recipients' user IDs, posts the message and then reports
     * which recipients failed or could not be found.
     */
    public class SendMessageAsync extends AsyncTask<Void, Void, Void>
    {
        /**
         * Recipients, subject and body are fixed when the task is built; recipients is the
         * tokenizer's list at send time.
         */
        List<User> recipients;
        String subject;
        String body;
        /**
         * foundList, failList and couldNotFindList hold usernames filled in doInBackground and
         * read in onPostExecute; names in foundList are copied into failList when the post fails.
         */
        ArrayList<String> foundList = new ArrayList<>();
        ArrayList<String> failList = new ArrayList<>();
        ArrayList<String> couldNotFindList = new ArrayList<>();

        public SendMessageAsync(List<User> recipients, String subject, String body)
        {
            this.recipients = recipients;
            this.subject = subject;
            this.body = body;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // Show loading bar
            showProgressBarLayout();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            // Check network status.
            if (NetworkStatus.getNetworkStatus(TAG))
            {
                // Cycle through the objects and get the rest of the users if needed
                JsonArray recipientsJson = new JsonArray();
                int userID;
                for (User userToken : recipients)
                {
                    // A userId of 0 means unknown, so the ID is looked up by username in the
                    // background; a result of 0 or less puts the name in couldNotFindList. For
                    // example, a token passed in as "sam" with ID 0 is looked up by name.
                    userID = userToken.userId != 0 ? userToken.userId : MessageFunctions.getUserIDForUserName(userToken.username);
                    if (userID <= 0)
                    {
                        couldNotFindList.add(userToken.username);
                    }
                    else if (userID > 0)
                    {
                        // The resolved ID goes into the ToUserIDs array and the name into
                        // foundList.
                        recipientsJson.add(userID);
                        foundList.add(userToken.username);
                    }
                    else
                    {
                        failList.add(userToken.username);
                    }
                }

                Log.test("MESSAGE SENT TO RECIPIENTS: ", recipientsJson.toString());

                // Create the message Json object from the above items
                JsonObject jsonObj = new JsonObject();
                try
                {
                    jsonObj.add("ToUserIDs", recipientsJson);
                    // The sender ID comes from the "NEKTAR" preferences key "User_UserID" as a
                    // string, defaulting to "0"; the fromUserID field is the user passed in the
                    // intent, not the sender.
                    jsonObj.addProperty("fromUserID", getSharedPreferences("NEKTAR", Context.MODE_PRIVATE).getString("User_UserID", "0"));
                    jsonObj.addProperty("Subject", subject);
                    jsonObj.addProperty("Body", body);
                    String url = new Uri.Builder().scheme("https")
                            .authority(UserConstants.getApiHostname())
                            .appendPath(getString(R.string.send_message_post_beta))
                            .build().toString();
                    JsonElement result = CoreDataFunctions.makePostJsonRequest(url, jsonObj);

                    // Check value
                    if (result == null) { failList.addAll(foundList); return null; }

                    // Logs result being returned
                    Log.d(TAG, "Sending Message. Response was: " + result.toString());

                    // Parse the result.
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    NektarResult nektarResult = gson.fromJson(result, NektarResult.class);

                    // Check the status.
                    if (!nektarResult.isSuccess())
                    {
                        // Mark all found recipients as failed.
                        failList.addAll(foundList);
                    }
                }
                // Set the exception case.
                catch (Exception e)
                {
                    Log.e(TAG, "Sending Message encountered an exception. The error was " + e, e);
                    // Any exception while building, posting or parsing likewise marks every
                    // resolved recipient as failed.
                    failList.addAll(foundList);
                }
            }
            else
            {
                // Offline at send time, every recipient is marked failed and none as not found.
                for (User userToken : recipients) failList.add(userToken.username);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);

            // Default the alert to the error status
            String alertTitle = getString(R.string.error_text);
            String successMessage = "";
            // The title shows success only when both failList and couldNotFindList are empty.
            if (failList.isEmpty() && couldNotFindList.isEmpty())
            {
                alertTitle = getString(R.string.success_text);
                successMessage = getString(R.string.send_message_success_msg);
            }
            else
            {
                // If there was a failure, set/add the following information
                if (!failList.isEmpty())
                {
                    // Names are joined with commas and no spaces; for failList [ann, bob] and
                    // couldNotFindList [x] the message is the fail text then " ann,bob. " and a
                    // newline, followed by the not-found text then " x.".
                    successMessage = getString(R.string.send_message_fail_msg) + " " + TextUtils.join(",", failList) + ". \n";
                }

                // If not able to match, add the following information
                if (!couldNotFindList.isEmpty())
                {
                    successMessage += getString(R.string.send_message_find_fail_msg) + " " + TextUtils.join(",", couldNotFindList) + ".";
                }
            }

            // Hide loading bar
            hideProgressBarLayout();

            // Show the alert message
            MessageFunctions.showMessageDialog(ComposeMessage.this, alertTitle, successMessage);
        }
    }
}
