/*
 * Shows a non-cancelable alert dialog that lists the file being emailed, a section of chosen
 * contacts with a row for adding more and, once contacts exist, a comments row, and then sends the
 * info email to those contacts on a background task. fetchData rebuilds the list from the
 * fragment's fields whenever contacts change. Contacts come in from the add-contact child dialog
 * or from an activity result, and a tapped contact row is removed. The send button is rewired in
 * onStart so the dialog stays open when nothing is selected. The result string goes to the target
 * fragment through EmailDataInfoDialogListener.
 */
package com.zenbeno.nektarapps.ViewAssetSummaryController.EmailDataInfoController;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.zenbeno.nektarapps.AddContactController.AddContactDialogFragment;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomDialogsController.EditTextDialogFragment;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingContact;
import com.zenbeno.nektarapps.Functions.ScanFunctions;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarActivityResultFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionSpacer;

import java.util.ArrayList;
import java.util.Set;

public class EmailDataInfoDialogFragment extends NektarActivityResultFragment implements ListView.OnItemClickListener {
    /**
     * Taken from the target fragment in onActivityCreated. The negative button and the finished
     * send both call it, so the target fragment has to implement EmailDataInfoDialogListener.
     */
    EmailDataInfoDialogListener mListener;
    /**
     * Filled from the arguments by getPassedArguments. type picks the first header, which is shown
     * only for "Asset" or "Task".
     */
    String assetId, taskID, mTitle, fileName, fileDate, type;
    public interface EmailDataInfoDialogListener {
        void onDialogPositiveClick(String message);
        void onDialogNegativeClick();
    }
    /**
     * Raw list of mixed row objects that backs the adapter. fetchData clears and refills this same
     * instance, so the adapter created once keeps seeing the current rows.
     */
    ArrayList emailDataInfoList = new ArrayList();
    ArrayAdapter listBoxDialogAdapter;
    protected ListView listView;
    /**
     * Contacts chosen so far. Both add paths skip a row that contains already reports, so what
     * counts as a duplicate depends on the equals of the WorkingContact type.
     */
    ArrayList<ContactRow> contactsList = new ArrayList<>();
    /**
     * Comment sent with the email. It survives list rebuilds because fetchData makes a new comment
     * row from it, and it is reset to empty when no contacts remain.
     */
    String commentsToSend = "";
    /**
     * Request code checked in onActivityResult to recognise contacts returned from adding a
     * contact.
     */
    final int ADD_NEW_CONTACT = 3;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // If the target fragment is missing or is not a listener, the exception is only
            // printed and mListener is left as it was.
            mListener = (EmailDataInfoDialogListener) getTargetFragment();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For a dialog fragment, onCreateDialog has already run by this point, so listView and the
        // argument fields are set before fetchData reads them.
        fetchData();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments are read first because mTitle is needed for the dialog title below.
        getPassedArguments();
        final View convertView = getActivity().getLayoutInflater().inflate(R.layout.fragment_list_box_dialog, null);
        // No need for AppBar just list view
        final View appBarLayout = convertView.findViewById(R.id.app_bar_layout);
        // The shared list-box layout is reused here with its app bar hidden, so only the list
        // shows.
        appBarLayout.setVisibility(View.GONE);
        // Build alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setCancelable(false)
                .setTitle(mTitle)
                .setView(convertView)
                .setPositiveButton(getString(R.string.send_title_text), null)
                .setNegativeButton(getString(R.string.negative_button_text),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                mListener.onDialogNegativeClick();
                            }
                        });
        // Padding is removed so the rows reach the dialog's edges.
        listView = (ListView) convertView.findViewById(R.id.dialog_listview);
        listView.setPadding(0, 0, 0, 0);
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        //Override the onClick method
        AlertDialog d = (AlertDialog) getDialog();
        // The positive button is built with a null listener and only exists after the dialog is
        // shown, which super.onStart has done. Replacing the button's own click listener bypasses
        // the dialog's automatic dismiss, so an empty selection only shows a toast and the dialog
        // closes solely in onPostExecute.
        Button positiveButton = d.getButton(Dialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contactsList == null || contactsList.isEmpty()){
                    Toast.makeText(getContext(), getString(R.string.no_contacts_selected_msg), Toast.LENGTH_SHORT).show();
                } else {
                    // Runs on the thread-pool executor, so this send does not wait behind other
                    // AsyncTasks on the default serial executor.
                    new SendEmailInfoAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
    }

    public void getPassedArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Each missing key falls back to an empty string. With no bundle at all, the fields
            // keep their previous values.
            mTitle = bundle.getString("title", "");
            type = bundle.getString("type", "");
            assetId = bundle.getString("assetId", "");
            taskID = bundle.getString("taskID", "");
            fileName = bundle.getString("fileName", "");
            fileDate = bundle.getString("fileDate", "");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for ADD_NEW_CONTACT is handled. It expects a "contacts" extra
        // holding a serialized ArrayList of WorkingContact, and every other result goes to the
        // superclass.
        if (resultCode == Activity.RESULT_OK && requestCode == ADD_NEW_CONTACT) {
            ArrayList<WorkingContact> workingContacts = (ArrayList<WorkingContact>) data.getSerializableExtra("contacts");
            for (WorkingContact c: workingContacts) {
                ContactRow row = new ContactRow(c.id, c.taskId, c.name, c.email, c.company);
                // New contacts are merged with the ones already chosen, and duplicates are
                // skipped.
                if(!contactsList.contains(row)) {
                    contactsList.add(row);
                }
            }
            // Rebuilds the list so the new contacts and the comments row appear.
            fetchData();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Rebuilds the rows in a fixed order: optional type header, file name, contacts header, add
     * row, then the contacts plus a spacer and a comments row. For example, type "Asset" with two
     * contacts gives 8 rows: header, file, contacts header, add, contact, contact, spacer,
     * comments. Type "Task" with no contacts gives 4 rows, and any other type with no contacts
     * gives 3.
     */
    public void fetchData() {
        emailDataInfoList.clear();
        // Data Asset or Task
        if (type.equals("Asset")) {
            emailDataInfoList.add(new SectionHeader(getString(R.string.asset_to_email_header_text), ""));
        } else if (type.equals("Task")) {
            emailDataInfoList.add(new SectionHeader(getString(R.string.task_to_email_header_text), ""));
        }
        // Build file name row and set name
        emailDataInfoList.add(new FileNameRow(fileName, fileDate));
        // Build contacts to email
        emailDataInfoList.add(new SectionHeader(getString(R.string.contacts_to_email_header_text), ""));
        // Build add contact row
        emailDataInfoList.add(new AddContactRow());
        // Build contact rows
        if (contactsList != null && !contactsList.isEmpty()) {
            emailDataInfoList.addAll(contactsList);
            // Build comment text
            emailDataInfoList.add(new SectionSpacer());
            emailDataInfoList.add(new ContactComment(commentsToSend));
        } else {
            // With no contacts there is no comments row, so a comment entered earlier is discarded
            // here.
            commentsToSend = "";
        }
        if (emailDataInfoList != null && !emailDataInfoList.isEmpty()) {
            // The adapter and click listener are attached on the first call only. Later calls rely
            // on the shared list being refilled in place and then notified.
            if (listView.getAdapter() == null) {
                listBoxDialogAdapter = new ListBoxDialogAdapter(getActivity(), emailDataInfoList);
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                listView.setAdapter(listBoxDialogAdapter);
                listView.setOnItemClickListener(this);
            }
        }
        if (listBoxDialogAdapter != null) {
            listBoxDialogAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The adapter disables header, file-name and spacer rows, so only the add, contact and
        // comments rows lead here.
        Object item = parent.getItemAtPosition(pos);
        if (item instanceof AddContactRow) {
            addNewContact();
        } else if (item instanceof ContactRow) {
            // Check contacts list then remove selected
            if (contactsList != null && !contactsList.isEmpty()) {
                // Removes that exact row object and then rebuilds. Removing the last contact also
                // drops the comments row and clears commentsToSend.
                contactsList.remove(parent.getItemAtPosition(pos));
            }
            fetchData();
        } else {
            if (item instanceof ContactComment) {
                final ContactComment contactComment = (ContactComment) parent.getItemAtPosition(pos);
                String commentString;
                // An empty comment opens the editor with the placeholder text as its initial
                // value.
                if (contactComment.comment == null || contactComment.comment.isEmpty()) {
                    commentString = getString(R.string.add_comments_text);
                } else {
                    commentString = contactComment.comment;
                }
                // onDone updates both the shown row and commentsToSend. Notifying is enough here
                // because the row object was changed in place, and the field keeps the text for
                // later rebuilds.
                openEditTextEditor(getString(R.string.notification_comments_title_text), commentString, new EditTextDialogFragment.OnDoneActionListener() {
                    @Override
                    public void onDone(Object text, int type) {
                        if (text instanceof String) {
                            String stringText = String.valueOf(text);
                            contactComment.comment = stringText;
                            commentsToSend = stringText;
                            listBoxDialogAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    public void addNewContact() {
        // Make options
        final CharSequence[] items = {getString(R.string.add_by_company_text), getString(R.string.add_by_email_text)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.choose_contact_type_text));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                AddContactDialogFragment addContactDialogFragment = new AddContactDialogFragment();
                Bundle arguments = new Bundle();
                switch (item) {
                    case 0: {
                        arguments.putString("contactMode", "AddByCompany");
                        break;
                    }
                    case 1: {
                        arguments.putString("contactMode", "AddByEmail");
                        break;
                    }
                }
                addContactDialogFragment.setArguments(arguments);
                addContactDialogFragment.setOnDoneActionListener(new AddContactDialogFragment.OnDoneActionListener() {
                    @Override
                    public void onDone(Set<WorkingContact> contactListForReturn) {
                        // Returned contacts are merged with the same duplicate check as
                        // onActivityResult, then the list is rebuilt.
                        for (WorkingContact c : contactListForReturn) {
                            ContactRow row = new ContactRow(c.id, c.taskId, c.name, c.email, c.company);
                            if(!contactsList.contains(row)) {
                                contactsList.add(row);
                            }
                        }
                        fetchData();
                    }
                });
                // Shown through the child fragment manager, so the add-contact dialog is nested
                // under this dialog fragment.
                addContactDialogFragment.show(getChildFragmentManager(), "AddContact");
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shows a blocking spinner, sends the email off the main thread, then hands the result string
     * to the listener and cancels this dialog.
     */
    public class SendEmailInfoAsync extends AsyncTask<Void, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.loading_msg));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Runs on a worker thread and reads the fragment's current contacts, ids and comment
            // directly.
            return ScanFunctions.sendInfoEmailToContacts(contactsList, assetId, taskID, commentsToSend);
        }

        @Override
        protected void onPostExecute(String emailSentResult) {
            super.onPostExecute(emailSentResult);
            // The spinner is dismissed only if it is still showing, before the result is passed on
            // and the dialog is closed.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Return text
            mListener.onDialogPositiveClick(emailSentResult);
            // Close dialog
            getDialog().cancel();
        }
    }

    /**
     * Subclass of WorkingContact, so the adapter and click handler can tell contact rows apart by
     * instanceof. userIcon defaults to an empty string.
     */
    class ContactRow extends WorkingContact {
        public ContactRow(Long id, Long taskId, String name, String email, String company) {
            super(id, taskId, name, email, company, "");
        }

        public ContactRow(Long id, Long taskId, String name, String email, String company, String userIcon) {
            super(id, taskId, name, email, company, userIcon);
        }
    }

    /**
     * Marker row with no data. Its type alone selects the add-contact action and layout.
     */
    class AddContactRow {
        public AddContactRow() {
        }
    }

    /**
     * Row for the attached file. fileDate is shown as a caption only when it is non-empty.
     */
    class FileNameRow {
        public String fileName, fileDate;
        public FileNameRow(String fileName, String fileDate) {
            this.fileName = fileName;
            this.fileDate = fileDate;
        }
    }

    /**
     * Row holding the editable comment. Its comment field is changed in place by the editor's
     * onDone.
     */
    class ContactComment {
        public String comment;
        public ContactComment(String comment) {
            this.comment = comment;
        }
    }

    /**
     * Resource id 0 is passed because getView inflates each row's layout itself.
     */
    public class ListBoxDialogAdapter extends ArrayAdapter {

        public ListBoxDialogAdapter(Context context, ArrayList objects) {
            super(context, 0, objects);
        }

        @Override
        public boolean isEnabled(int position) {
            // Only the add, contact and comments rows are clickable.
            Object item = getItem(position);
            return (item instanceof AddContactRow || item instanceof ContactRow || item instanceof ContactComment);
        }

        @Override
        public int getViewTypeCount() {
            // Must cover the range 0 to 5 returned by getItemViewType. ListView recycles
            // convertView only among rows of the same type, so a new type needs this count raised.
            return 6;
        }

        @Override
        public int getItemViewType(int position) {
            Object item = getItem(position);
            if (item instanceof SectionHeader) {
                return 0;
            } else if (item instanceof FileNameRow) {
                return 1;
            } else if (item instanceof AddContactRow) {
                return 2;
            } else if (item instanceof ContactRow) {
                return 3;
            } else if (item instanceof ContactComment) {
                return 4;
            } else if (item instanceof SectionSpacer) {
                return 5;
            } else {
                // Any unlisted object is treated as a section header.
                return 0;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int itemViewType = getItemViewType(position);
            // Inflates only when there is no recycled view. Types 1 to 4 share one layout, so each
            // case below sets the icons, colours and visibility it needs.
            if (convertView == null) {
                switch (itemViewType) {
                    case 0: {
                        convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_header, parent, false);
                        break;
                    }
                    case 1: {
                        convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);
                        break;
                    }
                    case 2: {
                        convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);
                        break;
                    }
                    case 3: {
                        convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);
                        break;
                    }
                    case 4: {
                        convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);
                        break;
                    }
                    case 5: {
                        convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_spacer, parent, false);
                        break;
                    }
                }
            }
            switch (itemViewType) {
                case 0: {
                    // The header layout is made visible again each time it is bound.
                    LinearLayout sectionLayout = convertView.findViewById(R.id.main_layout);
                    SectionHeader sectionHeader = (SectionHeader) getItem(position);
                    // View Section Header
                    sectionLayout.setVisibility(View.VISIBLE);
                    // Heading
                    TextView headerName = convertView.findViewById(R.id.header_label);
                    headerName.setText(sectionHeader.headerName);
                    // Description
                    TextView headerDescription = convertView.findViewById(R.id.description_label);
                    if (sectionHeader.headerDescription != null && !sectionHeader.headerDescription.isEmpty()) {
                        headerDescription.setText(sectionHeader.headerDescription);
                        headerDescription.setVisibility(View.VISIBLE);
                    } else {
                        headerDescription.setVisibility(View.GONE);
                    }
                    break;
                }
                case 1: {
                    FileNameRow fileNameRow = (FileNameRow) getItem(position);
                    FontAwesomeTextView fileIcon = convertView.findViewById(R.id.start_icon);
                    fileIcon.setText(R.string.fa_paperclip);
                    fileIcon.setTextColor(ContextCompat.getColor(getContext(), R.color.darkGray));
                    // Title
                    TextView fileTitle = convertView.findViewById(R.id.title_text_view);
                    fileTitle.setText(fileNameRow.fileName);
                    // Caption
                    if (fileNameRow.fileDate != null && !fileNameRow.fileDate.isEmpty()) {
                        TextView fileDate = convertView.findViewById(R.id.caption_text_view);
                        fileDate.setText(fileNameRow.fileDate);
                        fileDate.setVisibility(View.VISIBLE);
                    }
                    // Select icon
                    FontAwesomeTextView selectIcon = convertView.findViewById(R.id.end_icon);
                    // INVISIBLE rather than GONE keeps the end icon's space, so the row keeps the
                    // same layout as the other rows.
                    selectIcon.setVisibility(View.INVISIBLE);
                    break;
                }
                case 2: {
                    FontAwesomeTextView addIcon = convertView.findViewById(R.id.start_icon);
                    addIcon.setText(R.string.fa_plus_circle);
                    addIcon.setTextColor(ContextCompat.getColor(getContext(), R.color.addIconGreen));
                    // Title
                    TextView addTitle = convertView.findViewById(R.id.title_text_view);
                    addTitle.setText(getString(R.string.add_contacts_text));
                    // The add row is styled as a light-grey prompt with a green plus icon.
                    addTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.lightGray));
                    // Select icon
                    FontAwesomeTextView selectIcon = convertView.findViewById(R.id.end_icon);
                    selectIcon.setVisibility(View.INVISIBLE);
                    break;
                }
                case 3: {
                    // Get item and set view data
                    ContactRow contactRow = (ContactRow) getItem(position);
                    // Title
                    TextView contactTitle = convertView.findViewById(R.id.title_text_view);
                    contactTitle.setText(contactRow.name);
                    // Caption
                    TextView contactCaption = convertView.findViewById(R.id.caption_text_view);
                    contactCaption.setText(contactRow.email);
                    contactCaption.setVisibility(View.VISIBLE);
                    // Remove icon
                    FontAwesomeTextView selectIcon = convertView.findViewById(R.id.start_icon);
                    // The start icon shows a red minus, which marks that tapping this row removes
                    // the contact.
                    selectIcon.setText(R.string.fa_minus_circle);
                    selectIcon.setTextColor(ContextCompat.getColor(getContext(), R.color.pureRed));
                    // End icon
                    FontAwesomeTextView deleteIcon = convertView.findViewById(R.id.end_icon);
                    deleteIcon.setVisibility(View.INVISIBLE);
                    break;
                }
                case 4: {
                    // Get item and set view data
                    final ContactComment contactComment = (ContactComment) getItem(position);
                    FontAwesomeTextView commentIcon = convertView.findViewById(R.id.start_icon);
                    // The comments row hides its start icon and shows its text in the value view
                    // instead of the caption.
                    commentIcon.setVisibility(View.GONE);
                    TextView contactCommentLabel = convertView.findViewById(R.id.title_text_view);
                    contactCommentLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                    contactCommentLabel.setText(getString(R.string.comments_text));
                    TextView contactTitle = convertView.findViewById(R.id.value_text_view);
                    contactTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.lightGray));
                    // A non-empty comment is shown in the highlight colour, and otherwise the grey
                    // placeholder is shown.
                    if (contactComment.comment != null && !contactComment.comment.isEmpty()) {
                        contactTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.blueHighlight));
                        contactTitle.setText(contactComment.comment);
                    } else {
                        contactTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.lightGray));
                        contactTitle.setText(getString(R.string.add_comments_text));
                    }
                    FontAwesomeTextView deleteIcon = convertView.findViewById(R.id.end_icon);
                    deleteIcon.setVisibility(View.VISIBLE);
                    // The selector background gives the comments row pressed feedback.
                    convertView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.cell_selector));
                    break;
                }
                case 5: {
                    // Spacer rows have nothing to bind.
                    break;
                }
            }
            return convertView;
        }
    }
}
