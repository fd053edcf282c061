/*
 * Binds a layout with a LinearLayout root, also exposed as mainCellLayoutWithSlider, that contains
 * a SeekBar. The inflate overloads inflate the layout and call bind. bind casts the root, requires
 * the seekBar child, and otherwise throws a NullPointerException naming it.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.R;

public final class CellLayoutWithSliderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, because bind passes the cast root for both.
   */
  @NonNull
  public final LinearLayout mainCellLayoutWithSlider;

  @NonNull
  public final SeekBar seekBar;

  private CellLayoutWithSliderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout mainCellLayoutWithSlider, @NonNull SeekBar seekBar) {
    this.rootView = rootView;
    this.mainCellLayoutWithSlider = mainCellLayoutWithSlider;
    this.seekBar = seekBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellLayoutWithSliderBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached with default layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellLayoutWithSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout parameters here. A true attachToParent with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.cell_layout_with_slider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellLayoutWithSliderBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // A non-LinearLayout root throws ClassCastException here, before the SeekBar is checked.
      LinearLayout mainCellLayoutWithSlider = (LinearLayout) rootView;

      // findViewById returns the first view with this id in the root or its descendants.
      SeekBar seekBar = rootView.findViewById(R.id.seekBar);
      if (seekBar == null) {
        id = R.id.seekBar;
        break missingId;
      }

      return new CellLayoutWithSliderBinding((LinearLayout) rootView, mainCellLayoutWithSlider,
          seekBar);
    }
    // With no such child, the message ends in a resource name of the form package:id/seekBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
