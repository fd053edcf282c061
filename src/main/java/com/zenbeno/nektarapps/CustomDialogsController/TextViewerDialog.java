/*
 * The label and the text travel in the fragment's arguments bundle: the chained setters write into
 * it and onCreateDialog reads it back, so both survive recreation of the fragment. The setters
 * need the bundle that newInstance attaches and must run before the dialog is created.
 */
package com.zenbeno.nektarapps.CustomDialogsController;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.zenbeno.nektarapps.CustomUtils.Utils.HtmlUtils;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarAlertFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.databinding.FragmentDialogTextBinding;

/**
 * Dialog that shows a label as its title and a text, which may hold HTML and links, in a scroll
 * view. The arguments are "elementLabel" and "value". A dialog that is not cancelable has no
 * button and cannot be closed.
 */
public class TextViewerDialog extends NektarAlertFragment<TextViewerDialog> {
    private static final String ARG_ELEMENT_LABEL = "elementLabel";
    private static final String ARG_VALUE = "value";

    /**
     * The framework recreates fragments through this no-argument constructor.
     */
    public TextViewerDialog() {
    }

    public static TextViewerDialog newInstance() {
        return newInstance(new Bundle());
    }

    public static TextViewerDialog newInstance(Bundle args) {
        TextViewerDialog dialog = new TextViewerDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public TextViewerDialog setElementLabel(String elementLabel) {
        // requireArguments throws IllegalStateException when the fragment has no arguments, as
        // after the bare constructor.
        requireArguments().putString(ARG_ELEMENT_LABEL, elementLabel);
        return this;
    }

    public TextViewerDialog setValue(String value) {
        requireArguments().putString(ARG_VALUE, value);
        return this;
    }

    public TextViewerDialog setIsCancelable(boolean isCancelable) {
        setCancelable(isCancelable);
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        FragmentDialogTextBinding binding = FragmentDialogTextBinding.inflate(LayoutInflater.from(requireContext()));
        String value = args.getString(ARG_VALUE);
        // Only non-blank text is handed to the preview view; blank or missing text leaves the view
        // as inflated.
        if (value != null && !value.trim().isEmpty()) {
            binding.previewTextView.gatherLinksForText(value);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(HtmlUtils.getPlainText(args.getString(ARG_ELEMENT_LABEL)))
                .setView(binding.getRoot());
        // The button is added only for cancelable dialogs; with a null listener, a tap simply
        // closes the dialog.
        if (isCancelable()) {
            builder.setPositiveButton(R.string.positive_button_text, null);
        }
        return builder.create();
    }
}
