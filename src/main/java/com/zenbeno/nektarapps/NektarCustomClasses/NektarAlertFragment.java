/*
 * A base dialog fragment that opens the private "NEKTAR" SharedPreferences, builds alert dialogs
 * and checks whether the network can be reached. The simpler showAlertDialog overloads fill in
 * defaults and forward down to the version that takes a View. The one that takes a layout id is
 * separate and is only reached when called directly. show catches exceptions, and dismiss and
 * cancel call an optional OnDismissListener at most once before it is cleared. onDetach drops the
 * listener without calling it.
 */
package com.zenbeno.nektarapps.NektarCustomClasses;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Functions.ReachabilityTest;
import com.zenbeno.nektarapps.R;

public class NektarAlertFragment<T extends NektarAlertFragment> extends AppCompatDialogFragment {
    private static final String TAG = NektarAlertFragment.class.getName();
    /**
     * Null until onCreate runs; subclasses read it from their own onCreate after calling super.
     */
    public SharedPreferences sharedPrefs;

    protected OnDismissListener onDismissListener;

    public NektarAlertFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setRetainInstance keeps this fragment instance alive across configuration changes
        // instead of recreating it.
        setStyle(STYLE_NO_TITLE, R.style.AppTheme);
        sharedPrefs = getContext().getSharedPreferences("NEKTAR", Context.MODE_PRIVATE);
        setRetainInstance(true);
    }

    @Override
    public void onDetach() {
        // Cleared without being called, so a listener tied to the old host is not kept after
        // detach.
        if (onDismissListener != null){
            onDismissListener = null;
        }
        super.onDetach();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back-press or outside-touch cancellation also notifies the listener.
        triggerOnDismissListener();
        super.onCancel(dialog);
    }

    public boolean isNetworkReachable() {
        // True only for "Success", ignoring case, so the "Failed" returned on any exception gives
        // false.
        if(getNetworkReachabilityString().equalsIgnoreCase("Success")) {
            return true;
        }
        return false;
    }

    public String getNetworkReachabilityString() {
        try {
            AsyncTask task = new ReachabilityTest(getContext()).execute();
            // get() blocks the calling thread until ReachabilityTest finishes; interruption or
            // task failure is turned into "Failed".
            return (String) task.get();
        } catch (Exception e) {
            return "Failed";
        }
    }

    public void showAlertDialog(String title, String message) {
        // Defaults: cancelable, OK button with no listener, no negative button.
        showAlertDialog(title, message, getString(R.string.positive_button_text), null, null, null);
    }

    public void showAlertDialog(boolean isIgnorable, String title, String message) {
        showAlertDialog(isIgnorable, title, message, getString(R.string.positive_button_text), null, null, null);
    }

    public void showAlertDialog(String title, String message, String positiveButtonText, DialogInterface.OnClickListener onPositiveButtonClickListener, String negativeButtonText, DialogInterface.OnClickListener onNegativeButtonClickListener) {
        showAlertDialog(true, title, message, positiveButtonText, onPositiveButtonClickListener, negativeButtonText, onNegativeButtonClickListener);
    }

    public void showAlertDialog(boolean isIgnorable, String title, String message, String positiveButtonText, DialogInterface.OnClickListener onPositiveButtonClickListener, String negativeButtonText, DialogInterface.OnClickListener onNegativeButtonClickListener) {
        // A null literal cannot be an int, so this call always resolves to the View overload
        // below.
        showAlertDialog(isIgnorable, title, message, null, positiveButtonText, onPositiveButtonClickListener, negativeButtonText, onNegativeButtonClickListener);
    }

    /**
     * A layout of -1 means no custom view; any Exception or Error while building or showing is
     * logged and swallowed, so callers get no signal.
     */
    public void showAlertDialog(boolean isIgnorable, String title, String message, int layout, String positiveButtonText, DialogInterface.OnClickListener onPositiveButtonClickListener, String negativeButtonText, DialogInterface.OnClickListener onNegativeButtonClickListener) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(title).setCancelable(isIgnorable);
            if (message != null) {
                builder.setMessage(message);
            }
            if(layout != -1) {
                builder.setView(layout);
            }
            // The dialog always has a positive button: null text gets the default label with a
            // null listener, so the button only closes the dialog.
            if (positiveButtonText != null) {
                builder.setPositiveButton(positiveButtonText, onPositiveButtonClickListener);
            } else {
                builder.setPositiveButton(getString(R.string.positive_button_text), null);
            }
            if (negativeButtonText != null) {
                builder.setNegativeButton(negativeButtonText, onNegativeButtonClickListener);
            }
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception | Error e) {
            Log.e(TAG, "An exception occurred while creating dialog. The exception is as follows: " + e, e);
        }
    }

    public void showAlertDialog(boolean isIgnorable, String title, String message, View view, String positiveButtonText, DialogInterface.OnClickListener onPositiveButtonClickListener, String negativeButtonText, DialogInterface.OnClickListener onNegativeButtonClickListener) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(title).setCancelable(isIgnorable);
            if (message != null) {
                builder.setMessage(message);
            }
            if(view != null) {
                builder.setView(view);
            }
            if (positiveButtonText != null) {
                builder.setPositiveButton(positiveButtonText, onPositiveButtonClickListener);
            } else {
                builder.setPositiveButton(getString(R.string.positive_button_text), null);
            }
            if (negativeButtonText != null) {
                builder.setNegativeButton(negativeButtonText, onNegativeButtonClickListener);
            }
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception | Error e) {
            Log.e(TAG, "An exception occurred while creating dialog. The exception is as follows: " + e, e);
        }
    }

    /**
     * Same construction with a neutral button instead of a negative one and no custom view.
     */
    public void showAlertDialogWithNeutral(boolean isIgnorable, String title, String message, String positiveButtonText, DialogInterface.OnClickListener onPositiveButtonClickListener, String neutralButtonText, DialogInterface.OnClickListener onNeutralButtonClickListener) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(title).setCancelable(isIgnorable);
            if (message != null) {
                builder.setMessage(message);
            }
            if (positiveButtonText != null) {
                builder.setPositiveButton(positiveButtonText, onPositiveButtonClickListener);
            } else {
                builder.setPositiveButton(getString(R.string.positive_button_text), null);
            }
            if (neutralButtonText != null) {
                builder.setNeutralButton(neutralButtonText, onNeutralButtonClickListener);
            }
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception | Error e) {
            Log.e(TAG, "An exception occurred while creating dialog. The exception is as follows: " + e, e);
        }
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        // Replaces any earlier listener, so only the last one set is called.
        this.onDismissListener = onDismissListener;
    }


    @Override
    public void dismiss() {
        // The listener runs before the fragment is actually dismissed.
        triggerOnDismissListener();
        super.dismiss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        triggerOnDismissListener();
        super.dismissAllowingStateLoss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Failures, for example showing after the state has been saved, are only printed, so the
        // dialog just does not appear.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        try {
            return super.show(transaction, tag);
        } catch (Exception e) {
            Log.e(TAG, "An exception occurred while showing dialog. The exception is as follows: " + e, e);
        }
        // -1 is returned in place of a transaction id when showing failed.
        return -1;
    }

    public void triggerOnDismissListener() {
        if(onDismissListener != null) {
            onDismissListener.onDismiss();
            // Clearing after the call stops a second call when both cancel and dismiss run for the
            // same close.
            onDismissListener = null;
        }
    }


    public interface OnDismissListener {

        void onDismiss();
    }
}
