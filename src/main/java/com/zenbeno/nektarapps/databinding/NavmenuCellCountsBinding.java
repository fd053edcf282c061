/*
 * Binds the menu cell counts layout: a frame and a linear container, two auto-resizing count
 * labels and a progress bar under a RelativeLayout root. inflate builds the tree and passes it to
 * bind. bind resolves the five children by id in field order and constructs the binding only when
 * all are found. If any is missing, it throws naming the first missing id.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.CustomControls.CustomViews.AutoResizeTextViewClasses.AutoResizeTextView;
import com.zenbeno.nektarapps.R;

public final class NavmenuCellCountsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout mainCountLayout;

  @NonNull
  public final AutoResizeTextView menuChoiceCount;

  @NonNull
  public final AutoResizeTextView menuChoiceCount2;

  @NonNull
  public final LinearLayout menuCountLayout;

  /**
   * Located by the id progressBar2, which, unlike the other ids here, is not in snake case; the
   * field name follows it as it stands.
   */
  @NonNull
  public final ProgressBar progressBar2;

  private NavmenuCellCountsBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout mainCountLayout, @NonNull AutoResizeTextView menuChoiceCount,
      @NonNull AutoResizeTextView menuChoiceCount2, @NonNull LinearLayout menuCountLayout,
      @NonNull ProgressBar progressBar2) {
    this.rootView = rootView;
    this.mainCountLayout = mainCountLayout;
    this.menuChoiceCount = menuChoiceCount;
    this.menuChoiceCount2 = menuChoiceCount2;
    this.menuCountLayout = menuCountLayout;
    this.progressBar2 = progressBar2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavmenuCellCountsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so parent only supplies layout parameters, then adds the root when
   * asked; true with a null parent fails at addView.
   */
  @NonNull
  public static NavmenuCellCountsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.navmenu_cell_counts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavmenuCellCountsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups stop at the first null, leaving id set to that child's id; if menu_choice_count2 is
    // absent but menu_choice_count exists, the message names menu_choice_count2.
    missingId: {
      id = R.id.main_count_layout;
      FrameLayout mainCountLayout = rootView.findViewById(id);
      if (mainCountLayout == null) {
        break missingId;
      }

      id = R.id.menu_choice_count;
      AutoResizeTextView menuChoiceCount = rootView.findViewById(id);
      if (menuChoiceCount == null) {
        break missingId;
      }

      id = R.id.menu_choice_count2;
      AutoResizeTextView menuChoiceCount2 = rootView.findViewById(id);
      if (menuChoiceCount2 == null) {
        break missingId;
      }

      id = R.id.menu_count_layout;
      LinearLayout menuCountLayout = rootView.findViewById(id);
      if (menuCountLayout == null) {
        break missingId;
      }

      id = R.id.progressBar2;
      ProgressBar progressBar2 = rootView.findViewById(id);
      if (progressBar2 == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed; the RelativeLayout cast here throws
      // ClassCastException for any other root type.
      return new NavmenuCellCountsBinding((RelativeLayout) rootView, mainCountLayout,
          menuChoiceCount, menuChoiceCount2, menuCountLayout, progressBar2);
    }
    // Reached only through a break; converts the failing numeric id into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
