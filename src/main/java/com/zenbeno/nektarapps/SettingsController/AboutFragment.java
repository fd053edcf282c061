package com.zenbeno.nektarapps.SettingsController;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.LoginController.NewFeaturesFragment;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarAlertFragment;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarBrowserFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.databinding.AboutViewBinding;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

/**
 * The About screen of the settings: the app version, what is new (every feature of the new
 * features gallery), the permissions the app asks for, the privacy policy on the web host and the
 * open-source licenses.
 */
public class AboutFragment extends NektarAlertFragment<AboutFragment> {
    /**
     * Serves both as the log tag and as the fragment tag handed to NektarBrowserFragment for the
     * privacy policy.
     */
    private static final String TAG = AboutFragment.class.getName();

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the view
     * exists; every use sits in a view callback or a click listener.
     */
    private AboutViewBinding binding;

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = AboutViewBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.toolbar.setTitle(R.string.about_title);
        binding.toolbar.setNavigationIcon(R.drawable.ic_back);
        // Back closes the whole screen; the state-loss variant does not throw if it runs after the
        // state has been saved.
        binding.toolbar.setNavigationOnClickListener(v -> dismissAllowingStateLoss());

        binding.versionTextView.setText(getString(R.string.about_version_text, getVersion()));
        // The year comes from the device clock each time the view is created.
        binding.copyrightTextView.setText(getString(R.string.about_copyright_text, Calendar.getInstance().get(Calendar.YEAR), getString(R.string.app_name)));

        binding.newFeaturesTextView.setOnClickListener(v -> showNewFeatures());
        binding.permissionsTextView.setOnClickListener(v -> showHtmlText(R.string.about_permissions_title, R.raw.android_required_permissions));
        // The address is https, the web hostname and the privacy path joined by a slash.
        binding.privacyPolicyTextView.setOnClickListener(v -> NektarBrowserFragment.openCustomTabsOrFallback(getContext(), getChildFragmentManager(),
                Uri.parse("https://" + UserConstants.getWebHostname() + "/" + getString(R.string.privacy_policy_path)), TAG));
        binding.licensesTextView.setOnClickListener(v -> showAlertDialog(getString(R.string.about_licenses_title), getString(R.string.about_licenses_msg)));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding lets the view hierarchy be collected while the fragment object
        // lives on; a later onCreateView makes a new binding.
        binding = null;
    }

    /**
     * versionName and versionCode, e.g. "9.0.85 (b.207)", as the settings row shows them.
     */
    private String getVersion() {
        try {
            PackageInfo packageInfo = requireContext().getPackageManager().getPackageInfo(requireContext().getPackageName(), 0);
            return packageInfo.versionName + " (b." + packageInfo.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            // Only a missing package lands here; the version row then shows the error text inside
            // the version format in place of the numbers.
            return getString(R.string.error_encountered_text);
        }
    }

    private void showNewFeatures() {
        Bundle arguments = new Bundle();
        // Every feature, seen or not, with a close button instead of skip.
        arguments.putBoolean("showAllFeatures", true);
        NewFeaturesFragment newFeaturesFragment = NewFeaturesFragment.newInstance();
        newFeaturesFragment.setArguments(arguments);
        // Shown through the child manager, so the gallery belongs to this screen rather than to
        // the activity.
        newFeaturesFragment.show(getChildFragmentManager(), "NewFeatures");
    }

    /**
     * Reads the raw resource into one string line by line, renders it as HTML and shows it in a
     * plain dialog; try-with-resources closes the reader and the stream whether or not reading
     * fails.
     */
    private void showHtmlText(int titleResId, int rawResId) {
        try (InputStream inputStream = getResources().openRawResource(rawResId);
             BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            StringBuilder html = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                html.append(line).append('\n');
            }
            // The fromHtml that takes flags exists only from API 24 (N); older releases use the
            // single-argument form.
            CharSequence text = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? Html.fromHtml(html.toString(), Html.FROM_HTML_MODE_LEGACY)
                    : Html.fromHtml(html.toString());
            // A null listener on the positive button means it only closes the dialog.
            new AlertDialog.Builder(requireContext())
                    .setTitle(titleResId)
                    .setMessage(text)
                    .setPositiveButton(R.string.positive_button_text, null)
                    .show();
        } catch (IOException e) {
            // On a read error no dialog appears; the tap only logs.
            Log.e(TAG, "An error occurred reading a raw text. The error is: " + e, e);
        }
    }
}
