/*
 * Builds the four mailbox rows into the base class's arrayList, which MailboxAdapter reads. It
 * rebuilds them whenever the stored messages may have changed. preBuildDataSource shows the stored
 * counts first, then starts FetchMessageDataAsync. That task loads new messages and changes on a
 * pool thread and rebuilds the rows when it ends. Only one fetch runs at a time, tracked in
 * fetchMessageDataAsync. Opening a mailbox shows MessageListFragment as a child dialog; closing it
 * rebuilds the counts. Dismissing this dialog cancels a running fetch and asks the drawer to
 * refresh its unread badge.
 */
package com.zenbeno.nektarapps.MessageCenterController;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenbeno.nektarapps.CustomUtils.NetworkStatus;
import com.zenbeno.nektarapps.Database.DaoClasses.Messages.Message;
import com.zenbeno.nektarapps.Functions.MessageFunctions;
import com.zenbeno.nektarapps.MenuController.NavigationDrawerFragment;
import com.zenbeno.nektarapps.MessageCenterController.ComposeMessage.ComposeMessage;
import com.zenbeno.nektarapps.MessageCenterController.MessagesDetails.MessageListFragment;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarRefreshListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder;
import com.zenbeno.nektarapps.databinding.FragmentMessageCenterBinding;

import java.util.List;

/**
 * The message center opened from the drawer's envelope. It lists the four mailboxes that
 * MessageListFragment shows (messages, notifications, sent and deleted, list types 0, 1, 3 and
 * 2) with their unread counts, and a button to compose a new message. Pulling the list down
 * fetches the messages again.
 */
public class MessageCenterFragment extends NektarToolbarRefreshListFragment<MessageCenterFragment> {

    private static final String TAG = MessageCenterFragment.class.getName();

    MailboxAdapter mailboxAdapter;
    FetchMessageDataAsync fetchMessageDataAsync;

    public static MessageCenterFragment newInstance() {
        MessageCenterFragment fragment = new MessageCenterFragment();
        // The screen shows as a dialog, which is why onDismiss does the cleanup.
        fragment.setTitleResId(R.string.menu_title_messages).setShowAsDialog(true);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout holds the refreshable list screen with the compose button floating over it.
        FragmentMessageCenterBinding binding = FragmentMessageCenterBinding.inflate(inflater, container, false);
        unbinder = ButterKnife.bind(this, binding.getRoot());
        binding.composeMessageFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                composeMessage();
            }
        });
        return binding.getRoot();
    }

    @Override
    public void preBuildDataSource() {
        // The stored counts show at once; the server's changes follow when the fetch ends.
        buildDataSource();
        fetchMessages();
    }

    @Override
    public void onSwipeRefresh() {
        fetchMessages();
    }

    private void fetchMessages() {
        // The task is pending or running, so a second refresh is ignored while the first is under
        // way.
        if (fetchMessageDataAsync != null && fetchMessageDataAsync.getStatus() != AsyncTask.Status.FINISHED) {
            return;
        }
        fetchMessageDataAsync = new FetchMessageDataAsync();
        // The thread pool lets the fetch run alongside other AsyncTasks instead of queueing behind
        // them on the serial executor.
        fetchMessageDataAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void buildDataSource() {
        // Cleared first so each rebuild yields exactly four rows, not an ever-growing list.
        arrayList.clear();
        // The badge counts messages whose isRead is false. For example, folder 0 holding five
        // messages with two read gives a badge of 3.
        arrayList.add(new Mailbox(getString(R.string.menu_title_messages), 0, getString(R.string.fa_envelope_o), countUnread(Message.getAllMessagesInFolder(0))));
        arrayList.add(new Mailbox(getString(R.string.menu_title_notifications), 1, getString(R.string.fa_bell_o), countUnread(Message.getAllNotifications())));
        // Sent and deleted always get 0, so their badge stays hidden.
        arrayList.add(new Mailbox(getString(R.string.menu_title_sent_messages), 3, getString(R.string.fa_arrow_right), 0));
        arrayList.add(new Mailbox(getString(R.string.menu_title_deleted_messages), 2, getString(R.string.fa_trash_o), 0));
        super.buildDataSource();
    }

    @Override
    public void initializeAdapter() {
        // The adapter is made once. A later rebuild, or one that runs with no list yet, only calls
        // notifyRecyclerView.
        if (recyclerView != null && recyclerView.getAdapter() == null) {
            mailboxAdapter = new MailboxAdapter();
            recyclerView.setAdapter(mailboxAdapter);
        } else {
            notifyRecyclerView();
        }
        super.initializeAdapter();
    }

    /**
     * A null list counts as no unread messages.
     */
    private int countUnread(List<Message> messages) {
        int unread = 0;
        if (messages != null) {
            for (Message message : messages) {
                if (!message.isRead) {
                    ++unread;
                }
            }
        }
        return unread;
    }

    @Override
    public void onItemClick(Object object, View view, int position) {
        if (object instanceof Mailbox) {
            Mailbox mailbox = (Mailbox) object;
            Bundle bundle = new Bundle();
            bundle.putInt("type", mailbox.type);
            bundle.putString("folder_name", mailbox.title);
            bundle.putInt("folder_id", 0);
            MessageListFragment listFragment = MessageListFragment.newInstance(mailbox.title);
            listFragment.setArguments(bundle);
            // Reading, deleting or moving messages in the list changes the unread counts shown
            // here.
            listFragment.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The list can close after this fragment has left its activity.
                    // buildDataSource calls getString, which needs the fragment attached.
                    if (isAdded()) {
                        buildDataSource();
                    }
                }
            });
            listFragment.show(getChildFragmentManager(), "MessageListFragment");
        }
    }

    public boolean composeMessage() {
        // Composing needs the network. Offline, an alert shows, nothing starts, and false is
        // returned.
        if (!NetworkStatus.getNetworkStatus(TAG)) {
            showAlertDialog(false, getString(R.string.offline_mode_header_text), getString(R.string.offline_mode_error_message));
            return false;
        }

        startActivity(new Intent(getActivity(), ComposeMessage.class));
        return true;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        // With cancel, onCancelled runs instead of onPostExecute. The progress bar and refresh
        // spinner are then cleared without a rebuild.
        if (fetchMessageDataAsync != null && fetchMessageDataAsync.getStatus() != AsyncTask.Status.FINISHED) {
            fetchMessageDataAsync.cancel(true);
        }

        // The drawer's envelope badge shows the unread total that the fetch refreshed.
        if (getParentFragment() instanceof NavigationDrawerFragment) {
            ((NavigationDrawerFragment) getParentFragment()).setUnreadMessageCount();
        }
    }

    public class FetchMessageDataAsync extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressBarLayout();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Offline, nothing is loaded, but onPostExecute still runs and rebuilds the rows from
            // the stored messages.
            if (NetworkStatus.getNetworkStatus(TAG)) {
                MessageFunctions.loadNewMessagesAndChanges();
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            hideProgressBarLayout();
            stopRefreshing();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            hideProgressBarLayout();
            stopRefreshing();
            // The fetch can end after the dialog is gone, when getString in buildDataSource would
            // fail.
            if (isAdded()) {
                buildDataSource();
            }
        }
    }

    public class Mailbox {
        public String title;
        /**
         * The MessageListFragment type: 0 messages, 1 notifications, 2 deleted, 3 sent.
         */
        public int type;
        public String faIcon;
        public int unreadCount;

        public Mailbox(String title, int type, String faIcon, int unreadCount) {
            this.title = title;
            this.type = type;
            this.faIcon = faIcon;
            this.unreadCount = unreadCount;
        }
    }

    public class MailboxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // Four rows once buildDataSource has run, none before it.
            return arrayList.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);
            // The value view serves as the count badge, and the caption line is hidden for every
            // row.
            return new TitleDescDisclosureViewHolder<>(view)
                    .useValueForCount(R.drawable.count_badge)
                    .setCaptionViewVisibility(View.GONE);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Mailbox mailbox = (Mailbox) arrayList.get(position);
            TitleDescDisclosureViewHolder viewHolder = (TitleDescDisclosureViewHolder) holder;

            viewHolder.startFaIconView.setText(mailbox.faIcon);
            viewHolder.startFaIconView.setTextColor(ContextCompat.getColor(getContext(), R.color.defaultTextGray));
            viewHolder.titleView.setText(mailbox.title);

            // The badge shows only while something is unread.
            if (mailbox.unreadCount > 0) {
                // Both branches set the text and visibility, so a recycled row never keeps another
                // mailbox's count.
                viewHolder.valueView.setText(String.valueOf(mailbox.unreadCount));
                viewHolder.valueView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.valueView.setText(null);
                // INVISIBLE rather than GONE keeps the badge's space, so the row's layout does not
                // shift when a count appears.
                viewHolder.valueView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
