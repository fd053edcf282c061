/*
 * Binds the fragment_dialog_text layout, a LinearLayout root holding a ScrollView and a
 * CustomLinkTextView preview, to two final fields. Both inflate overloads end in bind. bind
 * resolves both children by id and returns a binding only when both exist, so neither field is
 * ever null.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.CustomControls.CustomViews.CustomLinkTextView;
import com.zenbeno.nektarapps.R;

public final class FragmentDialogTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomLinkTextView previewTextView;

  @NonNull
  public final ScrollView scrollView;

  private FragmentDialogTextBinding(@NonNull LinearLayout rootView,
      @NonNull CustomLinkTextView previewTextView, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.previewTextView = previewTextView;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogTextBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root receives no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. The optional addView below does, and it needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_dialog_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogTextBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be reported by name.
    int id;
    // preview_text_view is checked before scroll_view, so if both are missing the error names
    // preview_text_view.
    missingId: {
      id = R.id.preview_text_view;
      // If the view with this id is not a CustomLinkTextView, the generic findViewById assignment
      // throws ClassCastException instead of reaching the error below.
      CustomLinkTextView previewTextView = rootView.findViewById(id);
      if (previewTextView == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException for a root that is not a LinearLayout.
      return new FragmentDialogTextBinding((LinearLayout) rootView, previewTextView, scrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
