/*
 * Lists message folders and messages for one of four list kinds chosen by the "type" argument.
 * Rows are read from the local Message and MessageFolder stores, and background tasks pull changes
 * from the network before the list is rebuilt. buildDataSource refills the shared arrayList, and
 * MessagesViewAdapter holds that same list, so every rebuild or removal must be followed by an
 * adapter notify. An edit mode, toggled from the bottom toolbar, turns taps into checkbox
 * selections tracked in checkedPositionsAndMessageIds and selectedMessagesCount, and those decide
 * which toolbar actions are enabled. Swipes act on single rows, and a tapped folder opens a nested
 * copy of this fragment.
 */
package com.zenbeno.nektarapps.MessageCenterController.MessagesDetails;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.zenbeno.nektarapps.CustomClasses.FontManager;
import com.zenbeno.nektarapps.CustomControls.CustomViews.AutoResizeTextViewClasses.AutoResizeTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeCheckBox;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomControls.TextDrawable;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.CustomUtils.NetworkStatus;
import com.zenbeno.nektarapps.Database.DaoClasses.Messages.Message;
import com.zenbeno.nektarapps.Database.DaoClasses.Messages.MessageFolder;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.Functions.MessageFunctions;
import com.zenbeno.nektarapps.MessageCenterController.ComposeMessage.ComposeMessage;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarBottomToolbarRefreshListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescCheckImageViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescImageViewHolder;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionSpacer;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MessageListFragment extends NektarBottomToolbarRefreshListFragment {

    /**
     * Passed to NetworkStatus.getNetworkStatus and Log so their output can be traced back to this
     * list.
     */
    private static final String TAG = MessageListFragment.class.getCanonicalName();

    /**
     * Read from the "folder_id" argument and set to 0 when an arguments bundle exists without that
     * key; it stays null when there is no bundle at all. preBuildDataSource fetches from the
     * network only when it is exactly 0.
     */
    protected Integer folderID;
    protected String messagesType;
    /**
     * Maps message id to the adapter position at the moment of selection. Keying by id means a
     * message checked twice replaces its own entry instead of adding a second one, and the move
     * and restore paths read the ids back with keyAt.
     */
    SparseIntArray checkedPositionsAndMessageIds = new SparseIntArray();
    /**
     * Number of currently checked messages. It is compared with messageItemsSize to decide the
     * select-all state and must stay at zero or above for the toolbar rules to grey out delete,
     * move and restore.
     */
    int selectedMessagesCount = 0;
    /**
     * Only the builders for types 0, 1 and 2 assign this, and only when their query returns rows.
     * deleteSelectedMessages also lowers it by the selection count.
     */
    int messageItemsSize = 0;
    /**
     * True when every message is checked. changeSelectButton reads it to pick the select-all
     * glyph.
     */
    boolean isAllMessagesSelected = false;
    /**
     * While true, message taps toggle checkboxes instead of opening details, folder taps do
     * nothing, swipes are off, and the rows show checkboxes in place of avatars.
     */
    protected boolean isInEditMode = false;
    /**
     * Chooses the data builder, the toolbar menus, the swipe actions and the empty-view text. It
     * stays -1 when no argument is given, and then buildDataSource adds no rows.
     */
    private int type = -1;
    /**
     * Created in initializeAdapter over arrayList. It is public so that changeMessageSelection and
     * the swipe and snackbar handlers can change rows through it.
     */
    public MessagesViewAdapter messageListAdapter;
    /**
     * Kept so that the previous helper can be detached before a new one is attached to the same
     * RecyclerView.
     */
    private ItemTouchHelper itemTouchHelper;

    /**
     * The caller sets the arguments after this returns, as onItemClick does, so
     * getBundleParameters sees them only when the fragment reads its arguments later.
     */
    public static MessageListFragment newInstance(String title) {
        MessageListFragment newFragment = new MessageListFragment();
        newFragment.setTitle(title).setMenuResIds(R.menu.menu_select).setShowAsDialog(true);
        return newFragment;
    }

    @Override
    public void getBundleParameters() {
        // With no arguments both fields keep their defaults: folderID null and type -1.
        Bundle bundle = getArguments();
        if(bundle != null) {
            folderID = bundle.getInt("folder_id", 0);
            type = bundle.getInt("type", -1);
        }
    }

    /**
     * Replaces whatever menu the toolbar had with the compose menu and wires every item that has a
     * custom action view. A tap on such a view reaches this fragment's click handler, while plain
     * items go through onOptionsItemSelected.
     */
    @Override
    public void setupBottomToolbar(View view) {
        if(bottomToolbar == null) {
            return;
        }

        bottomToolbar.getMenu().clear();
        bottomToolbar.inflateMenu(R.menu.menu_compose);

        Menu menu = bottomToolbar.getMenu();

        if(menu != null) {
            int length = menu.size();

            for(int i = 0; i < length; ++i) {
                MenuItem item = menu.getItem(i);
                item.setEnabled(true);

                // Items with an action view draw their icon as a font glyph taken from the
                // condensed title. The delete item is tinted red here, and
                // invalidateOptionsToolbarMenu recolours it later by selection.
                View menuTextView = item.getActionView();

                if(menuTextView != null) {
                    FontAwesomeTextView fontAwesomeTextView = menuTextView.findViewById(R.id.fa_icon);
                    fontAwesomeTextView.setText(item.getTitleCondensed());
                    if(item.getItemId() == R.id.delete) {
                        fontAwesomeTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.pureRed));
                    }
                    // Giving the view the item's id and storing the item as its tag lets the
                    // shared click handler tell which action was tapped.
                    menuTextView.setId(item.getItemId());
                    menuTextView.setTag(item);
                    menuTextView.setOnClickListener(this);
                }
            }
        }

        // Items without an action view are routed into the same switch that handles the options
        // menu, so both paths run identical logic.
        bottomToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onOptionsItemSelected(item);
            }
        });
    }

    /**
     * Restyles the current menu without re-inflating it. Callers use it after selection changes,
     * where the menu contents stay the same.
     */
    private void invalidateOptionsToolbar() {
        invalidateOptionsToolbarMenu();
    }

    /**
     * Recolours and enables each action-view item from the current selection state, then rewrites
     * its glyph, id and tag so that the click handler still works after a menu re-inflate.
     */
    private void invalidateOptionsToolbarMenu() {
        if(bottomToolbar == null)
            return;

        Menu menu = bottomToolbar.getMenu();
        if(menu == null)
            return;

        int size = menu.size();
        for(int i = 0; i < size; ++i) {
            MenuItem item = menu.getItem(i);
            int itemIdResId = item.getItemId();
            View menuTextView = item.getActionView();
            if(menuTextView != null) {
                FontAwesomeTextView fontAwesomeTextView = menuTextView.findViewById(R.id.fa_icon);
                // Delete, move and restore need at least one checked message. For example, right
                // after entering edit mode selectedMessagesCount is 0, so all three turn light
                // grey and become untappable.
                if((itemIdResId == R.id.delete || itemIdResId == R.id.move || itemIdResId == R.id.restore) && selectedMessagesCount <= 0) {
                    fontAwesomeTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.lightGray));
                    menuTextView.setEnabled(false);
                    item.setEnabled(false);
                } else if(itemIdResId == R.id.delete && selectedMessagesCount > 0) {
                    fontAwesomeTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.pureRed));
                    menuTextView.setEnabled(true);
                    item.setEnabled(true);
                } else if(itemIdResId == R.id.select_all) {
                    changeSelectButton(item);
                } else {
                    fontAwesomeTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.blueHighlight));
                    menuTextView.setEnabled(true);
                    item.setEnabled(true);
                }

                fontAwesomeTextView.setText(item.getTitleCondensed());
                menuTextView.setId(item.getItemId());
                menuTextView.setTag(item);
                // Attaches the click listener only when the view has none yet, so repeated
                // restyling keeps the first listener.
                if(!menuTextView.hasOnClickListeners()) {
                    menuTextView.setOnClickListener(this);
                }
            }
        }
    }

    /**
     * Clears the menu and inflates the one that matches the mode, then hands off to
     * invalidateOptionsToolbarMenu for colours and enabled state. In edit mode with type 3 or any
     * value outside 0 to 2, nothing is inflated and the toolbar stays empty.
     */
    private void invalidateMessagesOptionsToolbar() {
        if(bottomToolbar == null)
            return;

        Menu menu = bottomToolbar.getMenu();
        if(menu == null)
            return;

        menu.clear();

        if(isInEditMode) {
            if(type == 0) {
                bottomToolbar.inflateMenu(R.menu.menu_bottom_messages_edit_mode);
            } else if (type == 1) {
                bottomToolbar.inflateMenu(R.menu.menu_notificatons);
            } else if (type == 2) {
                bottomToolbar.inflateMenu(R.menu.menu_bottom_deleted_messages_edit_mode);
            }
        } else {
            bottomToolbar.inflateMenu(R.menu.menu_compose);
        }

        invalidateOptionsToolbarMenu();
    }

    /**
     * Shared dispatcher for toolbar and options-menu items. Each action returns false when it did
     * nothing, for example because the device is offline.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.delete:
                return deleteSelectedMessages();

            case R.id.move:
                return moveSelectedMessages();

            case R.id.restore:
                // The restore result is discarded, so this case reports the item as handled even
                // when restore stopped for lack of a network.
                restoreSelectedMessages();
                return true;

            case R.id.compose:
                return composeMessage();

            case R.id.edit:
                // Edit needs a network and a non-empty arrayList. arrayList also holds spacers and
                // folders, so a folder with subfolders but no messages still passes this check.
                if(!NetworkStatus.getNetworkStatus(TAG)) {
                    showAlertDialog(false, getString(R.string.offline_mode_header_text), getString(R.string.offline_mode_error_message));
                    return false;
                } else if(arrayList.size() <= 0) {
                    showAlertDialog(false, getString(R.string.error_text), getString(R.string.not_available_text));
                    return false;
                }

                // toggles
                isInEditMode = !isInEditMode;
                // Switching mode in either direction drops the select-all state.
                isAllMessagesSelected = false;

                // Entering edit mode rebuilds the rows from the store and clears the selection
                // bookkeeping, so counting starts at zero. The item's title becomes the
                // negative-button string.
                if(isInEditMode) {
                    buildDataSource();
                    resetSelectedMessagesVariables();
                    item.setTitle(getString(R.string.negative_button_text));
                } else {
                    item.setTitle(getString(R.string.edit_button_text));
                    // When leaving edit mode with no messages counted, the edit item is disabled
                    // until a later rebuild or menu change.
                    if(messageItemsSize <= 0) {
                        item.setEnabled(false);
                    }
                }

                // Rebinds every row so checkboxes and avatars swap places, then re-inflates the
                // toolbar menu for the new mode.
                messageListAdapter.notifyDataSetChanged();
                invalidateMessagesOptionsToolbar();
                return true;

            case R.id.select_all:
                changeMessageSelection();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /*****************
     * MENU FUNCTIONS
     ********************/
    public void changeSelectButton(MenuItem item) {
        // Picks fa_square_o when every message is selected and fa_check_square_o otherwise. The
        // glyph is written into the condensed title so that later restyling, which reads
        // getTitleCondensed, keeps it.
        View menuTextView = item.getActionView();
        if(menuTextView != null) {
            FontAwesomeTextView fontAwesomeTextView = menuTextView.findViewById(R.id.fa_icon);
            item.setTitleCondensed(getString(isAllMessagesSelected ? R.string.fa_square_o : R.string.fa_check_square_o));
            fontAwesomeTextView.setText(item.getTitleCondensed());
        }
    }
    
    /**
     * Toggles between all checked and none checked. For example, with 5 messages and 3 checked,
     * the first test is false, so all five are checked, the count becomes 5 and the flag ends
     * true. The next tap finds 5 == 5 and unchecks all five, leaving the count at 0.
     */
    public void changeMessageSelection() {
        isAllMessagesSelected = (selectedMessagesCount == messageItemsSize);
        // Walks the adapter's list, which is arrayList itself, and skips folders and spacers. The
        // stored positions are therefore adapter positions, spacer rows included.
        ArrayList checkboxArrayList = messageListAdapter.mList;
        selectedMessagesCount = 0;
        for (int i = 0, size = checkboxArrayList.size(); i < size; ++i) {
            Object object = checkboxArrayList.get(i);
            if (object instanceof Message) {
                Message message = (Message) object;
                message.isChecked = !isAllMessagesSelected;

                if (message.isChecked) {
                    checkedPositionsAndMessageIds.append(message.messageId, i);
                    ++selectedMessagesCount;
                } else {
                    checkedPositionsAndMessageIds.delete(message.messageId);
                }
            }
        }

        // Recomputed from the new count so that the glyph chosen in invalidateOptionsToolbar
        // matches the result of the loop.
        isAllMessagesSelected = (selectedMessagesCount == messageItemsSize);
        invalidateOptionsToolbar();
        messageListAdapter.notifyDataSetChanged();
    }

    /**
     * Counts only Message entries, leaving out folders and section spacers.
     */
    private int getMessageCountInCurrentFolder() {
        int messageCount = 0;
        for (Object object : arrayList) {
            if(object instanceof Message) {
                ++messageCount;
            }
        }
        return messageCount;
    }

    /**
     * Starts a background delete of every checked message. It returns false without doing anything
     * when the device is offline, and true once the task has been started.
     */
    public boolean deleteSelectedMessages() {
        if(!isNetworkReachable()) {
            showAlertDialog(false, getString(R.string.offline_mode_header_text), getString(R.string.offline_mode_error_message));
            return false;
        }

        // The list is disabled while the delete runs. The listener rebuilds and re-enables it.
        showProgressBarLayout();
        if(recyclerView != null)
            recyclerView.setEnabled(false);

        // The task is given the id-to-position selection map. The selection itself is cleared only
        // in the listener, once the task reports completion.
        MessageFunctions.DeleteMessageDataAsync deleteMessageDataAsync = new MessageFunctions.DeleteMessageDataAsync(checkedPositionsAndMessageIds);

        // When the delete finishes, the selection is cleared, the rows are rebuilt from the store,
        // and the list is re-enabled and its spinner hidden.
        deleteMessageDataAsync.setOnMessageDeletedListener(new MessageFunctions.DeleteMessageDataAsync.OnMessageDeletedListener() {
            @Override
            public void messageDeleted() {
                resetSelectedMessagesVariables();
                populateViews();
                if(messageListAdapter != null)
                    messageListAdapter.notifyDataSetChanged();
                if(recyclerView != null)
                    recyclerView.setEnabled(true);
                hideProgressBarLayout();
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // This runs as soon as the task is started, before it finishes. With 10 messages and 3
        // checked, it holds 7 until the rebuild in the listener reassigns it from the store.
        messageItemsSize -= selectedMessagesCount;
        return true;
    }

    /**
     * Collects the checked message ids, in the map's key order, into the "toMove" extra for
     * MoveMessagesActivity. The selection is not cleared here.
     */
    public boolean moveSelectedMessages() {
        if(!isNetworkReachable()) {
            showAlertDialog(false, getString(R.string.offline_mode_header_text), getString(R.string.offline_mode_error_message));
            return false;
        }

        Intent moveMessageIntent = new Intent(getActivity(), MoveMessagesActivity.class);
        ArrayList<Integer> messageIdsToMove = new ArrayList<>();
        for(int i = 0, size = checkedPositionsAndMessageIds.size(); i < size; ++i) {
            messageIdsToMove.add(checkedPositionsAndMessageIds.keyAt(i));
        }

        moveMessageIntent.putIntegerArrayListExtra("toMove", messageIdsToMove);
        startActivity(moveMessageIntent);

        return true;
    }

    /**
     * Restores the checked messages in a background task. It returns false without touching the
     * list when the device is offline.
     */
    public boolean restoreSelectedMessages() {
        if(!isNetworkReachable()) {
            showAlertDialog(false, getString(R.string.offline_mode_header_text), getString(R.string.offline_mode_error_message));
            return false;
        }

        // With the adapter removed, initializeAdapter takes its creation branch the next time it
        // runs.
        if(recyclerView != null)
            recyclerView.setAdapter(null);

        new RestoreMessageDataAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return true;
    }

    /**
     * Opens ComposeMessage, but only while a network is reachable.
     */
    public boolean composeMessage() {
        if(!isNetworkReachable()) {
            showAlertDialog(false, getString(R.string.offline_mode_header_text), getString(R.string.offline_mode_error_message));
            return false;
        }

        Intent intent = new Intent(getActivity(), ComposeMessage.class);
        startActivity(intent);
        return true;
    }

    /**
     * Clears all three pieces of selection state together so the count, the map and the select-all
     * flag cannot disagree.
     */
    public void resetSelectedMessagesVariables() {
        selectedMessagesCount = 0;
        checkedPositionsAndMessageIds.clear();
        isAllMessagesSelected = false;
    }

    /**
     * Common finishing step after a background task: rebuild the rows, restyle the toolbar, then
     * hide the spinner.
     */
    public void populateViews() {
        buildDataSource();
        invalidateOptionsToolbar();
        hideProgressBarLayout();
    }

    /**
     * Pull-to-refresh drops the adapter and the selection, then fetches from the network.
     * FetchMessageDataAsync rebuilds the rows when it finishes.
     */
    @Override
    public void onSwipeRefresh() {
        if(recyclerView != null)
            recyclerView.setAdapter(null);

        resetSelectedMessagesVariables();
        new FetchMessageDataAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Only folder id 0 triggers a network fetch before building. A null folderID or any other id
     * builds straight from the local store; for example, opening folder 7 from onItemClick shows
     * stored rows with no fetch.
     */
    @Override
    public void preBuildDataSource() {
        if(folderID == null || folderID != 0) {
            populateViews();
        } else {
            new FetchMessageDataAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Clears arrayList in place rather than replacing it, so the adapter that holds it sees the
     * new rows after a notify.
     */
    @Override
    public void buildDataSource() {
        arrayList.clear();

        if(type == 0) {
            buildMessagesData();
        } else if(type == 1) {
            buildNotificationsData();
        } else if(type == 2) {
            buildDeletedMessagesData();
        } else if(type == 3) {
            buildSentMessagesData();
        }

        // An empty result shows the empty view and skips the superclass build. For example, type 2
        // with no deleted messages shows the fa_trash_o icon with the no_deleted_items strings.
        if(arrayList == null || arrayList.isEmpty()) {
            checkIfEmptyViewNeeded();
        } else {
            super.buildDataSource();
        }
    }

    /**
     * Creates the adapter and swipe helper only when the RecyclerView has no adapter. Otherwise it
     * only notifies the existing adapter, which already holds arrayList.
     */
    @Override
    public void initializeAdapter() {
        if ((recyclerView != null) && (recyclerView.getAdapter() == null)) {
            messageListAdapter = new MessagesViewAdapter(arrayList);
            recyclerView.setAdapter(messageListAdapter);

            // Allows swipes left and right and no drag moves, since onMove always refuses.
            ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT) {
                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    return false;
                }

                // Turns swiping off in edit mode, for type 3, and for any holder that is not a
                // TitleDescImageViewHolder.
                @Override
                public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    if(isInEditMode || type == 3 || !(viewHolder instanceof TitleDescImageViewHolder))
                        return 0;

                    return super.getSwipeDirs(recyclerView, viewHolder);
                }

                // Offline, the row is rebound so the swiped-away view slides back. Online, the row
                // leaves the list at once and the action depends on type and direction.
                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                    if (viewHolder instanceof TitleDescImageViewHolder) {
                        // check for network connection.
                        if (!isNetworkReachable()) {
                            showAlertDialog(false, getString(R.string.offline_mode_header_text), getString(R.string.offline_mode_error_message));
                            messageListAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
                        } else {
                            int position = viewHolder.getAdapterPosition();
                            // The cast assumes the swiped row holds a Message, which getSwipeDirs
                            // narrows by holder class.
                            Message messageItem = (Message) messageListAdapter.getObjectAtPosition(position);
                            messageListAdapter.removeItem(position);

                            // Type 0: a right swipe deletes behind the undo snackbar and a left
                            // swipe opens the move screen for that one id. Type 1 only deletes.
                            // Type 2 restores immediately, with no undo.
                            if (type == 0) {
                                if (direction == ItemTouchHelper.RIGHT) { // Delete
                                    showDeleteUndoSnackbar(position, messageItem);
                                } else if (direction == ItemTouchHelper.LEFT) { // Move
                                    ArrayList<Integer> messageIdsToMove = new ArrayList<>();
                                    messageIdsToMove.add(messageItem.messageId);
                                    Intent moveMessageIntent = new Intent(getActivity(), MoveMessagesActivity.class);
                                    moveMessageIntent.putIntegerArrayListExtra("toMove", messageIdsToMove);
                                    startActivity(moveMessageIntent);
                                }
                            } else if (type == 1) { // Notifications case. Delete only.
                                showDeleteUndoSnackbar(position, messageItem);
                            } else if (type == 2) { // Restore
                                MessageFunctions.restoreMessage(messageItem.messageId);
                            }
                        }
                    }
                }

                // While swiping, paints a coloured rectangle behind the row from its edge up to
                // the swipe offset, and draws the type's glyph as a bitmap 16dp from that edge and
                // centred vertically. For a row from 100 to 172 with a 48px icon, the icon top is
                // 100 + (72 - 48) / 2 = 112.
                @Override
                public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                    Bitmap icon = null;

                    if(actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                        View itemView = viewHolder.itemView;
                        Paint paint = new Paint();

                        if (type == 0) {

                            if(dX > 0) { // Swiping right to delete
                                icon = new TextDrawable(getContext(), getResources(), getString(R.string.fa_trash_o), 24).convertToBitmap();
                                paint.setColor(ContextCompat.getColor(getContext(), R.color.buttonRed));
                            } else { // Swiping left to move
                                icon = new TextDrawable(getContext(), getResources(), getString(R.string.fa_folder), 24).convertToBitmap();
                                paint.setColor(ContextCompat.getColor(getContext(), R.color.buttonYellow));
                            }
                        } else if(type == 1) { // Notifications: delete
                            icon = new TextDrawable(getContext(), getResources(), getString(R.string.fa_trash_o), 24).convertToBitmap();
                            paint.setColor(ContextCompat.getColor(getContext(), R.color.buttonRed));
                        } else if(type == 2) {
                            icon = new TextDrawable(getContext(), getResources(), getString(R.string.fa_undo), 24).convertToBitmap();
                            paint.setColor(ContextCompat.getColor(getContext(), R.color.buttonBlue));
                        } else {
                            // Types with no custom background return after the default drawing so
                            // that the superclass is not called a second time.
                            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                            return;
                        }

                        if(icon != null) {
                            // dX above zero means a right swipe, so the rectangle runs from the
                            // left edge to dX. A left swipe gives a negative dX and fills from
                            // right + dX to the right edge.
                            if(dX > 0) {
                                //noinspection SuspiciousNameCombination
                                c.drawRect(itemView.getLeft(), itemView.getTop(), dX, itemView.getBottom(), paint);
                                //noinspection SuspiciousNameCombination
                                c.drawBitmap(icon, (float) itemView.getLeft() + HelperFunctions.dpToPixels(16), itemView.getTop() + ((float)itemView.getBottom() - itemView.getTop() - icon.getHeight())/2, paint);
                            } else {
                                //noinspection SuspiciousNameCombination
                                c.drawRect(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom(), paint);
                                //noinspection SuspiciousNameCombination
                                c.drawBitmap(icon, (float) itemView.getRight() - HelperFunctions.dpToPixels(16) - icon.getWidth(), itemView.getTop() + ((float)itemView.getBottom() - itemView.getTop() - icon.getHeight())/2, paint);
                            }
                        }
                    }

                    // The superclass call moves the row itself by dX on top of the background just
                    // drawn.
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }
            };
            // Detaching the previous helper keeps an old callback from staying attached when the
            // adapter is recreated on the same RecyclerView.
            if (itemTouchHelper != null)
                itemTouchHelper.attachToRecyclerView(null);
            itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
            itemTouchHelper.attachToRecyclerView(recyclerView);
        } else if((recyclerView != null) && (recyclerView.getAdapter() != null)) {
            // The notify is queued with post, so it runs after the current call chain instead of
            // inside it. recyclerView is checked again when the runnable runs.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (recyclerView != null) {
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                }
            });
        }

        super.initializeAdapter();
    }

    /**
     * Passes whether arrayList is empty together with the type-specific icon and texts. The same
     * call serves both to show and to hide the empty view.
     */
    private void checkIfEmptyViewNeeded() {
        showEmptyView(arrayList.isEmpty(), getEmptyViewFaIcon(), getEmptyViewTitleText(), getEmptyViewDescriptionText());
    }

    /**
     * Adds subfolders under folderID, then that folder's messages, each group led by a spacer.
     * With 2 subfolders and 3 messages the list becomes spacer, f1, f2, spacer, m1, m2, m3, and
     * messageItemsSize is 3.
     */
    private void buildMessagesData() {
        List<MessageFolder> messageFolderList = MessageFolder.getMessageFolderByParentId(folderID);
        if (messageFolderList != null && !messageFolderList.isEmpty()) {
            arrayList.add(new SectionSpacer());
            arrayList.addAll(messageFolderList);
        }

        List<Message> messageList = Message.getAllMessagesInFolder(folderID);
        if (messageList != null && !messageList.isEmpty()) {
            messageItemsSize = messageList.size();
            arrayList.add(new SectionSpacer());
            arrayList.addAll(messageList);
        }
    }

    /**
     * Notifications are not filtered by folderID. messageItemsSize is set only when rows come
     * back.
     */
    private void buildNotificationsData() {
        List<Message> notificationList = Message.getAllNotifications();
        if (notificationList != null && !notificationList.isEmpty()) {
            messageItemsSize = notificationList.size();
            arrayList.add(new SectionSpacer());
            arrayList.addAll(notificationList);
        }
    }

    /**
     * Deleted messages are not filtered by folderID. The adapter later tells message rows from
     * notification rows by their messageType.
     */
    private void buildDeletedMessagesData() {
        List<Message> deletedMessageList = Message.getAllDeletedMessages();
        if (deletedMessageList != null && !deletedMessageList.isEmpty()) {
            messageItemsSize = deletedMessageList.size();
            arrayList.add(new SectionSpacer());
            arrayList.addAll(deletedMessageList);
        }
    }

    /**
     * Unlike the other builders, this one leaves messageItemsSize as it was.
     */
    private void buildSentMessagesData() {
        List<Message> sentMessageList = Message.getAllSentMessages();
        if(sentMessageList != null && !sentMessageList.isEmpty()) {
            arrayList.add(new SectionSpacer());
            arrayList.addAll(sentMessageList);
        }
    }

    /**
     * Falls back to fa_inbox for type values outside 0 to 3, while the title and description fall
     * back to empty strings.
     */
    private String getEmptyViewFaIcon() {
        String faIcon = getString(R.string.fa_inbox);

        if(type == 0) {
            faIcon = getString(R.string.fa_envelope_o);
        } else if(type == 1) {
            faIcon = getString(R.string.fa_bell_o);
        } else if(type == 2) {
            faIcon = getString(R.string.fa_trash_o);
        } else if(type == 3) {
            faIcon = getString(R.string.fa_arrow_right);
        }

        return faIcon;
    }

    private String getEmptyViewTitleText() {
        String emptyViewTitleText = "";
        if(type == 0) {
            emptyViewTitleText = getString(R.string.no_messages_title_text);
        } else if(type == 1) {
            emptyViewTitleText = getString(R.string.no_notifications_title_text);
        } else if (type == 2) {
            emptyViewTitleText = getString(R.string.no_deleted_items_title_text);
        } else if(type == 3) {
            emptyViewTitleText = getString(R.string.no_sent_messages_title_text);
        }
        return emptyViewTitleText;
    }

    private String getEmptyViewDescriptionText() {
        String emptyViewDescriptionText = "";
        if(type == 0) {
            emptyViewDescriptionText = getString(R.string.folder_no_messages_msg);
        } else if(type == 1) {
            emptyViewDescriptionText = getString(R.string.no_notifications_msg);
        } else if (type == 2) {
            emptyViewDescriptionText = getString(R.string.no_deleted_items_msg);
        } else if(type == 3) {
            emptyViewDescriptionText = getString(R.string.no_sent_messages_msg);
        }
        return emptyViewDescriptionText;
    }

    /**
     * Outside edit mode, a folder tap opens a nested dialog of this fragment with the same type
     * and the folder's id, so it runs the same builder one level down. In edit mode, folder taps
     * are ignored.
     */
    @Override
    public void onItemClick(Object object, View view, int position) {
        if (object instanceof MessageFolder && !isInEditMode) {
            MessageFolder folder = (MessageFolder) object;
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            bundle.putString("folder_name", folder.folderName);
            bundle.putInt("folder_id", folder.folderId);
            MessageListFragment listFragment = newInstance(folder.folderName);
            listFragment.setArguments(bundle);
            listFragment.show(getChildFragmentManager(), "MessageListFragment");
        } else if (object instanceof Message) {
            Message message = (Message) object;
            // Flips both the model flag and the checkbox view directly instead of rebinding the
            // row, then records or drops the id and adjusts the count. With 4 messages, going from
            // 3 checked to 4 sets isAllMessagesSelected and updates the select-all glyph.
            if (isInEditMode) {
                message.isChecked = !message.isChecked;
                boolean isMessageChecked = message.isChecked;
                FontAwesomeCheckBox fontAwesomeCheckBox = view.findViewById(R.id.start_checkbox);
                fontAwesomeCheckBox.toggle();

                if (isMessageChecked) {
                    checkedPositionsAndMessageIds.append(message.messageId, position);
                    ++selectedMessagesCount;
                } else {
                    checkedPositionsAndMessageIds.delete(message.messageId);
                    --selectedMessagesCount;
                }

                isAllMessagesSelected = selectedMessagesCount == messageItemsSize;
                invalidateOptionsToolbar();
            } else {
                onMessageItemClick(message, position);
            }
        }
    }

    /**
     * For types other than 3, an unread message is marked read in the background, and its row is
     * redrawn only when that succeeds. The details open immediately without waiting, so
     * "message_isRead" carries the value from before the click.
     */
    public void onMessageItemClick(final Message message, final int position) {
        if(type != 3 && !message.isRead) {
            MessageFunctions.MarkMessageAsReadAsync markMessageAsReadAsync = new MessageFunctions.MarkMessageAsReadAsync(message.messageId);
            markMessageAsReadAsync.setOnMarkAsReadSuccessListener(new MessageFunctions.MarkMessageAsReadAsync.OnMarkAsReadSuccessListener() {
                @Override
                public void markAsReadSuccess() {
                    message.setIsRead(true);
                    if(messageListAdapter != null) {
                        messageListAdapter.notifyItemChanged(position);
                    }
                }
            });
            markMessageAsReadAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        showMessageDetails(message);
    }

    /**
     * Sender and recipient names fall back to messageType when null or empty. Type 3 passes
     * "to_user_name" and every other type passes "from_user_name".
     */
    private void showMessageDetails(Message message) {
        Bundle bundle = new Bundle();
        bundle.putString("folder_name", message.messageType);

        if(type == 3) {
            String toUserName = (message.toUsersString != null && !message.toUsersString.isEmpty()) ? message.toUsersString : message.messageType;
            bundle.putString("to_user_name", toUserName);
        } else {
            String fromUserName = (message.fromUsername != null && !message.fromUsername.isEmpty()) ? message.fromUsername : message.messageType;
            bundle.putString("from_user_name", fromUserName);
        }

        bundle.putInt("from_user_id", message.fromUserId);
        bundle.putString("subject", message.subject);
        bundle.putString("createdDate", message.createdDate);
        bundle.putString("message_body", message.messageBody);
        bundle.putInt("message_type", type);
        bundle.putInt("message_id", message.messageId);
        bundle.putBoolean("message_isRead", message.isRead);

        MessageDetailFragment dialogFragment = MessageDetailFragment.newInstance();
        dialogFragment.setArguments(bundle);
        dialogFragment.show(getChildFragmentManager(), "MessageDetailFragment");
    }

    /**
     * The caller has already removed the row. Undo puts the same object back at its old position,
     * and the server delete runs only when the snackbar closes some other way.
     */
    public void showDeleteUndoSnackbar(final int position, final Message removedObject) {
        Snackbar snackbar = Snackbar.make(recyclerView, "Message was successfully deleted.", Snackbar.LENGTH_LONG)
                .setActionTextColor(ContextCompat.getColor(getContext(), R.color.pureRed))
                .setAction(getString(R.string.undo_title_text), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageListAdapter.addItem(position, removedObject);
                        // arrayList is the adapter's list, so this check sees the row that was
                        // just put back and can hide an empty view shown meanwhile.
                        checkIfEmptyViewNeeded();
                    }
                });
        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                // Timing out, being swiped away, or being replaced by a newer snackbar all count
                // as dismissal without action. Two quick swipes therefore commit the first delete
                // as soon as the second snackbar appears.
                if (event != Snackbar.Callback.DISMISS_EVENT_ACTION) {
                    MessageFunctions.executeDeleteMessageDataAsync(removedObject.messageId);
                }
                super.onDismissed(transientBottomBar, event);
            }
        });
        snackbar.show();
    }

    /**
     * Shows the spinner and disables the list, restores each checked id in the background, then
     * clears the selection, rebuilds from the store and re-enables the list on the main thread.
     */
    public class RestoreMessageDataAsync extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showProgressBarLayout();
            if(recyclerView != null)
                recyclerView.setEnabled(false);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            hideProgressBarLayout();
        }

        @Override
        protected String doInBackground(Void... nothing) {
            // Offline, nothing is restored, but onPostExecute still runs and rebuilds from the
            // store.
            if(!NetworkStatus.getNetworkStatus(TAG)) {
                return null;
            }

            for(int i = 0, size = checkedPositionsAndMessageIds.size(); i < size; ++i) {
                int messageId = checkedPositionsAndMessageIds.keyAt(i);
                // Looks up the stored position by id, defaulting to -1. The bounds test below
                // skips any position past the end of arrayList.
                int arrayPosition = checkedPositionsAndMessageIds.get(messageId, -1);

                MessageFunctions.restoreMessage(messageId);

                if(arrayList != null && arrayPosition != -1 && arrayPosition <= arrayList.size() - 1) {
                    arrayList.remove(arrayPosition);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            resetSelectedMessagesVariables();
            populateViews();

            if(messageListAdapter != null) {
                messageListAdapter.notifyDataSetChanged();
            }
            if(recyclerView != null && !recyclerView.isEnabled()) {
                recyclerView.setEnabled(true);
            }
            stopRefreshing();
            hideProgressBarLayout();
        }
    }

    /**
     * Pulls new messages and changes only when a network is reachable. Either way onPostExecute
     * rebuilds from the store, so offline users still see the stored rows.
     */
    public class FetchMessageDataAsync extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressBarLayout();
            if(recyclerView != null)
                recyclerView.setEnabled(false);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            hideProgressBarLayout();
        }

        @Override
        protected String doInBackground(Void... nothing) {
            if(NetworkStatus.getNetworkStatus(TAG)) {
                MessageFunctions.loadNewMessagesAndChanges();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            populateViews();

            if(messageListAdapter != null) {
                messageListAdapter.notifyDataSetChanged();
            }
            if(recyclerView != null && !recyclerView.isEnabled()) {
                recyclerView.setEnabled(true);
            }
            stopRefreshing();
            hideProgressBarLayout();
        }
    }

    /**
     * Renders folders, messages and spacers from a list it does not copy, so changes made through
     * arrayList appear after a notify.
     */
    public class MessagesViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        protected final int TYPE_FOLDER_ITEM = 0;
        protected final int TYPE_MESSAGE_ITEM = 1;

        ArrayList mList;

        public MessagesViewAdapter(ArrayList listData)
        {
            this.mList = listData;
        }

        @Override
        public int getItemCount() { return mList.size(); }

        /**
         * Anything that is neither a folder nor a message, such as a SectionSpacer, gets view type
         * 102, which onCreateViewHolder maps to the spacer layout.
         */
        @Override
        public int getItemViewType(int position) {
            Object object = mList.get(position);
            if(object instanceof MessageFolder) {
                return TYPE_FOLDER_ITEM;
            } else if(object instanceof Message) {
                return TYPE_MESSAGE_ITEM;
            } else {
                // section spacer
                return 102;
            }
        }

        public Object getObjectAtPosition(int position) {
            return mList.get(position);
        }

        /**
         * Changes the list and sends a single-item notification so that only that row animates.
         * The snackbar undo and the swipe removal both rely on these.
         */
        public void addItem(int position, Object data) {
            mList.add(position, data);
            notifyItemInserted(position);
        }

        public void removeItem(int position) {
            mList.remove(position);
            notifyItemRemoved(position);
        }

        /**
         * Builds the row layout for the view type. Message rows get a 40 to 60dp start image, a
         * disabled checkbox, a two-line caption and a top-right date.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;

            switch (viewType) {
                case TYPE_FOLDER_ITEM:
                    View folderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);
                    viewHolder = new TitleDescDisclosureViewHolder<>(folderView);
                    break;

                case TYPE_MESSAGE_ITEM:
                    //Inflate the layout, initialize the View Holder
                    View messageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_title_caption_check_image, parent, false);
                    viewHolder = new TitleDescCheckImageViewHolder<>(messageView).shouldUseThinCheckCircle(true)
                            .setCheckboxViewEnabled(false)
                            .setStartImageMinWidth(HelperFunctions.dpToPixels(40))
                            .setStartImageMinHeight(HelperFunctions.dpToPixels(40))
                            .setStartImageMaxWidth(HelperFunctions.dpToPixels(60))
                            .setStartImageMaxHeight(HelperFunctions.dpToPixels(60))
                            .setEndIconVisibility(View.GONE)
                            .setValueViewGravity(Gravity.TOP | Gravity.RIGHT, true)
                            .setTitleViewTypeface(FontManager.getTypeface(getContext().getApplicationContext(), "font/fontawesome-webfont2.ttf"))
                            .setCaptionViewVisibility(View.VISIBLE)
                            .setCaptionViewTextColor(ContextCompat.getColor(getContext(), R.color.blueHighlight))
                            .setCaptionViewMaxLines(1)
                            .setCaptionView2Visibility(View.VISIBLE)
                            .setCaptionView2MaxLines(2)
                            .setCaptionView2MinLines(2)
                            .setTitleViewMaxLines(1);
                    break;

                case 102:
                    View sectionSpacerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_section_spacer, parent, false);
                    viewHolder = new SectionSpacerViewHolder<>(sectionSpacerView);
                    break;

                // A view type other than the three above yields a null holder, but getItemViewType
                // produces only those three.
                default:
                    break;
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // This local type is the row's view type and shadows the fragment field, which is why
            // the list kind is read as MessageListFragment.this.type.
            int type = getItemViewType(position);

            switch(type) {
                case TYPE_FOLDER_ITEM:
                    MessageFolder folder = (MessageFolder) mList.get(position);
                    final TitleDescDisclosureViewHolder folderViewHolder = (TitleDescDisclosureViewHolder) holder;

                    FontAwesomeTextView fontAwesomeTextView = folderViewHolder.startFaIconView;
                    fontAwesomeTextView.setText(getString(R.string.fa_folder));
                    fontAwesomeTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.lightGray));
                    folderViewHolder.titleView.setText(folder.folderName);
                    break;

                case TYPE_MESSAGE_ITEM:
                    Message message = (Message) mList.get(position);
                    final TitleDescCheckImageViewHolder messageViewHolder = (TitleDescCheckImageViewHolder) holder;

                    // A fresh rounded grey backing on every bind. A successful avatar load removes
                    // it.
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setCornerRadius(9);
                    drawable.setColor(ContextCompat.getColor(getContext(), R.color.backgroundLightGray));

                    final ImageView userPic = messageViewHolder.startImageView;
                    userPic.setBackground(drawable);

                    // User avatars are loaded for type 0, and for type 2 rows whose messageType
                    // equals "Message" ignoring case. On an error the placeholder glyph gets a
                    // multiply tint.
                    if (MessageListFragment.this.type == 0
                            || (MessageListFragment.this.type == 2 && message.messageType.equalsIgnoreCase("Message"))) {
                        // user avatar
                        TextDrawable placeholderDrawable = new TextDrawable(getContext(), getResources(), getString(R.string.fa_user), 16, R.color.lightGray);
                        Picasso.with(getContext().getApplicationContext())
                                .load(MessageFunctions.getSmallAvatarUrlForUserId(message.fromUserId))
                                .placeholder(placeholderDrawable)
                                .error(placeholderDrawable)
                                .fit()
                                .centerInside()
                                .into(userPic, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        userPic.setBackground(null);
                                    }

                                    @Override
                                    public void onError() {
                                        userPic.setColorFilter(ContextCompat.getColor(getContext(), R.color.foregroundLightGray), PorterDuff.Mode.MULTIPLY);
                                    }
                                });
                    } else {// icons
                        // Glyph rows use a bell for type 1 and for type 2 notification rows, an
                        // arrow for type 3, and the user glyph otherwise.
                        int faIconResId = R.string.fa_user;
                        if(MessageListFragment.this.type == 1
                                || (MessageListFragment.this.type == 2 && message.messageType.equalsIgnoreCase("Notification"))) {
                            faIconResId = R.string.fa_bell_o;
                        } else if(MessageListFragment.this.type == 3) {
                            faIconResId = R.string.fa_arrow_right;
                        }

                        userPic.setImageDrawable(new TextDrawable(getContext(), getResources(), getString(faIconResId), 16, R.color.lightGray));
                        userPic.setColorFilter(ContextCompat.getColor(getContext(), R.color.foregroundLightGray), PorterDuff.Mode.MULTIPLY);
                    }

                    FontAwesomeCheckBox fontAwesomeCheckBox = messageViewHolder.startCheckbox;
                    // The checked state comes from the model on each bind, so a recycled row never
                    // keeps another message's tick.
                    fontAwesomeCheckBox.setTag(position);
                    fontAwesomeCheckBox.setChecked(message.isChecked);

                    // Checkbox and avatar share one slot. INVISIBLE rather than GONE keeps each
                    // view's space, so the text columns do not shift when edit mode toggles.
                    if(isInEditMode) {
                        userPic.setVisibility(View.INVISIBLE);
                        fontAwesomeCheckBox.setVisibility(View.VISIBLE);
                    } else {
                        fontAwesomeCheckBox.setVisibility(View.INVISIBLE);
                        userPic.setVisibility(View.VISIBLE);
                    }

                    // Sender or recipient name with unread indicator
                    TextView textView = messageViewHolder.titleView;
                    String name = message.messageType;
                    // Unread rows outside type 3 get a circle glyph plus a space, drawn in red by
                    // the markup below. Read rows get an empty string.
                    String unreadIndicator = ((MessageListFragment.this.type != 3 && !message.isRead) ? (getString(R.string.fa_circle) + " ")  : "");

                    // Types 0 and 2 show the sender with a messageType fallback. Type 3 shows the
                    // recipients when not null, and type 1 keeps messageType.
                    if(!(MessageListFragment.this.type == 0 || MessageListFragment.this.type == 2)) {
                        if(MessageListFragment.this.type == 3) {
                            name = (message.toUsersString != null) ? message.toUsersString : message.messageType;
                        }
                    } else {
                        name = (message.fromUsername != null && !message.fromUsername.isEmpty()) ? message.fromUsername : message.messageType;
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The two-argument fromHtml exists from API 24. FROM_HTML_MODE_LEGACY
                        // matches the single-argument form used below it.
                        textView.setText(Html.fromHtml(String.format("<font color='red'>%s</font> <font color='black'>%s</font>", unreadIndicator, name), Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        //noinspection deprecation
                        textView.setText(Html.fromHtml(String.format("<font color='red'>%s</font> <font color='black'>%s</font>", unreadIndicator, name)));
                    }


                    // Date
                    AutoResizeTextView autoResizeTextView = messageViewHolder.valueView;
                    autoResizeTextView.setMaxTextSize(12f);

                    String date = message.createdDate;

                    // The pattern expects month/day/year and a 12-hour time with an AM/PM marker
                    // in English. On success the text becomes a relative span at minute
                    // granularity, such as "5 minutes ago"; on a parse failure the raw string is
                    // shown.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M/d/yyyy h:m:ss a", Locale.ENGLISH);
                    Date logDate;
                    try {
                        logDate = simpleDateFormat.parse(message.createdDate);
                        date = DateUtils.getRelativeTimeSpanString(logDate.getTime(), new Date().getTime(), DateUtils.MINUTE_IN_MILLIS).toString();
                    } catch (ParseException e) {
                        Log.v(TAG, "Unable to parse created date. Displaying un-parsed date to the user.");
                    }
                    autoResizeTextView.setText(date);

                    // Subject and snippet
                    messageViewHolder.captionView.setText(message.subject);
                    // Falls back to empty text when getMessageSnippet returns null, so a recycled
                    // row does not keep an old snippet.
                    messageViewHolder.captionView2.setText((message.getMessageSnippet() != null) ? message.messageSnippet : "");

                    break;
            }
        }
    }
}
