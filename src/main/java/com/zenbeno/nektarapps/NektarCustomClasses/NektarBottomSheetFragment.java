/*
 * Shows a list of rows in a bottom-sheet dialog. onCreateDialog inflates a layout, binds views
 * into this fragment, calls buildData, and makes the bound recyclerView the dialog's content.
 * itemsList is the shared state: buildData resets it, and initializeAdapter hands that same list
 * to a RecyclerViewAdapter and routes row clicks to onItemClick. onDestroyView detaches the click
 * support and releases the bindings. The adapter draws section headers, TextItem rows and spacer
 * rows for any other object. The showAlertDialog overloads all funnel into two builders, one
 * taking a layout id and one taking a View.
 */
package com.zenbeno.nektarapps.NektarCustomClasses;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zenbeno.nektarapps.CustomControls.CustomViews.CustomLinkTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomControls.LinearLayoutManager;
import com.zenbeno.nektarapps.CustomDialogsController.TextViewerDialog;
import com.zenbeno.nektarapps.CustomUtils.ItemClickSupport;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;

import java.util.ArrayList;

/**
 * Rows appear only after something calls initializeAdapter, since onCreateDialog itself never sets
 * an adapter.
 */
public abstract class NektarBottomSheetFragment<T extends NektarBottomSheetFragment> extends BottomSheetDialogFragment {
    private static final String TAG = NektarBottomSheetFragment.class.getName();
    /**
     * View type for TextItem rows; headers use 100 and every other object uses 102, so these
     * values must stay distinct.
     */
    static final int TYPE_TEXT = 1;
    public Unbinder unbinder;
    /**
     * Mixed row objects (SectionHeader, TextItem or anything else). The adapter keeps a reference
     * to this same list object, so after initializeAdapter it has to be cleared and refilled, not
     * replaced, or the adapter would keep showing the old list.
     */
    public ArrayList itemsList;
    public RecyclerView recyclerView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.cell_recycler_view, null);
        // Binding comes before buildData so that any override of buildData already sees the bound
        // fields.
        unbinder = ButterKnife.bind(this, view);
        buildData();
        if (recyclerView != null) {
            recyclerView.setPadding(0,0,0,0);
        }
        // The bound recyclerView, not the inflated root, becomes the sheet's content. Its padding
        // is zeroed just before so the rows reach the sheet edges.
        bottomSheetDialog.setContentView(recyclerView);
        return bottomSheetDialog;
    }

    @Override
    public void onDestroyView() {
        // Removes the click support added in initializeAdapter, then releases the ButterKnife
        // bindings; each step is null-checked because either may be unset.
        super.onDestroyView();
        if (recyclerView != null) {
            ItemClickSupport.removeFrom(recyclerView);
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Creates the list on first use and empties it on later calls. Clearing instead of allocating
     * keeps the adapter, which holds the same list object, pointing at current data.
     */
    public void buildData() {
        if (itemsList == null) {
            itemsList = new ArrayList<>();
        } else {
            itemsList.clear();
        }
    }

    public void initializeAdapter() {
        // Does work only while the RecyclerView has no adapter, so repeated calls never attach
        // click support twice. itemsList must be non-null here, because getItemCount calls size on
        // it; buildData guarantees that.
        if (recyclerView != null && recyclerView.getAdapter() == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(linearLayoutManager);
            RecyclerViewAdapter recyclerViewAdapter = new RecyclerViewAdapter(itemsList);
            recyclerView.setAdapter(recyclerViewAdapter);
            ItemClickSupport cs = ItemClickSupport.addTo(recyclerView);
            cs.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                    // The row is looked up in the adapter's list at click time, and that is the
                    // same list as itemsList, so the position indexes straight into itemsList.
                    Object mObject = ((RecyclerViewAdapter) recyclerView.getAdapter()).mList.get(position);
                    NektarBottomSheetFragment.this.onItemClick(mObject, v, position);
                }
            });
        }
    }

    /**
     * A TextItem opens a TextViewerDialog that uses its title as the label and its value as the
     * text. Headers, spacers and any other objects are ignored, and v and position are not used
     * here.
     */
    public void onItemClick(Object mObject, View v, int position) {
        if (mObject instanceof TextItem) {
            TextItem textItem = (TextItem) mObject;
            TextViewerDialog.newInstance().setElementLabel(textItem.title).setValue(textItem.value).show(getChildFragmentManager(), "TextViewerDialog");
        }
    }

    /**
     * Shortest form: the dialog is cancellable, shows the default positive text with no listener,
     * and has no negative button.
     */
    public void showAlertDialog(String title, String message) {
        showAlertDialog(title,message,getString(R.string.positive_button_text),null,null,null);
    }

    /**
     * Same as the two-argument form, but the caller chooses whether the dialog can be cancelled.
     */
    public void showAlertDialog(boolean isCancellable, String title, String message) {
        showAlertDialog(isCancellable, title,message,getString(R.string.positive_button_text),null, null, null);
    }

    /**
     * Always cancellable; forwards to the overload that also takes isCancellable.
     */
    public void showAlertDialog(String title, String message, String positiveText, DialogInterface.OnClickListener onPositiveClickListener, String negativeText, DialogInterface.OnClickListener onNegativeClickListener) {
        showAlertDialog(true, title,message,positiveText,onPositiveClickListener,negativeText,onNegativeClickListener);
    }

    public void showAlertDialog(boolean isCancellable, String title, String message, String positiveText, DialogInterface.OnClickListener onPositiveClickListener, String negativeText, DialogInterface.OnClickListener onNegativeClickListener) {
        // A null literal cannot be an int, so this call resolves to the View overload below with
        // no custom view, not to the layout-id overload.
        showAlertDialog(isCancellable, title, message, null, positiveText, onPositiveClickListener, negativeText, onNegativeClickListener);
    }


    /**
     * messageView is a layout resource id, and -1 means no custom view. A null positiveText still
     * produces a default positive button with no listener, so the dialog always has a positive
     * button. The negative button appears only when negativeText is set. Any Exception or Error
     * raised while building or showing the dialog is logged and not rethrown.
     */
    public void showAlertDialog(boolean isCancellable, String title, String message, int messageView, String positiveText, DialogInterface.OnClickListener onPositiveClickListener, String negativeText, DialogInterface.OnClickListener onNegativeClickListener) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
            alertDialogBuilder.setTitle(title).setCancelable(isCancellable);
            if (message != null) {
                alertDialogBuilder.setMessage(message);
            }
            if (messageView != -1) {
                alertDialogBuilder.setView(messageView);
            }
            if (positiveText != null) {
                alertDialogBuilder.setPositiveButton(positiveText, onPositiveClickListener);
            } else {
                alertDialogBuilder.setPositiveButton(getString(R.string.positive_button_text), null);
            }

            if (negativeText != null) {
                alertDialogBuilder.setNegativeButton(negativeText, onNegativeClickListener);
            }
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } catch (Exception | Error e) {
            Log.e(TAG,"An exception occurred while creating dialog. The exception is as follows: " + e, e);
        }
    }

    /**
     * Follows the same rules as the layout-id overload, except that the custom view is an existing
     * View, added only when it is non-null.
     */
    public void showAlertDialog(boolean isCancelable, String title, String message, View msgView, String positiveText, DialogInterface.OnClickListener onPositiveClickListener, String negativeText, DialogInterface.OnClickListener onNegativeClickListener) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
            alertDialogBuilder.setTitle(title).setCancelable(isCancelable);
            if (message != null) {
                alertDialogBuilder.setMessage(message);
            }
            if (msgView != null) {
                alertDialogBuilder.setView(msgView);
            }
            if (positiveText != null) {
                alertDialogBuilder.setPositiveButton(positiveText, onPositiveClickListener);
            } else {
                alertDialogBuilder.setPositiveButton(getString(R.string.positive_button_text), null);
            }

            if (negativeText != null) {
                alertDialogBuilder.setNegativeButton(negativeText, onNegativeClickListener);
            }
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } catch (Exception | Error e) {
            Log.e(TAG,"An exception occurred while creating dialog. The exception is as follows: " + e, e);
        }
    }

    /**
     * Plain row data. Fields that the shorter constructors leave out stay null, and
     * onBindViewHolder treats null as empty. The adapter picks the view type by class, not by the
     * type field.
     */
    public static class TextItem {
        public int type;
        public String title, description, value;
        public String faIcon;

        public TextItem(String title, String description, String value, String faIcon, int type) {
            this.title = title;
            this.description = description;
            this.value = value;
            this.faIcon = faIcon;
            this.type = type;
        }

        public TextItem(String title, String faIcon, int type) {
            this.title = title;
            this.faIcon = faIcon;
            this.type = type;
        }

        public TextItem(String title, int type) {
            this.title = title;
            this.type = type;
        }
    }

    /**
     * An inner class so it can call the fragment's getContext(). mList is the exact list object
     * passed in, which is itemsList when initializeAdapter creates the adapter.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter {
        ArrayList mList;
        /**
         * Text colors taken from the first header holder created. They are used to reset
         * non-clickable headers after a recycled holder was tinted for a clickable one.
         */
        private ColorStateList defaultHeaderColors;

        public RecyclerViewAdapter(ArrayList mList) {
            this.mList = mList;
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Chooses by runtime class: SectionHeader gives 100, TextItem gives TYPE_TEXT (1), and
            // anything else, null included, gives 102, which is drawn as a spacer.
            Object mObject = mList.get(position);
            if (mObject instanceof SectionHeader) {
                return 100;
            } else if (mObject instanceof TextItem) {
                return TYPE_TEXT;
            } else {
                return 102;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder baseViewHolder = null;
            View v = null;
            if (viewType == 100) {
                v = LayoutInflater.from(getContext().getApplicationContext()).inflate(R.layout.cell_section_header, parent, false);
                // Header rows are at least 56dp tall, keep their original letter case, use text
                // size 16, and are centred vertically.
                baseViewHolder = new SectionHeaderViewHolder<>(v).setItemViewMinHeight(HelperFunctions.dpToPixels(56)).setHeaderAllCaps(false).setHeaderTextSize(16f);
                ((SectionHeaderViewHolder)baseViewHolder).mainHeaderLayout.setGravity(Gravity.CENTER_VERTICAL);
                // Captured only once, from the first header holder and before any bind has changed
                // its color.
                if (defaultHeaderColors == null) {
                    defaultHeaderColors = ((SectionHeaderViewHolder)baseViewHolder).headerLabel.getTextColors();
                }
            } else if (viewType == TYPE_TEXT) {
                v = LayoutInflater.from(getContext().getApplicationContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);
                // Text rows hide the end icon with INVISIBLE, so it still takes its space. They
                // use a selector background for press feedback, have a minimum height of 48dp and
                // a bold title, and get 16dp horizontal padding on the title and caption.
                baseViewHolder = new TitleDescDisclosureViewHolder<>(v).setEndIconVisibility(View.INVISIBLE).setItemViewBackground(R.drawable.cell_selector).setItemViewMinHeight(HelperFunctions.dpToPixels(48)).setTitleViewTypeface(Typeface.DEFAULT_BOLD);
                int paddingValue = HelperFunctions.dpToPixels(16);
                ((TitleDescDisclosureViewHolder)baseViewHolder).titleView.setPadding(paddingValue, 0, paddingValue, 0);
                ((TitleDescDisclosureViewHolder)baseViewHolder).captionView.setPadding(paddingValue, 0, paddingValue, 0);
            } else {
                // Every remaining view type, including 102, inflates a spacer, and
                // onBindViewHolder binds no data into it.
                v = LayoutInflater.from(getContext().getApplicationContext()).inflate(R.layout.cell_section_spacer, parent, false);
                baseViewHolder = new SectionSpacerViewHolder<>(v);
            }
            return baseViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The type is recomputed from the list so the casts below match the holder that
            // onCreateViewHolder built for the same type. Spacer rows match neither branch and
            // bind nothing.
            final int itemType = getItemViewType(position);
            if (itemType == 100) {
                SectionHeader sectionHeader = (SectionHeader) mList.get(position);
                SectionHeaderViewHolder sectionHeaderViewHolder = (SectionHeaderViewHolder) holder;
                CustomLinkTextView headerLabel = sectionHeaderViewHolder.headerLabel;
                headerLabel.setFormattedText(sectionHeader.headerName);
                // Clickable headers are tinted blue. Non-clickable ones go back to the captured
                // default, so a recycled holder loses any earlier tint.
                if (sectionHeader.isClickable) {
                    headerLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.blueHighlight));
                } else if (defaultHeaderColors != null) {
                    headerLabel.setTextColor(defaultHeaderColors);
                }
                // A null description and an empty one are treated alike: the label's text is
                // cleared and the label is hidden.
                if (sectionHeader.headerDescription != null && !sectionHeader.headerDescription.isEmpty()) {
                    sectionHeaderViewHolder.setDescriptionVisibility(View.VISIBLE);
                    sectionHeaderViewHolder.descriptionLabel.setText(sectionHeader.headerDescription);
                } else {
                    sectionHeaderViewHolder.descriptionLabel.setText(null);
                    sectionHeaderViewHolder.setDescriptionVisibility(View.GONE);
                }
            } else if (itemType == TYPE_TEXT) {
                TextItem textItem = (TextItem) mList.get(position);
                TitleDescDisclosureViewHolder viewHolder = (TitleDescDisclosureViewHolder) holder;
                FontAwesomeTextView mIconView = viewHolder.startFaIconView;
                // A null or empty title leaves its view as it is; a null or empty icon, description
                // or value clears its view. The caption becomes visible only when there is a
                // description.
                if (textItem.faIcon != null && !textItem.faIcon.isEmpty()) {
                    mIconView.setText(textItem.faIcon);
                    mIconView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
                } else {
                    mIconView.setText(null);
                }
                if (textItem.title != null && !textItem.title.isEmpty()) {
                    viewHolder.titleView.setText(textItem.title);
                }
                if (textItem.description != null && !textItem.description.isEmpty()) {
                    viewHolder.captionView.setText(textItem.description);
                    viewHolder.setCaptionViewVisibility(View.VISIBLE);
                } else {
                    viewHolder.captionView.setText(null);
                    viewHolder.setCaptionViewVisibility(View.GONE);
                }
                if (textItem.value != null && !textItem.value.isEmpty()) {
                    viewHolder.valueView.setText(textItem.value);
                } else {
                    viewHolder.valueView.setText(null);
                }
            }
        }
    }
}
