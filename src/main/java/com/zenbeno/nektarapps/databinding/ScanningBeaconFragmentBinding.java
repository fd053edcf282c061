/*
 * Exposes the scanning_beacon_fragment layout through its ConstraintLayout root alone, because no
 * child views are bound. inflate builds the tree, and bind wraps it without any child lookups.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.R;

public final class ScanningBeaconFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ScanningBeaconFragmentBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScanningBeaconFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScanningBeaconFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's own root is returned; when attaching, a non-null
    // parent is needed.
    View root = inflater.inflate(R.layout.scanning_beacon_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScanningBeaconFragmentBinding bind(@NonNull View rootView) {
    // With no children to look up, this null check is the only validation, and it reports the name
    // rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any class other than ConstraintLayout throws ClassCastException.
    return new ScanningBeaconFragmentBinding((ConstraintLayout) rootView);
  }
}
