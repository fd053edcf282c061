/*
 * Gives typed access to a footer layout whose RelativeLayout root contains two LinearLayout button
 * sets, a Space, and enter, scan and search buttons. Each inflate overload ends in bind. bind
 * casts the root and then checks six children by id in a fixed order, stopping at the first one
 * that is absent. The root is kept both as rootView for getRoot and as buttonGroup. Every field is
 * final and set once by the private constructor.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.R;

/**
 * Binding for the Scan and Enter buttons.
 */
public final class CellFooterScanAndEnterButtonsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout buttonGroup;

  @NonNull
  public final LinearLayout buttonSet1;

  @NonNull
  public final LinearLayout buttonSet2;

  @NonNull
  public final Space dummy;

  @NonNull
  public final Button enterButton;

  @NonNull
  public final Button scanButton;

  @NonNull
  public final Button searchButton;

  /**
   * Private, so the only instances are the ones bind makes after every required view has been
   * found.
   */
  private CellFooterScanAndEnterButtonsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout buttonGroup, @NonNull LinearLayout buttonSet1,
      @NonNull LinearLayout buttonSet2, @NonNull Space dummy, @NonNull Button enterButton,
      @NonNull Button scanButton, @NonNull Button searchButton) {
    this.rootView = rootView;
    this.buttonGroup = buttonGroup;
    this.buttonSet1 = buttonSet1;
    this.buttonSet2 = buttonSet2;
    this.dummy = dummy;
    this.enterButton = enterButton;
    this.scanButton = scanButton;
    this.searchButton = searchButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellFooterScanAndEnterButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching; the caller decides where getRoot is placed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellFooterScanAndEnterButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout parameters here. Passing true for attachToParent
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.cell_footer_scan_and_enter_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellFooterScanAndEnterButtonsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // A root of any type other than RelativeLayout throws ClassCastException here, before the
      // button checks run.
      RelativeLayout buttonGroup = (RelativeLayout) rootView;

      // Lookups run in declaration order, so when several views are missing the earliest is
      // reported. For example, with button_set_2 and scan_button both absent, the message names
      // button_set_2.
      id = R.id.button_set_1;
      LinearLayout buttonSet1 = rootView.findViewById(id);
      if (buttonSet1 == null) {
        break missingId;
      }

      id = R.id.button_set_2;
      LinearLayout buttonSet2 = rootView.findViewById(id);
      if (buttonSet2 == null) {
        break missingId;
      }

      id = R.id.dummy;
      Space dummy = rootView.findViewById(id);
      if (dummy == null) {
        break missingId;
      }

      id = R.id.enter_button;
      Button enterButton = rootView.findViewById(id);
      if (enterButton == null) {
        break missingId;
      }

      id = R.id.scan_button;
      Button scanButton = rootView.findViewById(id);
      if (scanButton == null) {
        break missingId;
      }

      id = R.id.search_button;
      Button searchButton = rootView.findViewById(id);
      if (searchButton == null) {
        break missingId;
      }

      // Reached only when all six lookups returned views, which keeps the NonNull promise on every
      // field.
      return new CellFooterScanAndEnterButtonsBinding((RelativeLayout) rootView, buttonGroup,
          buttonSet1, buttonSet2, dummy, enterButton, scanButton, searchButton);
    }
    // getResourceName turns the integer id into a readable name of the form package:id/entry for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
