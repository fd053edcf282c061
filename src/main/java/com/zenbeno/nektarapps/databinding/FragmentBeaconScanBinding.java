/*
 * Binds the fragment_beacon_scan layout, which has a ConstraintLayout root, to five final fields:
 * a title, a caption, a second caption that is a CustomLinkTextView, a FrameLayout container and a
 * bottom button. Both inflate overloads end in bind, which resolves every child by id in one pass.
 * A binding is created only when all five are found. Otherwise bind throws NullPointerException
 * naming the first missing id, so a returned instance never has null fields.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.CustomControls.CustomViews.CustomLinkTextView;
import com.zenbeno.nektarapps.R;

public final class FragmentBeaconScanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton bottomButton;

  @NonNull
  public final CustomLinkTextView caption2TextView;

  @NonNull
  public final TextView captionTextView;

  @NonNull
  public final FrameLayout middleLayout;

  @NonNull
  public final TextView titleTextView;

  private FragmentBeaconScanBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton bottomButton, @NonNull CustomLinkTextView caption2TextView,
      @NonNull TextView captionTextView, @NonNull FrameLayout middleLayout,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.bottomButton = bottomButton;
    this.caption2TextView = caption2TextView;
    this.captionTextView = captionTextView;
    this.middleLayout = middleLayout;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBeaconScanBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the root is neither attached nor given layout
    // params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBeaconScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never done by the inflater. It is done by the explicit addView, so
    // attachToParent true with a null parent fails there with NullPointerException.
    View root = inflater.inflate(R.layout.fragment_beacon_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBeaconScanBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be reported by name.
    int id;
    // The check order is bottom_button, caption2_text_view, caption_text_view, middle_layout,
    // title_text_view. If the layout lacks both captions, the message names caption2_text_view.
    missingId: {
      id = R.id.bottom_button;
      AppCompatButton bottomButton = rootView.findViewById(id);
      if (bottomButton == null) {
        break missingId;
      }

      id = R.id.caption2_text_view;
      // findViewById is generic, so if the view with this id is not a CustomLinkTextView the
      // assignment throws ClassCastException instead of taking the missing-view path.
      CustomLinkTextView caption2TextView = rootView.findViewById(id);
      if (caption2TextView == null) {
        break missingId;
      }

      id = R.id.caption_text_view;
      TextView captionTextView = rootView.findViewById(id);
      if (captionTextView == null) {
        break missingId;
      }

      id = R.id.middle_layout;
      FrameLayout middleLayout = rootView.findViewById(id);
      if (middleLayout == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if bind is given a view that is not a
      // ConstraintLayout.
      return new FragmentBeaconScanBinding((ConstraintLayout) rootView, bottomButton,
          caption2TextView, captionTextView, middleLayout, titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
