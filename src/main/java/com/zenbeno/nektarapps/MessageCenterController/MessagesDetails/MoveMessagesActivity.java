/*
 * Lets the user pick a destination folder for a list of message IDs and move those messages there.
 * Each screen lists a folder's subfolders and then its messages. Tapping a subfolder opens another
 * instance of this screen one level deeper, carrying the same ID list, and the bottom toolbar's
 * "move here" action runs the move in the background. A "moved" flag in the "NEKTAR" shared
 * preferences is cleared when a screen opens and set when a move starts; every stacked screen
 * checks it in onRestart and closes, so a move unwinds the whole chain of folder screens. At the
 * top level (folder id 0), and on pull-to-refresh, messages are first synced from the server when
 * the network is up, and then the list is rebuilt.
 */
package com.zenbeno.nektarapps.MessageCenterController.MessagesDetails;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomControls.TextDrawable;
import com.zenbeno.nektarapps.CustomUtils.NetworkStatus;
import com.zenbeno.nektarapps.CustomUtils.Utils.DrawableUtils;
import com.zenbeno.nektarapps.Database.DaoClasses.Messages.Message;
import com.zenbeno.nektarapps.Database.DaoClasses.Messages.MessageFolder;
import com.zenbeno.nektarapps.Functions.MessageFunctions;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionSpacer;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class MoveMessagesActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Mixed rows of MessageFolder, SectionSpacer and Message objects, shared with MessagesAdapter,
     * which picks a layout by each row's runtime type; the list is raw so it can hold all three.
     */
    public ArrayList messageList = new ArrayList();
    private static final String TAG = MoveMessagesActivity.class.getName();

    protected Toolbar mToolbar;

    SharedPreferences sharedPrefs;

    SwipeRefreshLayout refreshLayout;

    protected String folderName;
    /**
     * 0 marks the top level; the same value is also the destination passed to MoveMessageDataAsync
     * when "move here" is chosen.
     */
    protected Integer folderID;
    /**
     * IDs of the messages being moved, handed on unchanged to each deeper folder screen.
     */
    protected ArrayList<Integer> toMove;
    public ListView messageListView;
    public ArrayAdapter messageListAdapter;
    protected ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_move_messages);

        Intent intent = getIntent();
        // getIntExtra returns 0 when the extra is absent, so a launch without "folder_id" is
        // treated as the top level, and the boxed value is never null here.
        folderID = intent.getIntExtra("folder_id", 0);
        folderName = intent.getStringExtra("folder_name") != null ? intent.getStringExtra("folder_name") : getString(R.string.menu_title_messages);
        // The top level syncs first and builds its views in FetchMessageDataAsync.onPostExecute;
        // subfolders build straight away from local data.
        if(folderID !=null && folderID == 0)
        {
            progressDialog = new ProgressDialog(MoveMessagesActivity.this);
            FetchMessageDataAsync fetchMessageDataAsync = new FetchMessageDataAsync(progressDialog);
            fetchMessageDataAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else {
            populateViews();
        }

        toMove = intent.getIntegerArrayListExtra("toMove");
        sharedPrefs = getSharedPreferences("NEKTAR", Context.MODE_PRIVATE);
        // Clears any flag left from an earlier move so that this screen is not closed on its next
        // restart; commit writes synchronously, so later reads see false.
        sharedPrefs.edit().putBoolean("moved", false).commit();

        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Detaching the adapter makes the getAdapter() == null check in buildDataSource
                // pass, so the rebuilt adapter is attached after the refresh.
                messageListView.setAdapter(null);
                progressDialog = new ProgressDialog(MoveMessagesActivity.this);
                FetchMessageDataAsync fetchMessageDataAsync = new FetchMessageDataAsync(progressDialog);
                fetchMessageDataAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if(!messageList.isEmpty())
            getMenuInflater().inflate(R.menu.menu_cancel, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.cancel) {
            // Cancel and Up both close only this level; the folder screens beneath it stay open
            // because the "moved" flag is still false.
            finish();
            return true;
        }
        else if(id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestart() {
        // Runs when a deeper screen finishes and this one comes back. If a move was started
        // further down, the flag is true, so this screen also finishes, and the closing cascades
        // through every level.
        super.onRestart();

        sharedPrefs = getSharedPreferences("NEKTAR", Context.MODE_PRIVATE);
        boolean messageMoved = sharedPrefs.getBoolean("moved", false);
        if(messageMoved)
            finish();
    }

    private void setUpActionBar() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setTitle(folderName);
        // Subfolders show their own name as the title with the messages title as subtitle; the top
        // level shows only its title.
        if(folderID != null && folderID > 0)
            bar.setSubtitle(getString(R.string.menu_title_messages));

    }

    private void setUpOptionsToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.bottom_toolbar);
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_move_here);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                switch (id){
                    case R.id.move_here:
                        // When offline, the move is refused before any dialog or task starts, and
                        // the "moved" flag is left unchanged.
                        if(!NetworkStatus.getNetworkStatus(TAG))
                        {
                            MessageFunctions.showMessageDialog(MoveMessagesActivity.this, getString(R.string.offline_mode_header_text), getString(R.string.offline_mode_error_message));
                            return false;
                        }
                        progressDialog = new ProgressDialog(MoveMessagesActivity.this);
                        MoveMessageDataAsync moveMessageAsync = new MoveMessageDataAsync(progressDialog, toMove, folderID, getString(R.string.moving_message_msg));
                        moveMessageAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        // The flag is set as soon as the task starts, not when it ends;
                        // MoveMessageDataAsync.onPostExecute sets it back to false if the move
                        // fails or the device is offline.
                        sharedPrefs = getSharedPreferences("NEKTAR", Context.MODE_PRIVATE);
                        sharedPrefs.edit().putBoolean("moved", true).commit();
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * setUpActionBar must run before buildDataSource, because checkIfEmptyViewNeeded clears
     * mToolbar's menu when the folder is empty.
     */
    public void populateViews(){
        setUpActionBar();
        buildDataSource();

        setUpOptionsToolbar();
    }

    public void buildDataSource() {
        messageList.clear();
        // Subfolders come first, then the messages wrapped in spacers. For example, 2 subfolders
        // and 3 messages give 7 rows: folder, folder, spacer, message, message, message, spacer. A
        // folder with no messages gets no spacers at all.
        messageList.addAll(MessageFolder.getMessageFolderByParentId(folderID));

        List<Message> messageItems = Message.getAllMessagesInFolder(folderID);
        if(messageItems != null && !messageItems.isEmpty()) {
            messageList.add(new SectionSpacer());

            messageList.addAll(messageItems);
            messageList.add(new SectionSpacer());
        }

        // A new adapter is made on every call, but it is attached only when the list has none yet,
        // which is the first build or after a refresh has cleared it.
        messageListAdapter = new MessagesAdapter(getApplicationContext(), messageList);

        messageListView = findViewById(R.id.recycler_view);
        if(messageList.isEmpty()){
            checkIfEmptyViewNeeded();
        }
        else if(!messageList.isEmpty()) {
            if (messageListView != null && messageListView.getAdapter() == null) {
                messageListView.setOnItemClickListener(this);
                messageListView.setAdapter(messageListAdapter);
            }
            checkIfEmptyViewNeeded();
        }
    }

    private void checkIfEmptyViewNeeded(){
        messageListView = findViewById(R.id.recycler_view);
        RelativeLayout emptyView = findViewById(R.id.empty_message_view);
        // The empty state clears the toolbar menu, hides the list and inflates a fresh
        // placeholder; removeAllViews keeps repeated calls from stacking several placeholders.
        if((messageList.size() == 0)){// No folders or messages to show
            mToolbar.getMenu().clear();
            messageListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.removeAllViews();
            View view = getLayoutInflater().inflate(R.layout.fragment_empty_view, emptyView, false);
            FontAwesomeTextView emptyIcon = view.findViewById(R.id.emptyIcon);
            TextView titleLabel = view.findViewById(R.id.titleLabel);
            TextView descriptionLabel = view.findViewById(R.id.descriptionLabel);
            emptyIcon.setText(getString(R.string.fa_envelope_o));
            titleLabel.setText(getString(R.string.no_messages_title_text));
            descriptionLabel.setText(getString(R.string.folder_no_messages_msg));
            emptyView.addView(view);
        }
        else{
            messageListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Object object = adapterView.getItemAtPosition(i);

        if(object instanceof MessageFolder){
            MessageFolder folder = (MessageFolder) object;
            Intent intent = new Intent(MoveMessagesActivity.this, MoveMessagesActivity.class);
            intent.putExtra("folder_name", folder.folderName);
            intent.putExtra("folder_id", folder.folderId);
            intent.putIntegerArrayListExtra("toMove", toMove);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            startActivity(intent);
        }
    }

    /**
     * Shows a blocking spinner, syncs messages off the UI thread, and then rebuilds the list on
     * the UI thread.
     */
    public class FetchMessageDataAsync extends AsyncTask<Void, Void, String> {

        ProgressDialog progressDialog;

        public FetchMessageDataAsync(ProgressDialog progressDialog) {
            this.progressDialog = progressDialog;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.loading_message_center_msg));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            boolean networkAvailable = NetworkStatus.getNetworkStatus(TAG);
            // When offline the sync is skipped, but onPostExecute still rebuilds the list from
            // local data.
            if(networkAvailable) {
                MessageFunctions.loadNewMessagesAndChanges();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Rebuilds the folder and message rows only after the sync has finished, so any newly
            // loaded messages appear.
            populateViews();

            if (!messageListAdapter.isEmpty() && messageListAdapter != null) {
                messageListAdapter.notifyDataSetChanged();
            }

            // Stops the swipe indicator when this run was started by pull-to-refresh; at first
            // launch it is not refreshing, so nothing changes.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Moves every ID in messageIDs to folderID in the background and reports the outcome in a
     * dialog.
     */
    public class MoveMessageDataAsync extends AsyncTask<Void, Void, String> {
        ProgressDialog progressDialog;
        ArrayList<Integer> messageIDs;
        Integer folderID;
        String dialogMessage;

        public MoveMessageDataAsync(ProgressDialog progressDialog, ArrayList<Integer> messageIDs, Integer folderID, String dialogMessage) {
            this.progressDialog = progressDialog;
            this.messageIDs = messageIDs;
            this.folderID = folderID;
            this.dialogMessage = dialogMessage;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(dialogMessage);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            boolean networkAvailable = NetworkStatus.getNetworkStatus(TAG);
            boolean allMoved = true;
            if(networkAvailable) {
                for(Integer messageID : messageIDs) {
                    // The &= keeps looping after a failure, so every ID is tried, and the result
                    // stays true only if all moves succeed. For example, with three IDs where the
                    // second fails: true & true gives true, then & false gives false, then & true
                    // stays false, so the result is "Failed".
                    allMoved &= MessageFunctions.moveMessage(messageID, folderID);
                }
            }

            // There are three outcomes: null when offline, "Success", or "Failed". With the
            // network up and an empty ID list, the loop never runs and the result is "Success".
            return networkAvailable ? (allMoved ? "Success" : "Failed") : null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // On success the flag stays true, so each folder screen underneath finishes as it is
            // restarted.
            if ("Success".equals(result)) {
                MessageFunctions.showMessageDialog(MoveMessagesActivity.this, getString(R.string.success_text), getString(R.string.message_move_success_msg));
            } else {
                // A move that did not happen leaves the earlier folder screens open.
                sharedPrefs.edit().putBoolean("moved", false).commit();
                if (result != null) {
                    MessageFunctions.showMessageDialog(MoveMessagesActivity.this, getString(R.string.error_text), getString(R.string.message_move_error_msg));
                } else {
                    MessageFunctions.showMessageDialog(MoveMessagesActivity.this, getString(R.string.offline_mode_header_text), getString(R.string.offline_mode_error_message));
                }
            }

            // The spinner is dismissed whichever outcome was reported.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Passes 0 as the layout resource because getView inflates one of three layouts itself, chosen
     * by row type.
     */
    public class MessagesAdapter extends ArrayAdapter {
        public MessagesAdapter(Context context, List objects) {
            super(context, 0, objects);
        }

        @Override
        public boolean isEnabled(int position) {
            // Only folders can be chosen as a destination, so message and spacer rows are not
            // clickable.
            return getItem(position) instanceof MessageFolder;
        }


        @Override
        public int getViewTypeCount() {
            // Three types match the values 0, 1 and 2 that getItemViewType returns, so a recycled
            // convertView always comes from the same layout as the row that reuses it.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            if (getItem(position) instanceof MessageFolder)
                return 0;
            else if (getItem(position) instanceof Message)
                return 1;
            else if (getItem(position) instanceof SectionSpacer)
                return 2;
            // Any other object is drawn as a spacer.
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);

            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null) {
                // Inflates only when there is no recycled view; a recycled view is reused as it is
                // and rebound below.
                if(type == 0)
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);
                else if(type == 1)
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_image, parent, false);
                else if(type == 2)
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_spacer, parent, false);
            }

            // Lookup view for data population
            if (type == 0) {
                MessageFolder folder = (MessageFolder) getItem(position);

                // A null item returns the view without binding, so any earlier content stays in
                // it.
                if(folder == null)
                    return convertView;

                FontAwesomeTextView startIcon = convertView.findViewById(R.id.start_icon);
                startIcon.setText(R.string.fa_folder);
                startIcon.setTextColor(ContextCompat.getColor(getContext(), R.color.lightGray));

                TextView titleTextView = convertView.findViewById(R.id.title_text_view);
                titleTextView.setText(folder.folderName);

                TextView valueTextView = convertView.findViewById(R.id.value_text_view);
                valueTextView.setVisibility(View.GONE);

                FontAwesomeTextView endIcon = convertView.findViewById(R.id.end_icon);
                endIcon.setTextColor(ContextCompat.getColor(getContext(), R.color.lightGray));
            }
            else if (type == 1) {
                Message item = (Message) getItem(position);

                if(item == null)
                    return convertView;

                ImageView iconImageView = convertView.findViewById(R.id.start_image);
                // Loads the sender's small avatar asynchronously. A checkerboard is shown while it
                // loads, and on error a user glyph drawn as text at size 16 in light gray is shown
                // instead.
                Picasso.with(MoveMessagesActivity.this).load(MessageFunctions.getSmallAvatarUrlForUserId(item.fromUserId))
                        .placeholder(DrawableUtils.getVectorDrawableByResId(getApplicationContext(), R.drawable.ic_checkerboard_pattern))
                        .error(new TextDrawable(getContext(), iconImageView.getResources(), getString(R.string.fa_user), 16, R.color.lightGray))
                        .fit().centerInside().into(iconImageView);

                TextView titleTextView = convertView.findViewById(R.id.title_text_view);
                titleTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.lightGray));
                titleTextView.setText(item.fromUsername);

                TextView valueTextView = convertView.findViewById(R.id.value_text_view);

                // Initiates the message date
                String messageDate = item.createdDate;

                // Initiates the format of stored date
                SimpleDateFormat dateFormat = new SimpleDateFormat("M/d/yyyy h:m:ss a", Locale.ENGLISH);
                // Stored dates are parsed as UTC, while the three output formats use the device's
                // default time zone, so "today" and "yesterday" are judged by local time.
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                // Initiates the time only format
                SimpleDateFormat timeOnlyFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                // Initiates the date only format
                SimpleDateFormat dateOnlyFormat = new SimpleDateFormat("M/d/yyyy", Locale.ENGLISH);

                // If parsing fails, the exception is swallowed and the raw createdDate string is
                // shown unchanged.
                try {
                    // Converts the string message date into date
                    Date parsedDate = dateFormat.parse(item.createdDate);
                    // Initiates the formatted date variable
                    String formattedDate;

                    // Compares calendar days as M/d/yyyy strings. A message from today shows only
                    // its time, such as "09:05 AM"; one whose day matches now minus 86,400,000 ms
                    // (24 hours) shows "Yesterday"; older messages show the date.
                    if (dateOnlyFormat.format(parsedDate).equals(dateOnlyFormat.format(new Date())))
                        // Sets the format to time only format

                        formattedDate = timeOnlyFormat.format(parsedDate);
                    else if (dateOnlyFormat.format(parsedDate).equals(dateOnlyFormat.format(new Date(new Date().getTime() - 24 * 60 * 60 * 1000))))
                        formattedDate = "Yesterday";

                    else
                        // Sets the format to date only format
                        formattedDate = dateOnlyFormat.format(parsedDate);
                    // Resets the value to formatted date variable
                    messageDate = formattedDate;
                } catch (Exception e) {
                    //do nothing
                }

                valueTextView.setText(messageDate);
                TextView captionTextView = convertView.findViewById(R.id.caption_text_view);
                captionTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.lightGray));
                captionTextView.setText(item.subject);
                captionTextView.setMaxLines(1);
                captionTextView.setVisibility(View.VISIBLE);
                TextView caption2TextView = convertView.findViewById(R.id.caption_text_view2);
                caption2TextView.setTextColor(ContextCompat.getColor(getContext(), R.color.lightGray));
                caption2TextView.setMaxLines(2);
                // A null body clears whatever text the recycled view already held.
                if (item.messageBody != null) {
                    // On Android N and above the whole body is rendered from HTML in legacy mode;
                    // older versions render the message snippet instead. Both are limited to two
                    // lines.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        caption2TextView.setText(Html.fromHtml(item.messageBody, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        caption2TextView.setText(Html.fromHtml(item.getMessageSnippet()));
                    }
                } else {
                    caption2TextView.setText("");
                }

                caption2TextView.setVisibility(View.VISIBLE);

                FontAwesomeTextView endIcon = convertView.findViewById(R.id.end_icon);
                // Message rows have no disclosure arrow because they cannot be opened here.
                endIcon.setVisibility(View.GONE);
            }

            // Return the completed view to render on screen
            return convertView;
        }
    }
}
