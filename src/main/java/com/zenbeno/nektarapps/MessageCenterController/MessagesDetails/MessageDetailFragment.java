/*
 * Displays one message in a dialog-style list fragment with a bottom toolbar. getBundleParameters
 * copies the message fields from the arguments, and setupBottomToolbar, buildDataSource and the
 * adapter all read those fields, so they rely on it having run first. buildDataSource fills the
 * shared arrayList with four rows in fixed order: sender, subject, spacer and body. The body is
 * read from the local Message store, cleaned with a jsoup safelist, and has its custom image and
 * button tags rewritten before a WebView shows it. Toolbar actions open compose, reply or move
 * screens, or run a background delete that dismisses the dialog when it finishes.
 */
package com.zenbeno.nektarapps.MessageCenterController.MessagesDetails;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomControls.TextDrawable;
import com.zenbeno.nektarapps.CustomUtils.NetworkStatus;
import com.zenbeno.nektarapps.CustomUtils.Utils.DrawableUtils;
import com.zenbeno.nektarapps.Database.DaoClasses.Messages.Message;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.Functions.MessageFunctions;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.MessageCenterController.ComposeMessage.ComposeMessage;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarBottomToolbarListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescImageViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.WebViewViewHolder;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionSpacer;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Entities;
import org.jsoup.safety.Safelist;
import org.jsoup.select.Elements;

public class MessageDetailFragment extends NektarBottomToolbarListFragment {
    private final static String TAG = MessageDetailFragment.class.getName();
    /**
     * Message kind from "message_type", -1 when absent. The code tests for 1, 2 and 3 and treats 3
     * as a sent item; other values keep the default menu and the avatar icon.
     */
    private int type;

    public MessageDetailViewAdapter messageListAdapter;
    public String folderName;
    public String fromUserName;
    public String toUsersString;
    public Integer fromUserID;
    public String createdDate;
    public String subject;
    public String messageBody;
    public Integer messageID;
    public boolean isRead;

    public static MessageDetailFragment newInstance() {
        MessageDetailFragment fragment = new MessageDetailFragment();
        // Every instance uses the message-detail bottom menu and is shown as a dialog; the message
        // data must then arrive through the fragment arguments.
        fragment.setBottomMenuResId(R.menu.menu_message_detail).setShowAsDialog(true);
        return fragment;
    }

    @Override
    public void getBundleParameters() {
        // Handle bundle parameters
        Bundle args = getArguments();
        if (args != null) {
            // Missing keys fall back to these defaults: -1 for the type, 0 for both ids, "Unknown"
            // for both names, "N/A" for the date, empty strings for folder, subject and body, and
            // false for read. With no arguments at all, every field keeps its Java default.
            type = args.getInt("message_type",-1);
            folderName = args.getString("folder_name","");
            fromUserName = args.getString("from_user_name","Unknown");
            toUsersString = args.getString("to_user_name","Unknown");
            fromUserID = args.getInt("from_user_id",0);
            subject = args.getString("subject", "");
            createdDate = args.getString("createdDate", "N/A");
            messageBody = args.getString("message_body", "");
            messageID = args.getInt("message_id",0);
            isRead = args.getBoolean("message_isRead",false);
        }
        // The folder name doubles as the dialog title, and onItemClick checks it again to decide
        // whether the sender row opens a profile.
        setTitle(folderName);
    }

    @Override
    public void setupBottomToolbar(View view) {
        super.setupBottomToolbar(view);
        if (bottomToolbar == null) {
            return;
        }

        Menu menu = this.bottomToolbar.getMenu();
        // Menu pruning by type: type 3, or type 2 with a sender name containing "Notification",
        // loses move, reply and delete; type 1 loses move and reply; any other type 2 loses delete
        // only. The contains test is case-sensitive and matches substrings, so "System
        // Notification" counts here, while onBindViewHolder only shows the bell icon for a name
        // equal to "Notification" ignoring case.
        if(type == 3 || (type == 2 && fromUserName.contains("Notification"))) {
            menu.removeItem(R.id.move);
            menu.removeItem(R.id.reply);
            menu.removeItem(R.id.delete);
        } else if(type == 1) {
            menu.removeItem(R.id.move);
            menu.removeItem(R.id.reply);
        } else if(type == 2) {
            menu.removeItem(R.id.delete);
        }

        if (menu != null) {
            // The size is read after the removals above, so the loop covers only the items that
            // remain.
            final int size = menu.size();
            for (int i = 0; i < size; ++i) {
                final MenuItem item = menu.getItem(i);
                View action = item.getActionView();
                if (action != null) {
                    FontAwesomeTextView faIconTextView = (FontAwesomeTextView) action.findViewById(R.id.fa_icon);
                    // The condensed title is written into the FontAwesome view as the icon glyph,
                    // and the delete icon is then tinted red.
                    faIconTextView.setText(item.getTitleCondensed());
                    if (item.getItemId() == R.id.delete) {
                        int redColor = ContextCompat.getColor(getContext(), R.color.pureRed);
                        faIconTextView.setTextColor(redColor);
                    }
                    action.setId(item.getItemId()); //regenerate ID's
                    action.setTag(item); //make the MenuItem available to the onClick()
                    action.setOnClickListener(this); //make all of the menu items clickable
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Compose, reply and move check NetworkStatus.getNetworkStatus, while delete checks
        // isNetworkReachable. Each offline branch shows the offline alert and returns false
        // instead of acting.
        switch (item.getItemId()) {

            case R.id.compose:
                if (!NetworkStatus.getNetworkStatus(TAG)) {
                    showAlertDialog(false, getString(R.string.offline_mode_header_text), getString(R.string.offline_mode_error_message));
                    return false;
                }
                Intent intent = new Intent(getActivity(), ComposeMessage.class);
                startActivity(intent);
                return true;

            case R.id.reply:
                if (!NetworkStatus.getNetworkStatus(TAG)) {
                    showAlertDialog(false, getString(R.string.offline_mode_header_text), getString(R.string.offline_mode_error_message));
                    return false;
                }
                Intent composeIntent = new Intent(getActivity(), ComposeMessage.class);
                Bundle bundle = new Bundle();
                // The reply screen receives the sender's name and id under "fromUserName" and
                // "fromUserID".
                bundle.putString("fromUserName", fromUserName);
                bundle.putInt("fromUserID", fromUserID);
                composeIntent.putExtras(bundle);
                startActivity(composeIntent);
                return true;

            case R.id.delete:
                if (!isNetworkReachable()) {
                    showAlertDialog(false, getString(R.string.offline_mode_header_text), getString(R.string.offline_mode_error_message));
                    return false;
                }
                DeleteMessageDataAsync deleteMessageDataAsync = new DeleteMessageDataAsync(messageID);
                // The delete runs on the thread pool executor; the dialog is closed from
                // onPostExecute, not here.
                deleteMessageDataAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return true;

            case R.id.move:
                if (!NetworkStatus.getNetworkStatus(TAG)) {
                    showAlertDialog(false, getString(R.string.offline_mode_header_text), getString(R.string.offline_mode_error_message));
                    return false;
                }
                Intent intentMove = new Intent(getActivity(), MoveMessagesActivity.class);
                ArrayList<Integer> toMoveList = new ArrayList<>();
                toMoveList.add(messageID);
                // Move passes a one-element id list under "toMove", so the same screen can also
                // take several messages.
                intentMove.putIntegerArrayListExtra("toMove", toMoveList);
                startActivity(intentMove);
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void buildDataSource() {
        this.arrayList.clear();
        // Commas in the recipient string gain a following space, so "ann,bob" becomes "ann, bob";
        // an input that already reads "ann, bob" becomes "ann,  bob" with two spaces.
        MessageDetailFragment.MessageFromUser messageFromUser = new MessageDetailFragment.MessageFromUser(this.fromUserName, this.fromUserID, this.messageID, this.toUsersString.replaceAll(",", ", "), this.isRead);
        this.arrayList.add(messageFromUser);
        MessageDetailFragment.MessageSubject messageSubject = new MessageDetailFragment.MessageSubject(this.subject, this.messageID);
        this.arrayList.add(messageSubject);
        this.arrayList.add(new SectionSpacer(true));
        // The shown body comes from Message.getMessage by id, not from the "message_body"
        // argument.
        Message messageOBJ = Message.getMessage(this.messageID.intValue());
        String docString = this.checkForNektarElements(messageOBJ.getMessageBody());
        MessageDetailFragment.MessageBody messageBody = new MessageDetailFragment.MessageBody(this.subject, docString, this.messageID);
        this.arrayList.add(messageBody);
        // The base class runs only after all four rows are in the list.
        super.buildDataSource();
    }

    public void initializeAdapter() {
        // The first call creates the adapter over this.arrayList itself, so later rebuilds of that
        // list are visible to it. Later calls post notifyDataSetChanged to run on a later pass of
        // the view's queue, and the null check inside the Runnable covers the view being gone by
        // then.
        if (this.recyclerView != null && this.recyclerView.getAdapter() == null) {
            this.recyclerView.setHasFixedSize(true);
            // Color.WHITE is the color int 0xFFFFFFFF, opaque white.
            this.recyclerView.setBackgroundColor(Color.WHITE);
            this.recyclerView.setNestedScrollingEnabled(true);
            this.messageListAdapter = new MessageDetailFragment.MessageDetailViewAdapter(this.arrayList);
            this.recyclerView.setAdapter(this.messageListAdapter);
        } else if (this.recyclerView != null && this.recyclerView.getAdapter() != null) {
            this.recyclerView.post(new Runnable() {
                public void run() {
                    if (MessageDetailFragment.this.recyclerView != null) {
                        MessageDetailFragment.this.recyclerView.getAdapter().notifyDataSetChanged();
                    }
                }
            });
        }

        super.initializeAdapter();
    }

    /**
     * Returns "" for null input; otherwise returns the whole serialized jsoup document, including
     * the html, head and body wrappers that parse adds.
     */
    public String checkForNektarElements(String inputString) {
        if(inputString == null) {
            return "";
        } else {
            // Cleaning runs before parsing, so the custom tags reach the select calls below with
            // only the attributes the safelist allows; any other tags or attributes are already
            // gone.
            Document messageDoc = Jsoup.parse(Jsoup.clean(inputString, messageSafelist()));
            Elements newsHeadlines;

            // This guard tests the raw input without regard to case. The select itself matches the
            // parsed tags, whose names are lowercased.
            if(inputString.toUpperCase(Locale.ROOT).contains("NEKTAR_IMAGE")) {
                newsHeadlines = messageDoc.select("NEKTAR_IMAGE");

                for (Element element : newsHeadlines) {
                    String imageType = element.attr("TYPE");
                    // The ID is entity-escaped before it is formatted into the storage string,
                    // which is then formatted into the image markup string.
                    String imageid = Entities.escape(element.attr("ID"));
                    String imageStorageString = this.getString(R.string.nektar_image_storage, new Object[]{"comment", imageid});
                    String imageUrlString = this.getString(R.string.nektar_image_string, new Object[]{imageStorageString});
                    // The replacement is inserted where the tag stood.
                    element.after(imageUrlString);
                    // after parses the markup and inserts the resulting nodes as siblings, so
                    // removing the original tag leaves only the replacement in its place.
                    element.remove();
                }
            }

            if(inputString.toUpperCase(Locale.ROOT).contains("NEKTAR_BUTTON")) {
                newsHeadlines = messageDoc.select("NEKTAR_BUTTON");

                // Buttons follow the same rule as images: TEXT and MOBILE_URL are escaped, and the
                // result takes the tag's place.
                for (Element element : newsHeadlines) {
                    String buttonText = Entities.escape(element.attr("TEXT"));
                    String buttonURL = Entities.escape(element.attr("MOBILE_URL"));
                    // The button resource is formatted with the URL first and the text second.
                    String url = this.getString(R.string.nektar_button_string, new Object[]{buttonURL, buttonText});
                    element.after(url);
                    element.remove();
                }
            }
            return messageDoc.toString();
        }
    }

    private static Safelist messageSafelist() {
        // Starts from jsoup's relaxed list and adds the two custom tags with only their listed
        // attributes. mobile_url values must use the http, https or nektar scheme or clean removes
        // them, and a style attribute is kept on every tag.
        return Safelist.relaxed()
                .addTags("nektar_image", "nektar_button")
                .addAttributes("nektar_image", "type", "id")
                .addAttributes("nektar_button", "text", "mobile_url")
                .addProtocols("nektar_button", "mobile_url", "http", "https", "nektar")
                .addAttributes(":all", "style");
    }

    /**
     * Handle the item click on the recyclerView.
     *
     * @param mObject the object used to initialize the cell
     * @param v       the view that was clicked from the event
     */
    @Override
    public void onItemClick(Object mObject, View v, int position) {
        // A tap on the sender row opens that user's profile unless the folder name contains the
        // notifications or sent-messages menu title; taps on other rows go to the base class.
        if (mObject instanceof MessageFromUser) {

            MessageFromUser messageFromUser = (MessageFromUser) mObject;
            if (!this.folderName.contains(getString(R.string.menu_title_notifications)) && !this.folderName.contains(getString(R.string.menu_title_sent_messages))) {
                MenuActivity.userProfileClicked(this.getChildFragmentManager(), messageFromUser.fromUserName, String.valueOf(messageFromUser.fromUserID));
            }

        } else {
            super.onItemClick(mObject, v, position);
        }
    }

    /**
     * Row object for the subject cell; the adapter maps it to TYPE_MESSAGE_SUBJECT by its class.
     */
    public class MessageSubject {
        public String subject;
        public Integer messageID;

        public MessageSubject(String subject, Integer messageID) {
            this.subject = subject;
            this.messageID = messageID;
        }
    }

    public class MessageBody {
        public String subject;
        public String messageBody;
        public Integer messageID;

        public MessageBody(String subject, String messageBody, Integer messageID) {
            this.subject = subject;
            // A null or empty body is stored as "", so the body cell always passes a string to the
            // WebView.
            if(messageBody == null || messageBody.isEmpty()) {
                messageBody = "";
            }

            this.messageBody = messageBody;
            this.messageID = messageID;
        }
    }

    /**
     * Row object for the sender cell; it carries the recipients too, because sent items show them
     * in place of the sender.
     */
    public class MessageFromUser {
        public String fromUserName;
        public String toUsersString;
        public Integer fromUserID;
        public Integer messageID;
        public boolean isRead;

        public MessageFromUser(String fromUserName, Integer fromUserID, Integer messageID, String toUsers, boolean isRead) {
            this.fromUserName = fromUserName;
            this.fromUserID = fromUserID;
            this.messageID = messageID;
            this.toUsersString = toUsers;
            this.isRead = isRead;
        }
    }


    /**
     * Inner, non-static task, so it holds its fragment, shows the progress layout before starting
     * and closes the dialog when done.
     */
    public class DeleteMessageDataAsync extends AsyncTask<Void, Void, String> {
        Integer messageID;

        public DeleteMessageDataAsync(Integer messageID) {
            super();
            this.messageID = messageID;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressBarLayout();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Reachability is checked again on the background thread; if it fails, nothing is
            // deleted but onPostExecute still hides the progress and dismisses the dialog.
            if (isNetworkReachable()){
                MessageFunctions.deleteMessage(messageID, true);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            hideProgressBarLayout();
            // The allowing-state-loss variant avoids an exception when the task finishes after the
            // host has saved its state.
            MessageDetailFragment.this.dismissAllowingStateLoss();
        }
    }



    public class MessageDetailViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * View-type ids for the three message rows; spacer rows and any unknown objects use 102
         * instead.
         */
        protected final int TYPE_MESSAGE_FROM_USER = 0;
        protected final int TYPE_MESSAGE_SUBJECT = 1;
        protected final int TYPE_MESSAGE_BODY = 2;

        /**
         * The same list object as the fragment's arrayList, so changes there show up here after
         * notifyDataSetChanged.
         */
        ArrayList mList;

        public MessageDetailViewAdapter(ArrayList list) {
            this.mList = list;
        }

        @Override
        public int getItemViewType(int position) {
            Object mObject = mList.get(position);

            if (mObject instanceof MessageFromUser) {
                return TYPE_MESSAGE_FROM_USER;
            }else if (mObject instanceof MessageSubject) {
                return TYPE_MESSAGE_SUBJECT;
            } else if (mObject instanceof MessageBody) {
                return TYPE_MESSAGE_BODY;
            } else {
                // section spacer cells and anything else
                return 102;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh = null;

            View v;

            switch (viewType) {
                case TYPE_MESSAGE_FROM_USER:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_title_caption_image, parent, false);

                    // Sender cell: the avatar is kept between 32 and 40 dp, the end icon is
                    // hidden, and the value view holding the read status is visible only for type
                    // 3.
                    vh = new TitleDescImageViewHolder<>(v).setStartImageMinWidth(HelperFunctions.dpToPixels(32))
                            .setStartImageMinHeight(HelperFunctions.dpToPixels(32))
                            .setStartImageMaxWidth(HelperFunctions.dpToPixels(40))
                            .setStartImageMaxHeight(HelperFunctions.dpToPixels(40))
                            .setEndIconVisibility(View.GONE)
                            .setValueViewVisibility(MessageDetailFragment.this.type != 3 ? View.INVISIBLE : View.VISIBLE);

                    break;

                case TYPE_MESSAGE_SUBJECT:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_title_caption, parent, false);
                    vh = new TitleDescViewHolder<>(v)
                            .setCaptionViewVisibility(View.VISIBLE);
                    break;

                case TYPE_MESSAGE_BODY:
                    int padding = HelperFunctions.dpToPixels(16);
                    int paddingVertical = HelperFunctions.dpToPixels(8);
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_webview, parent, false);
                    // The body WebView gets 16 dp padding on the sides and 8 dp on top and bottom,
                    // plus the child fragment manager.
                    vh = new WebViewViewHolder<>(v)
                            .setWebviewPadding(padding, paddingVertical, padding, paddingVertical)
                            .setFragmentManager(getChildFragmentManager());
                    break;

                case 102:
                    //Want dividers
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_section_spacer, parent, false);
                    vh = new SectionSpacerViewHolder<>(v)
                            .useAsDivider(1);
                    break;
            }
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case TYPE_MESSAGE_FROM_USER: {
                    MessageFromUser messageFromUser = (MessageFromUser) this.mList.get(position);
                    TitleDescImageViewHolder titleDescImageViewHolder = ((TitleDescImageViewHolder) holder);
                    ImageView userImageView = titleDescImageViewHolder.startImageView;
                    MessageFromUser mObject = (MessageFromUser) messageFromUser;
                    // The icon choice follows the type: type 3 shows an arrow glyph, type 1 or a
                    // type 2 sender named "Notification" (any case) shows a bell glyph, and
                    // everything else loads the sender's avatar with Picasso, scaled to fit the
                    // image view.
                    if (type == 3) {
                        //Sent Item
                        userImageView.setBackgroundResource(R.drawable.button_gray);
                        userImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.foregroundLightGray));
                        //User Image - Font Awesome for Sent Message
                        TextDrawable userIconDrawable = new TextDrawable(getContext(), MessageDetailFragment.this.getResources(), getString(R.string.fa_arrow_right), 16.0f, R.color.lightGray);
                        userImageView.setImageDrawable(userIconDrawable);
                    } else if (type == 1 || (type == 2 && mObject.fromUserName != null && mObject.fromUserName.equalsIgnoreCase("Notification"))) {
                        //Notification
                        userImageView.setBackgroundResource(R.drawable.button_gray);
                        userImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.foregroundLightGray));
                        //User Image - Font Awesome
                        TextDrawable userIconDrawable = new TextDrawable(getContext(), MessageDetailFragment.this.getResources(), getString(R.string.fa_bell_o), 16.0f, R.color.lightGray);
                        userImageView.setImageDrawable(userIconDrawable);
                    } else {
                        DrawableUtils drawableUtils = new DrawableUtils();
                        //User Image
                        RequestCreator requestCreator = Picasso.with(getContext().getApplicationContext()).load(MessageFunctions.getSmallAvatarUrlForUserId(mObject.fromUserID)).placeholder(drawableUtils.getVectorDrawableByResId(getContext(), R.drawable.ic_checkerboard_pattern)).error(new TextDrawable(getContext(), userImageView.getResources(), getString(R.string.fa_user), 16.0F, R.color.lightGray));
                        requestCreator.fit().centerInside().into(userImageView);
                    }

                    TextView userTitleTextView = titleDescImageViewHolder.titleView;
                    // The label's colons are stripped and ": " is appended, so a label of "To:"
                    // becomes "To: " followed by the bold names. Sent items show the recipients,
                    // other types show the sender, and if the chosen name is null the title is
                    // left untouched.
                    if (type == 3 && mObject.toUsersString != null) { //type = 3 = sent item (Show to)
                        // The two-argument fromHtml with a mode flag exists only from API level 24
                        // (N); older devices use the one-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            userTitleTextView.setText(Html.fromHtml(MessageDetailFragment.this.getString(R.string.to_text).replace(":", "") + ": <b>"+ mObject.toUsersString + "</b>", Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            userTitleTextView.setText(Html.fromHtml(MessageDetailFragment.this.getString(R.string.to_text).replace(":", "") + ": <b>"+ mObject.toUsersString + "</b>"));
                        }
                    } else if (mObject.fromUserName != null) { //any other type
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            userTitleTextView.setText(Html.fromHtml(MessageDetailFragment.this.getString(R.string.from_text).replace(":", "") + ": <b>"+ mObject.fromUserName + "</b>", Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            userTitleTextView.setText(Html.fromHtml(MessageDetailFragment.this.getString(R.string.from_text).replace(":", "") + ": <b>"+ mObject.fromUserName + "</b>"));
                        }
                    }

                    TextView valueView = titleDescImageViewHolder.valueView;
                    // The read label is always set, though the view showing it is visible only for
                    // type 3.
                    String readString = mObject.isRead ? "Read" : "Unread";
                    valueView.setText(readString);

                    break;
                }

                case TYPE_MESSAGE_SUBJECT:
                    MessageSubject messageSubject = (MessageSubject) this.mList.get(position);

                    TitleDescViewHolder cellViewHolder = ((TitleDescViewHolder) holder);

                    TextView subjectTextView = cellViewHolder.titleView;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The subject is wrapped in bold tags and rendered as HTML.
                        subjectTextView.setText(Html.fromHtml("<b>" +  messageSubject.subject + "</b>", Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        subjectTextView.setText(Html.fromHtml("<b>" +  messageSubject.subject + "</b>"));
                    }

                    //Show Date+Time
                    TextView createdTextView = cellViewHolder.captionView;
                    if (createdDate != null) {
                        // Stored times are parsed as UTC with an English AM/PM marker. The
                        // dateFormat and timeFormat formats keep the device's default zone, so the
                        // displayed date and time are local.
                        SimpleDateFormat utcParser = new SimpleDateFormat("M/d/yyyy h:m:ss a", Locale.ENGLISH);
                        utcParser.setTimeZone(TimeZone.getTimeZone("UTC"));
                        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        SimpleDateFormat dateFormat = new SimpleDateFormat("M/d/yyyy", Locale.ENGLISH);
                        try {
                            Date createdAt = utcParser.parse(createdDate);
                            String dateText = dateFormat.format(createdAt);
                            String timeText = timeFormat.format(createdAt);
                            // createdDate is overwritten with the formatted text. On a later bind
                            // that text no longer matches the utcParser pattern, so the parse
                            // throws and the formatted value is shown as is.
                            createdDate = dateText + " at " + timeText;

                        } catch (Exception e) {
                            //Invalid time Data
                        }
                        // When parsing fails, whatever createdDate holds is shown unchanged,
                        // including the "N/A" default.
                        createdTextView.setText(createdDate);
                    }
                    break;

                case TYPE_MESSAGE_BODY:
                    MessageBody messageBody = (MessageBody) this.mList.get(position);
                    WebViewViewHolder cellViewHolderMessage = ((WebViewViewHolder) holder);
                    WebView detailTextView = cellViewHolderMessage.webView;
                    String docString = messageBody.messageBody;
                    // The cleaned HTML loads with an empty base URL and a UTF-8 text/html MIME
                    // type; no history URL is given.
                    detailTextView.loadDataWithBaseURL("", docString, "text/html; charset=UTF-8", null, null);
                    break;
            }
        }

        public int getItemCount() {
            // After buildDataSource the list holds four rows: sender, subject, spacer and body.
            return this.mList.size();
        }
    }
}
