/*
 * Binds a layout whose RelativeLayout root, also exposed as buttonGroup, contains one scan button.
 * The inflate overloads build the view tree and hand it to bind. bind throws a
 * NullPointerException naming scan_button if that child cannot be found.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.R;

public final class CellFooterScanButtonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout buttonGroup;

  @NonNull
  public final Button scanButton;

  private CellFooterScanButtonBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout buttonGroup, @NonNull Button scanButton) {
    this.rootView = rootView;
    this.buttonGroup = buttonGroup;
    this.scanButton = scanButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellFooterScanButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the inflated root detached and with default layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellFooterScanButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens separately from inflation, so a true attachToParent requires a non-null
    // parent for addView.
    View root = inflater.inflate(R.layout.cell_footer_scan_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellFooterScanButtonBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Throws ClassCastException before the lookup if the root is not a RelativeLayout.
      RelativeLayout buttonGroup = (RelativeLayout) rootView;

      id = R.id.scan_button;
      // findViewById checks the root and then its descendants, so a scan_button nested at any
      // depth is found.
      Button scanButton = rootView.findViewById(id);
      if (scanButton == null) {
        break missingId;
      }

      return new CellFooterScanButtonBinding((RelativeLayout) rootView, buttonGroup, scanButton);
    }
    // With no scan_button anywhere in the tree, id still holds R.id.scan_button, and the message
    // ends in package:id/scan_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
