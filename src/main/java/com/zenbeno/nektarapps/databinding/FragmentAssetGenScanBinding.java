/*
 * Binds the fragment_asset_gen_scan layout, a RelativeLayout holding an edit text and a generate
 * button, to two final fields. inflate creates the views and hands them to bind. bind resolves
 * both children by id and either returns a binding with both set or throws NullPointerException
 * naming the first child it could not find.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.R;

public final class FragmentAssetGenScanBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatEditText editText;

  @NonNull
  public final AppCompatButton generateButton;

  private FragmentAssetGenScanBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatEditText editText, @NonNull AppCompatButton generateButton) {
    this.rootView = rootView;
    this.editText = editText;
    this.generateButton = generateButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAssetGenScanBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no parent-derived layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAssetGenScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Adding happens in the branch below, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_asset_gen_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAssetGenScanBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be reported by name.
    int id;
    // edit_text is checked before generate_button, so if both are absent the error names
    // edit_text.
    missingId: {
      id = R.id.edit_text;
      AppCompatEditText editText = rootView.findViewById(id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.generate_button;
      AppCompatButton generateButton = rootView.findViewById(id);
      if (generateButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException when bind receives a root that is not a RelativeLayout.
      return new FragmentAssetGenScanBinding((RelativeLayout) rootView, editText, generateButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
