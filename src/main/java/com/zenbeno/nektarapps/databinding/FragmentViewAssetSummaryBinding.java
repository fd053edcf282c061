/*
 * Binds the asset summary layout, which exposes no child views, only its RelativeLayout root.
 * inflate builds the tree from R.layout.fragment_view_asset_summary, and bind only checks and
 * casts that root.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.R;

public final class FragmentViewAssetSummaryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private FragmentViewAssetSummaryBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentViewAssetSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentViewAssetSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, supplies layout parameters only; addView below attaches when the flag
    // is set and throws if the parent is null.
    View root = inflater.inflate(R.layout.fragment_view_asset_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentViewAssetSummaryBinding bind(@NonNull View rootView) {
    // With no ids to look up, the root itself is the only thing bind checks. A null passed despite
    // the annotation throws with the message "rootView" instead of failing later.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a RelativeLayout throws a ClassCastException here.
    return new FragmentViewAssetSummaryBinding((RelativeLayout) rootView);
  }
}
