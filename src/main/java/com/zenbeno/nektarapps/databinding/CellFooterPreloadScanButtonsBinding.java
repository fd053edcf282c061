/*
 * Gives typed, final references to a footer layout whose LinearLayout root holds a clear-preload
 * button, a send-to-preload button, a label and a Space. Both inflate overloads build the view
 * tree and then call bind. A caller holding an existing root can call bind directly. bind looks up
 * each required child by id and creates the instance only when all four are found. The root is
 * stored twice, as rootView for getRoot and as buttonGroup, so both fields refer to the same view.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.R;

/**
 * Binding for the Preload scans buttons.
 */
public final class CellFooterPreloadScanButtonsBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as buttonGroup because bind passes the cast root
   * for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout buttonGroup;

  @NonNull
  public final Button clearPreloadButton;

  @NonNull
  public final Space dummy;

  @NonNull
  public final TextView preloadedLabel;

  @NonNull
  public final Button sendToPreloadButton;

  private CellFooterPreloadScanButtonsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout buttonGroup, @NonNull Button clearPreloadButton, @NonNull Space dummy,
      @NonNull TextView preloadedLabel, @NonNull Button sendToPreloadButton) {
    this.rootView = rootView;
    this.buttonGroup = buttonGroup;
    this.clearPreloadButton = clearPreloadButton;
    this.dummy = dummy;
    this.preloadedLabel = preloadedLabel;
    this.sendToPreloadButton = sendToPreloadButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellFooterPreloadScanButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching, so the root keeps default layout parameters and the
    // caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellFooterPreloadScanButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout parameters are made for that container;
    // attaching is a separate step. A true attachToParent therefore needs a non-null parent,
    // because addView is called on it.
    View root = inflater.inflate(R.layout.cell_footer_preload_scan_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellFooterPreloadScanButtonsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Casting the root throws ClassCastException if the layout's root is not a LinearLayout, and
      // this happens before any child is checked.
      LinearLayout buttonGroup = (LinearLayout) rootView;

      // Because id is set before each lookup, it always names the view being checked when a break
      // happens.
      id = R.id.clear_preload_button;
      Button clearPreloadButton = rootView.findViewById(id);
      if (clearPreloadButton == null) {
        break missingId;
      }

      id = R.id.dummy;
      Space dummy = rootView.findViewById(id);
      if (dummy == null) {
        break missingId;
      }

      id = R.id.preloaded_label;
      TextView preloadedLabel = rootView.findViewById(id);
      if (preloadedLabel == null) {
        break missingId;
      }

      id = R.id.send_to_preload_button;
      Button sendToPreloadButton = rootView.findViewById(id);
      if (sendToPreloadButton == null) {
        break missingId;
      }

      return new CellFooterPreloadScanButtonsBinding((LinearLayout) rootView, buttonGroup,
          clearPreloadButton, dummy, preloadedLabel, sendToPreloadButton);
    }
    // For example, if send_to_preload_button is absent, the first three lookups succeed, id holds
    // R.id.send_to_preload_button, and the message ends in a name of the form
    // package:id/send_to_preload_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
