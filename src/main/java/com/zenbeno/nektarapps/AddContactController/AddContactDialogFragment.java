/*
 * Lets the user pick contacts and hands them to a caller as a set of WorkingContact objects. It
 * works in one of three modes read from the fragment arguments: typing a name, company and e-mail;
 * choosing a company and ticking its contacts; or choosing a project and a role and ticking the
 * matching contacts. buildDataSource turns the current selection fields into a flat list of
 * section headers and row objects, and ChooseContactTableAdapter renders each one by its class.
 * onItemClick opens a small text or picker dialog for each entry row, stores the result in a field
 * and calls buildDataSource again, while ticking contact rows fills contactListForReturn. Row
 * positions are fixed per mode, so onItemClick and the checkbox handler depend on the exact order
 * in which buildDataSource adds rows.
 */
package com.zenbeno.nektarapps.AddContactController;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;

import com.zenbeno.nektarapps.CustomControls.CustomNumberPicker;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeCheckBox;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.Contact;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.ContactCompany;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.ContactType;
import com.zenbeno.nektarapps.Database.DaoClasses.Project;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingContact;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Also serves as the list's item click listener, which buildDataSource registers on every build.
 */
public class AddContactDialogFragment extends AppCompatDialogFragment implements AdapterView.OnItemClickListener {

    private final static String TAG = AddContactDialogFragment.class.getName();
    ListView chooseContactListView;
    ChooseContactTableAdapter chooseContactTableAdapter;
    /**
     * Rows in display order, mixing SectionHeader, TextEntryRow, ListEntryRow and ContactRow
     * objects. The adapter is built over this same list, so it is cleared and refilled in place
     * rather than replaced.
     */
    ArrayList listViewItemList = new ArrayList();
    /**
     * Contacts for the chosen company or project role. The ContactRow at position offset plus i
     * stands for element i, so this order must match the order in which the rows are added.
     */
    List<Contact> contactList = new ArrayList<Contact>();

    /**
     * One of AddByEmail, AddByCompany or AddByProjectRole. With any other value, buildDataSource
     * adds no rows and onItemClick ignores every click.
     */
    String contactMode;
    /**
     * Values typed in AddByEmail mode. They stay null until the matching entry dialog confirms,
     * and each rebuild puts them back into the rows.
     */
    String thisContactNameString;
    String thisContactCompanyString;
    /**
     * Company chosen in AddByCompany mode, or null when none is chosen.
     */
    ContactCompany thisContactCompany;
    String thisContactEmailString;
    /**
     * Project chosen in AddByProjectRole mode. The role below is cleared whenever the project
     * changes, because the role list is loaded per project.
     */
    Project thisProject;
    ContactType thisContactType;
    /**
     * Contacts to hand back. In the picking modes it holds one entry per ticked row, because the
     * checkbox handler removes entries by name before adding one.
     */
    Set<WorkingContact> contactListForReturn = new HashSet<>();

    /**
     * Callback that receives the result set when the main positive button completes.
     */
    public interface OnDoneActionListener{
        void onDone(Set<WorkingContact> result);
    }

    /**
     * Held only in this field and set through setOnDoneActionListener, so the caller must set it
     * on each instance.
     */
    OnDoneActionListener mOnDoneActionListener;

    /**
     * Runs after onCreateDialog has assigned chooseContactListView, which buildDataSource needs.
     * The mode is read first because every branch of buildDataSource tests it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        getContactMode();

        buildDataSource();
        // Needed when the adapter already existed, because buildDataSource then only refills the
        // list the adapter wraps.
        chooseContactTableAdapter.notifyDataSetChanged();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){

        // The positive button is wired in onShow below instead. A builder listener always closes
        // the dialog, whereas the overriding listener lets mainPositiveButtonClick keep it open
        // when required fields are missing.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.choose_contact_text))
                .setPositiveButton(getString(R.string.positive_button_text), null) //Set to null. We override the onclick
                .setNegativeButton(getString(R.string.negative_button_text), null);

        // Inflated with a null parent because the dialog, not a view group, becomes its container.
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_dialog_choose_contact, null);

        chooseContactListView = v.findViewById(R.id.choosecontact_listview);

        builder.setView(v);

        final AlertDialog mDialog = builder.create();
        // AlertDialog.getButton only returns the buttons once the dialog has been created and
        // shown, hence the listener is attached in onShow.
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                Button positiveButton = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                if(positiveButton != null) {
                    positiveButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            mainPositiveButtonClick(mDialog);

                        }
                    });
                }
            }
        });

        return mDialog;
    }

    /**
     * Falls back to AddByEmail when there are no arguments or the key is absent.
     */
    public void getContactMode() {
        Bundle b = getArguments();

        if(b != null) {
            contactMode = b.getString("contactMode", "AddByEmail");
        }
        else{ contactMode = "AddByEmail"; }
    }

    /**
     * Rebuilds every row from the selection fields, and callers call notifyDataSetChanged
     * afterwards. Example for AddByProjectRole with two contacts: header at 0, project at 1, role
     * at 2, contacts header at 3 and contacts at 4 and 5. That layout is why the checkbox handler
     * subtracts 4.
     */
    public void buildDataSource(){

        listViewItemList.clear();
        // The contact rows are rebuilt unchecked, so no contact checked before is returned.
        contactListForReturn.clear();

        if(contactMode.equals("AddByEmail")){

            listViewItemList.add(new SectionHeader(getString(R.string.enter_contact_info_text), null));

            // Name and e-mail rows are mandatory and the company row is optional. The adapter uses
            // this flag to choose the indicator and the required or optional hint.
            TextEntryRow contactNameTextEntryRow = new TextEntryRow(getString(R.string.name_text), thisContactNameString, true);
            listViewItemList.add(contactNameTextEntryRow);
            TextEntryRow contactCompanyTextEntryRow = new TextEntryRow(getString(R.string.company_text), thisContactCompanyString, false);
            listViewItemList.add(contactCompanyTextEntryRow);
            TextEntryRow contactEmailTextEntryRow = new TextEntryRow(getString(R.string.email_text), thisContactEmailString, true);
            listViewItemList.add(contactEmailTextEntryRow);
        }
        else if(contactMode.equals("AddByCompany")){

            listViewItemList.add(new SectionHeader(getString(R.string.choose_company_text), null));

            // An empty value when no company is chosen, so the row shows only its title.
            ListEntryRow companyTextEntryRow = new ListEntryRow(getString(R.string.company_text),
                                                                (thisContactCompany != null) ? thisContactCompany.companyName : "", false);
            listViewItemList.add(companyTextEntryRow);
        }
        else if(contactMode.equals("AddByProjectRole")) {

            listViewItemList.add(new SectionHeader(getString(R.string.choose_project_role_text), null));

            // The project and role rows show an empty value until each is chosen.
            ListEntryRow projectEntryRow = new ListEntryRow(getString(R.string.project_identifier_text),
                                                             (thisProject != null) ? thisProject.projectIdentifier : "", false);
            listViewItemList.add(projectEntryRow);

            ListEntryRow contactTypeEntryRow = new ListEntryRow(getString(R.string.contact_role_text),
                                                                (thisContactType != null) ? thisContactType.typeName : "", false);
            listViewItemList.add(contactTypeEntryRow);
        }

        // The contacts section appears only once a selection has loaded at least one contact. In
        // AddByEmail mode contactList is never filled, so this section never appears there.
        if((contactMode.equals("AddByCompany") || contactMode.equals("AddByProjectRole")) && contactList.size() > 0) {

            listViewItemList.add(new SectionHeader(getString(R.string.select_contacts_text), null));
            for (Contact thisContact : contactList) {
                // The company name is looked up per contact so the AddByProjectRole title can show
                // it.
                ContactRow contactRow = new ContactRow(thisContact.contactName, thisContact.email,
                                                       ContactCompany.getContactCompanyNameForCompanyId(thisContact.companyId), false);
                listViewItemList.add(contactRow);
            }
        }

        // The adapter is created only on the first build. Later builds reuse it, since it already
        // wraps the refilled list.
        if(chooseContactListView.getAdapter() == null){
            chooseContactTableAdapter = new ChooseContactTableAdapter(getActivity().getApplicationContext(), listViewItemList);
            chooseContactListView.setAdapter(chooseContactTableAdapter);
        }

        // Set again on every build, always to this same fragment.
        chooseContactListView.setOnItemClickListener(this);

    }

    /**
     * Replaces contactList with the given company's contacts. The caller rebuilds the rows
     * afterwards and must pass a non-null company.
     */
    public void buildCompanyContactList(ContactCompany contactCompany){
        contactList = Contact.getContactsForCompany(contactCompany.companyId);
    }

    /**
     * Needs both a project and a role. It is only called from the role picker, and only after a
     * project has been set.
     */
    public void buildProjectContactList(Project project, ContactType contactType){
        contactList = Contact.getContactsForProjectAndContactType(project.projectId, contactType.typeId);
    }


    /**
     * Each mode tests only the positions of its entry rows as laid out by buildDataSource. Clicks
     * on headers and contact rows fall through with no effect, because contact rows are handled by
     * their checkbox instead.
     */
    @Override
    public void onItemClick(final AdapterView<?> adapterView, View view, final int position, long id){

        if(contactMode.equals("AddByEmail")) {
            if (position == 1) {   //First cell in section one is pressed

                //Show edit text alert dialog.
                LinearLayout linearLayout = new LinearLayout(getActivity());
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

                final EditText entry = new EditText(getActivity());
                entry.setGravity(Gravity.TOP | Gravity.LEFT);
                entry.setInputType(InputType.TYPE_CLASS_TEXT);
                entry.setHorizontallyScrolling(false);
                entry.setLines(1);
                entry.setSelectAllOnFocus(true);
                // This second setInputType call is the one in effect, adding capitalisation of
                // each word for the name.
                entry.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

                linearLayout.setPadding(10, 30, 10, 0);
                linearLayout.addView(entry);

                final AlertDialog.Builder alert = new AlertDialog.Builder(getContext());

                alert.setTitle(getString(R.string.enter_name_text));
                alert.setView(linearLayout);

                // A null listener, as in onCreateDialog, so an empty name keeps this dialog open
                // with an error instead of closing it.
                alert.setPositiveButton(getString(R.string.done_button_text), null);

                alert.setNegativeButton(R.string.negative_button_text, null);

                final AlertDialog dialogBox = alert.create();
                dialogBox.setOnShowListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(DialogInterface dialog) {

                        Button positiveButton = dialogBox.getButton(AlertDialog.BUTTON_POSITIVE);
                        if (positiveButton != null) {
                            positiveButton.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {

                                    String inputValueString = entry.getText().toString();

                                    // Only a non-empty name is stored. The rebuild then shows it
                                    // in the name row and turns its indicator green.
                                    if(!inputValueString.isEmpty()) {
                                        thisContactNameString = inputValueString;
                                        buildDataSource();
                                        chooseContactTableAdapter.notifyDataSetChanged();

                                        dialogBox.dismiss();
                                    }
                                    else{
                                        entry.setError("The contacts' name is required. \nPlease enter a name to proceed.");
                                    }
                                }
                            });
                        }
                    }
                });

                // Asks for the soft keyboard to open together with the dialog.
                dialogBox.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                dialogBox.show();
            }

            if (position == 2) {   //Second cell in section one is pressed

                //Show edit text alert dialog.
                LinearLayout linearLayout = new LinearLayout(getActivity());
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

                final EditText entry = new EditText(getActivity());
                entry.setGravity(Gravity.TOP | Gravity.LEFT);
                entry.setInputType(InputType.TYPE_CLASS_TEXT);
                entry.setHorizontallyScrolling(false);
                entry.setLines(1);
                entry.setSelectAllOnFocus(true);
                entry.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

                linearLayout.setPadding(10, 30, 10, 0);
                linearLayout.addView(entry);

                final AlertDialog.Builder alert = new AlertDialog.Builder(getContext());

                alert.setTitle(getString(R.string.enter_company_text));
                alert.setView(linearLayout);

                // Company is optional, so this uses a plain listener. The dialog always closes,
                // and even an empty entry replaces the stored company.
                alert.setPositiveButton(getString(R.string.done_button_text), new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {

                                String inputValueString = entry.getText().toString();

                                thisContactCompanyString = inputValueString;
                                buildDataSource();
                                chooseContactTableAdapter.notifyDataSetChanged();
                            }
                         });

                alert.setNegativeButton(getString(R.string.negative_button_text), null);

                AlertDialog dialogBox = alert.create();
                dialogBox.getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                dialogBox.show();
            }

            if (position == 3) {   //Third cell in section one is pressed

                //Show edit text alert dialog.
                LinearLayout linearLayout = new LinearLayout(getActivity());
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

                final EditText entry = new EditText(getActivity());
                entry.setGravity(Gravity.TOP | Gravity.LEFT);
                entry.setInputType(InputType.TYPE_CLASS_TEXT);
                entry.setHorizontallyScrolling(false);
                entry.setLines(1);
                entry.setSelectAllOnFocus(true);
                // Sets the e-mail keyboard variant in place of the plain text type set above.
                entry.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);

                linearLayout.setPadding(10, 30, 10, 0);
                linearLayout.addView(entry);

                final AlertDialog.Builder alert = new AlertDialog.Builder(getContext());

                alert.setTitle(getString(R.string.enter_email_text));
                alert.setView(linearLayout);

                alert.setPositiveButton(getString(R.string.done_button_text), null);

                alert.setNegativeButton(getString(R.string.negative_button_text), null);

                final AlertDialog dialogBox = alert.create();
                dialogBox.setOnShowListener(new DialogInterface.OnShowListener() {
                                            @Override
                                            public void onShow(DialogInterface dialog) {

                                                Button positiveButton = dialogBox.getButton(AlertDialog.BUTTON_POSITIVE);
                                                if (positiveButton != null) {
                                                    positiveButton.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {

                                                            String inputValueString = entry.getText().toString();

                                                            // Accepts only text that matches the platform e-mail
                                                            // pattern. An entry such as name@ fails the pattern
                                                            // and stays in the dialog with an error.
                                                            if (!inputValueString.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(inputValueString).matches()) {
                                                                thisContactEmailString = inputValueString;
                                                                buildDataSource();
                                                                chooseContactTableAdapter.notifyDataSetChanged();

                                                                dialogBox.dismiss();
                                                            } else {
                                                                entry.setError("Invalid e-mail address. \nPlease enter a valid e-mail address to proceed.");
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                });

                dialogBox.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                dialogBox.show();

            }
        }
        else if(contactMode.equals("AddByCompany")){

            if (position == 1){

                // Loaded each time the row is tapped, so the picker lists the current companies.
                final List<ContactCompany> contactCompanyList = ContactCompany.getAllContactCompaniesList();

                // Slot 0 holds the none entry and company i sits at slot i plus one. With three
                // companies the picker runs from 0 to 3, and value 2 maps to list index 1.
                String[] displayValues = new String[contactCompanyList.size() + 1];
                displayValues[0] = getString(R.string.none_array_text);

                int counter = 0;
                for (ContactCompany thisContactCompany : contactCompanyList) {
                    counter++;
                    displayValues[counter] = thisContactCompany.companyName;
                }

                LinearLayout linearLayout = new LinearLayout(getActivity());
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

                final CustomNumberPicker contactCompanyPickerView = new CustomNumberPicker(getActivity());
                contactCompanyPickerView.setMinValue(0);
                contactCompanyPickerView.setMaxValue(contactCompanyList.size());
                contactCompanyPickerView.setDisplayedValues(displayValues);
                // Without wrapping, scrolling stops at the none entry at one end and the last
                // company at the other.
                contactCompanyPickerView.setWrapSelectorWheel(false);
                // Keeps the picker's inner text field from taking focus, so a value can only be
                // chosen by scrolling.
                contactCompanyPickerView.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                linearLayout.setPadding(10, 30, 10, 0);
                linearLayout.addView(contactCompanyPickerView);

                final AlertDialog.Builder alert = new AlertDialog.Builder(getContext());

                alert.setTitle(getString(R.string.choose_company_text_l));
                alert.setView(linearLayout);

                alert.setPositiveButton(getString(R.string.done_button_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Reads the shown label to tell none from a company, then maps the picker
                        // value back to the list by subtracting one.
                        String theCompanySelectedForString = contactCompanyPickerView.getDisplayedValues()[contactCompanyPickerView.getValue()];
                        if (!theCompanySelectedForString.equals(getString(R.string.none_array_text))) {

                            ContactCompany contactCompanySelectedForRecord = contactCompanyList.get(contactCompanyPickerView.getValue() - 1);
                            thisContactCompany = contactCompanySelectedForRecord;
                            // Loads the company's contacts before the rebuild so their rows appear
                            // in the same pass.
                            buildCompanyContactList(contactCompanySelectedForRecord);
                            buildDataSource();
                            chooseContactTableAdapter.notifyDataSetChanged();
                        }
                        else{
                            // Choosing none drops the company and its contacts, which also removes
                            // the contacts section.
                            thisContactCompany = null;
                            contactList.clear();
                            buildDataSource();
                            chooseContactTableAdapter.notifyDataSetChanged();
                        }
                    }
                                    });

                alert.setNegativeButton(getString(R.string.negative_button_text), null);

                AlertDialog dialogBox = alert.create();
                dialogBox.show();
            }
        }

        else if(contactMode.equals("AddByProjectRole")) {

            if (position == 1) {   //First cell in section one is pressed

                // Same slot layout as the company picker: slot 0 is none and project i sits at
                // slot i plus one.
                final List<Project> projectList = Project.getAllProjects();

                String[] displayValues = new String[projectList.size() + 1];
                displayValues[0] = getString(R.string.none_array_text);

                int counter = 0;
                for (Project thisProject : projectList) {
                    counter++;
                    displayValues[counter] = thisProject.projectIdentifier;
                }

                LinearLayout linearLayout = new LinearLayout(getActivity());
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

                final CustomNumberPicker projectPickerView = new CustomNumberPicker(getActivity());
                projectPickerView.setMinValue(0);
                projectPickerView.setMaxValue(projectList.size());
                projectPickerView.setDisplayedValues(displayValues);
                projectPickerView.setWrapSelectorWheel(false);
                projectPickerView.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                linearLayout.setPadding(10, 30, 10, 0);
                linearLayout.addView(projectPickerView);

                final AlertDialog.Builder alert = new AlertDialog.Builder(getContext());

                alert.setTitle(getString(R.string.choose_project_text_l));
                alert.setView(linearLayout);

                alert.setPositiveButton(getString(R.string.done_button_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String theProjectSelectedForString = projectPickerView.getDisplayedValues()[projectPickerView.getValue()];
                        if (!theProjectSelectedForString.equals(getString(R.string.none_array_text))) {

                            Project projectSelectedForRecord = projectList.get(projectPickerView.getValue() - 1);
                            thisProject = projectSelectedForRecord;
                            // A new project invalidates the role and its contacts. Both are
                            // cleared, so the role row shows empty until a role is chosen for this
                            // project.
                            thisContactType = null;
                            contactList.clear();
                            buildDataSource();
                            chooseContactTableAdapter.notifyDataSetChanged();
                        }
                        else{
                            thisProject = null;
                            thisContactType = null;
                            contactList.clear();
                            buildDataSource();
                            chooseContactTableAdapter.notifyDataSetChanged();
                        }
                    }
                                    });

                alert.setNegativeButton(getString(R.string.negative_button_text), null);

                AlertDialog dialogBox = alert.create();
                dialogBox.show();
            }

            if (position == 2) {   //Second cell in section one is pressed

                // Roles are listed per project, so this row does nothing until a project is
                // chosen.
                if (thisProject == null)
                    return;

                // Loads the roles for the current project. The picker again puts none in slot 0
                // and shifts each role up by one.
                final List<ContactType> contactTypeList = ContactType.getContactsForProjectAndContactType(thisProject.getProjectId());

                String[] displayValues = new String[contactTypeList.size() + 1];
                displayValues[0] = getString(R.string.none_array_text);

                int counter = 0;
                for (ContactType thisContactType : contactTypeList) {
                    counter++;
                    displayValues[counter] = thisContactType.typeName;
                }

                LinearLayout linearLayout = new LinearLayout(getActivity());
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

                final CustomNumberPicker contactTypePickerView = new CustomNumberPicker(getActivity());
                contactTypePickerView.setMinValue(0);
                contactTypePickerView.setMaxValue(contactTypeList.size());
                contactTypePickerView.setDisplayedValues(displayValues);
                contactTypePickerView.setWrapSelectorWheel(false);
                contactTypePickerView.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                linearLayout.setPadding(10, 30, 10, 0);
                linearLayout.addView(contactTypePickerView);

                final AlertDialog.Builder alert = new AlertDialog.Builder(getContext());

                alert.setTitle(getString(R.string.choose_contact_role_text));
                alert.setView(linearLayout);

                alert.setPositiveButton(getString(R.string.done_button_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String theContactTypeSelectedForString = contactTypePickerView.getDisplayedValues()[contactTypePickerView.getValue()];
                        if (!theContactTypeSelectedForString.equals(getString(R.string.none_array_text))) {

                            ContactType contactTypeSelectedForRecord = contactTypeList.get(contactTypePickerView.getValue() - 1);
                            thisContactType = contactTypeSelectedForRecord;
                            // Loads contacts for the project and role pair, which the rebuild
                            // shows under the contacts header starting at position 4.
                            buildProjectContactList(thisProject, thisContactType);
                            buildDataSource();
                            chooseContactTableAdapter.notifyDataSetChanged();
                        }
                        else{
                            // Choosing none keeps the project but clears the role and the contact
                            // rows.
                            thisContactType = null;
                            contactList.clear();
                            buildDataSource();
                            chooseContactTableAdapter.notifyDataSetChanged();
                        }
                    }
                                    });

                alert.setNegativeButton(getString(R.string.negative_button_text), null);
                AlertDialog dialogBox = alert.create();
                dialogBox.show();
            }
        }
    }

    /**
     * Without a listener, the main positive button only closes the dialog and delivers nothing.
     */
    public void setOnDoneActionListener(OnDoneActionListener listener){
        mOnDoneActionListener = listener;
    }

    /**
     * Renders the mixed row list, choosing a layout by the class of each item.
     */
    class ChooseContactTableAdapter extends ArrayAdapter {

        public ChooseContactTableAdapter(Context c, ArrayList a) {
            super(c, 0, a);

        }

        @Override
        public int getItemViewType(int position) {

            // Types are 0 for a header, 1 for a text entry, 2 for a list entry and 3 for a
            // contact. Any other item is treated as a header.
            if(getItem(position) instanceof SectionHeader)
                return 0;
            else if(getItem(position) instanceof TextEntryRow)
                return 1;
            else if(getItem(position) instanceof ListEntryRow)
                return 2;
            else if(getItem(position) instanceof ContactRow)
                return 3;
            else
                return 0;
        }

        @Override
        public int getViewTypeCount() {
            // Must cover the four types returned above. The list view then keeps a separate
            // recycling pool for each type and only passes back a convertView of the matching
            // type.
            return 4;
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row, headers included, reports as enabled, so any tapped position reaches
            // onItemClick.
            return true;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);

            // A recycled view is already of this type, so only a null convertView needs inflating.
            if (convertView == null){

                if(type == 0) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_header, parent, false);
                }
                else if(type == 1) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_start_icon, parent, false);
                }
                else if(type == 2) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);
                }
                else if(type == 3) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_checkbox, parent, false);
                }
            }

            if(type == 0) {
                SectionHeader section = (SectionHeader) getItem(position);
                TextView headerLabel = convertView.findViewById(R.id.header_label);
                headerLabel.setText(section.headerName);
            }

            if(type == 1) {
                TextEntryRow titleValueTextEntryRow = (TextEntryRow) getItem(position);

                // The start icon is hidden for entry rows. The null check covers a layout without
                // that view.
                View startIconView = convertView.findViewById(R.id.start_icon);
                if(startIconView != null){
                    if(startIconView.getVisibility() == View.VISIBLE)
                        startIconView.setVisibility(View.GONE);
                }

                TextView titleTextView = convertView.findViewById(R.id.title_text_view);
                titleTextView.setText(titleValueTextEntryRow.title);

                View mandatoryIndicator = convertView.findViewById(R.id.mandatory_indicator);
                // The indicator appears only on mandatory rows and is coloured below according to
                // whether a value is present.
                mandatoryIndicator.setVisibility((titleValueTextEntryRow.mandatory) ? View.VISIBLE : View.GONE);

                TextView valueTextviewTextView = convertView.findViewById(R.id.value_text_view);
                valueTextviewTextView.setHint((titleValueTextEntryRow.mandatory) ? getString(R.string.required_text) : getString(R.string.optional_text));
                valueTextviewTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.blueHighlight));

                // A null or empty value counts as missing: the text is cleared so the hint shows,
                // and the indicator turns red. Otherwise the value is shown and the indicator
                // turns green.
                if(titleValueTextEntryRow.value != null && !titleValueTextEntryRow.value.isEmpty()){
                    valueTextviewTextView.setText(titleValueTextEntryRow.value);
                    mandatoryIndicator.setBackgroundResource(R.color.buttonGreen);
                }
                else{
                    valueTextviewTextView.setText(null);
                    mandatoryIndicator.setBackgroundResource(R.color.pureRed);
                }
            }
            if(type == 2) {
                ListEntryRow listEntryRow = (ListEntryRow) getItem(position);

                View startIconView = convertView.findViewById(R.id.start_icon);
                if(startIconView != null){
                    if(startIconView.getVisibility() == View.VISIBLE)
                        startIconView.setVisibility(View.GONE);
                }

                TextView endIconView = convertView.findViewById(R.id.end_icon);
                endIconView.setTextColor(ContextCompat.getColor(getContext(), R.color.lightGray));

                TextView titleTextView = convertView.findViewById(R.id.title_text_view);
                titleTextView.setText(listEntryRow.title);

                TextView valueTextviewTextView = convertView.findViewById(R.id.value_text_view);
                valueTextviewTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.blueHighlight));
                // Always set, so an empty value also clears any text left over from a recycled
                // view.
                valueTextviewTextView.setText(listEntryRow.value);
            }
            if(type == 3) {
                final ContactRow contactRow = (ContactRow) getItem(position);

                TextView titleTextView = convertView.findViewById(R.id.title_text_view);
                TextView captionTextView = convertView.findViewById(R.id.caption_text_view);

                final FontAwesomeCheckBox cellCheckbox = (FontAwesomeCheckBox) convertView.findViewById(R.id.check_box);
                // Taken from the row rather than from the recycled view, so scrolling does not
                // carry ticks from one row to another.
                cellCheckbox.setChecked(contactRow.isSelected);
                // A fresh listener is attached on each bind so it captures this row's position.
                cellCheckbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Number of rows above the first contact row
                        int offSet = 0;

                        // Offset 3 in company mode covers the header, company row and contacts
                        // header. Offset 4 in project role mode covers the header, project, role
                        // and contacts header. Position 5 in project role mode therefore maps to
                        // contactList index 1.
                        if(contactMode.equals("AddByCompany"))
                            offSet = 3;
                        else if(contactMode.equals("AddByProjectRole"))
                            offSet = 4;

                        Contact selectedContact = contactList.get(position - offSet);
                        // Builds a new WorkingContact from the stored contact, with the company
                        // name looked up by its id.
                        WorkingContact thisContact = new WorkingContact();
                        thisContact.name = selectedContact.contactName;
                        thisContact.company = ContactCompany.getContactCompanyNameForCompanyId(selectedContact.companyId);
                        thisContact.email = selectedContact.email;

                        // Removes any entry with the same name on both tick and untick, so a
                        // contact is never held twice and an unticked one leaves the set.
                        Iterator<WorkingContact> iter = contactListForReturn.iterator();

                        while (iter.hasNext()) {
                            WorkingContact tmpContact = iter.next();
                            if(tmpContact.name.equals(thisContact.name))
                                iter.remove();
                        }

                        // The row keeps the tick so that a later rebind restores it.
                        contactRow.isSelected = !contactRow.isSelected;

                        // Adds the contact only when the checkbox reports checked at this point,
                        // after the earlier entry was removed above.
                        if(cellCheckbox.isChecked())
                            contactListForReturn.add(thisContact);
                    }
                });

                // Background and colours are reapplied on every bind, whether the view is new or
                // recycled.
                convertView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.cell_selector));
                titleTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                captionTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
                // In project role mode the title adds the contact's company in parentheses, as in
                // Name (Company). In company mode the chosen company is already shown in the row
                // above, so only the name is used.
                if(contactMode.equals("AddByProjectRole")){
                    titleTextView.setText(String.format("%s (%s)", contactRow.contactName, contactRow.contactCompany));
                }
                else if(contactMode.equals("AddByCompany")){
                    titleTextView.setText(contactRow.contactName);
                }
                captionTextView.setText(contactRow.contactEmail);
                captionTextView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Holds one typed entry row: its title, its current value (null or empty when unset) and
     * whether it is required.
     */
    class TextEntryRow {
        public String title;
        public String value;
        public Boolean mandatory;

        public TextEntryRow(String title, String value, Boolean mandatory){
            this.title = title;
            this.value = value;
            this.mandatory = mandatory;
        }
    }

    /**
     * Holds one picker row. Its value is the chosen item's label, or an empty string when nothing
     * is chosen.
     */
    class ListEntryRow {
        public String title;
        public String value;
        public Boolean mandatory;

        public ListEntryRow(String title, String value, Boolean mandatory){
            this.title = title;
            this.value = value;
            this.mandatory = mandatory;
        }
    }

    /**
     * Holds one contact row. isSelected carries the tick across rebinds and starts false on each
     * rebuild.
     */
    class ContactRow {
        public String contactName;
        public String contactEmail;
        public String contactCompany;
        public boolean isSelected;

        public ContactRow(String contactName, String contactEmail, String contactCompany, boolean isSelected){
            this.contactName = contactName;
            this.contactEmail = contactEmail;
            this.contactCompany = contactCompany;
            this.isSelected = isSelected;
        }
    }

    /**
     * Called from the main dialog's positive button. In AddByEmail mode it builds the single
     * result from the typed fields; in the other modes it returns the contacts ticked through the
     * checkbox handler.
     */
    protected void mainPositiveButtonClick(AlertDialog dialogBox){

        if(contactMode.equals("AddByEmail")){

            // Cleared so that only the one typed contact is returned.
            contactListForReturn.clear();

            // A missing name or e-mail shows a toast and returns early. The dialog stays open for
            // correction, because its positive button no longer closes it by itself.
            if(thisContactNameString == null){
                Toast.makeText(getContext().getApplicationContext(), getString(R.string.required_field_msg), Toast.LENGTH_LONG).show();
                return;
            }
            else if(thisContactEmailString == null || thisContactEmailString.isEmpty()){
                Toast.makeText(getContext().getApplicationContext(), getString(R.string.required_field_msg), Toast.LENGTH_LONG).show();
                return;
            }

            WorkingContact thisContact = new WorkingContact();
            thisContact.name = thisContactNameString;
            // The company may be null when it was never entered.
            thisContact.company = thisContactCompanyString;
            thisContact.email = thisContactEmailString;

            contactListForReturn.add(thisContact);
        }

        // The result goes out only when a listener is set, and the fragment's own set is passed
        // directly.
        if(mOnDoneActionListener != null) {
            mOnDoneActionListener.onDone(contactListForReturn);
            // Removes the fragment even if its state has already been saved.
            dismissAllowingStateLoss();
        }

        // Closes the dialog in both cases, including when no listener is set.
        dialogBox.dismiss();
    }
}
