/*
 * Binds a navigation menu cell: an active indicator, an icon-font view and an auto-resizing label
 * under a RelativeLayout root. bind checks the three children in order and builds the binding only
 * when all are present. Otherwise it throws with the resource name of the first id it failed to
 * find.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.CustomControls.CustomViews.AutoResizeTextViewClasses.AutoResizeTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.R;

public final class NavmenuCellBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as plain View, so bind accepts whatever view class carries this id.
   */
  @NonNull
  public final View activeIndicator;

  @NonNull
  public final FontAwesomeTextView menuChoiceIcon;

  @NonNull
  public final AutoResizeTextView menuChoiceLabel;

  private NavmenuCellBinding(@NonNull RelativeLayout rootView, @NonNull View activeIndicator,
      @NonNull FontAwesomeTextView menuChoiceIcon,
      @NonNull AutoResizeTextView menuChoiceLabel) {
    this.rootView = rootView;
    this.activeIndicator = activeIndicator;
    this.menuChoiceIcon = menuChoiceIcon;
    this.menuChoiceLabel = menuChoiceLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavmenuCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached so parent only provides layout parameters, then attaches when asked;
   * attachToParent true with a null parent fails at addView.
   */
  @NonNull
  public static NavmenuCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.navmenu_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavmenuCellBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each id is stored before its lookup, so a null result breaks out with id naming that child;
    // for example, a missing menu_choice_icon leaves id as R.id.menu_choice_icon.
    missingId: {
      id = R.id.active_indicator;
      View activeIndicator = rootView.findViewById(id);
      if (activeIndicator == null) {
        break missingId;
      }

      id = R.id.menu_choice_icon;
      FontAwesomeTextView menuChoiceIcon = rootView.findViewById(id);
      if (menuChoiceIcon == null) {
        break missingId;
      }

      id = R.id.menu_choice_label;
      AutoResizeTextView menuChoiceLabel = rootView.findViewById(id);
      if (menuChoiceLabel == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a non-RelativeLayout root fails here
      // with ClassCastException.
      return new NavmenuCellBinding((RelativeLayout) rootView, activeIndicator, menuChoiceIcon,
          menuChoiceLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
