/*
 * Builds an alert dialog around the inflated code layout. The code reaches the finished listener
 * only through the Done button. The listener is a plain field set after newInstance, and with none
 * set, Done just closes the dialog.
 */
package com.zenbeno.nektarapps.CustomDialogsController;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.zenbeno.nektarapps.NektarCustomClasses.NektarAlertFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.databinding.TwoFactorAuthBinding;

/**
 * Asks for the two-factor authentication code. Done hands the typed code to the finished
 * listener; Cancel, or closing the dialog otherwise, calls the dismiss listener instead.
 */
public class TwoFactorAuthDialog extends NektarAlertFragment<TwoFactorAuthDialog> {

    public interface OnFinishedListener {
        void onFinished(String code);
    }

    private OnFinishedListener onFinishedListener;

    public TwoFactorAuthDialog() {
    }

    public static TwoFactorAuthDialog newInstance() {
        return new TwoFactorAuthDialog();
    }

    public void setOnFinishedListener(OnFinishedListener onFinishedListener) {
        this.onFinishedListener = onFinishedListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        TwoFactorAuthBinding binding = TwoFactorAuthBinding.inflate(LayoutInflater.from(requireContext()));

        // Cancel calls the inherited triggerOnDismissListener rather than the finished listener.
        return new AlertDialog.Builder(requireContext())
                .setTitle("Two-factor authentication")
                .setMessage("Enter the verification code that was sent to you.")
                .setView(binding.getRoot())
                .setPositiveButton(R.string.done_button_text, (dialog, which) -> {
                    // Read when Done is tapped, not when the dialog is built, so it holds what was
                    // typed.
                    CharSequence code = binding.editText1.getText();
                    if (onFinishedListener != null) {
                        // The code is trimmed, and null text gives an empty string rather than
                        // null.
                        onFinishedListener.onFinished(code == null ? "" : code.toString().trim());
                    }
                })
                .setNegativeButton(R.string.negative_button_text, (dialog, which) -> triggerOnDismissListener())
                .create();
    }
}
