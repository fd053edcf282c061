/*
 * Binds the near-me range menu: a label, a SeekBar and an icon-font search button under a
 * RelativeLayout root. inflate creates the tree and delegates to bind. bind finds the three
 * children in order and returns the binding only if all exist, otherwise throwing with the first
 * missing id's resource name.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.R;

public final class MenuAssetsNearMeSeekBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView rangeLabel;

  @NonNull
  public final SeekBar rangeSlider;

  @NonNull
  public final FontAwesomeTextView searchButton;

  private MenuAssetsNearMeSeekBarBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView rangeLabel, @NonNull SeekBar rangeSlider,
      @NonNull FontAwesomeTextView searchButton) {
    this.rootView = rootView;
    this.rangeLabel = rangeLabel;
    this.rangeSlider = rangeSlider;
    this.searchButton = searchButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuAssetsNearMeSeekBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so parent only shapes layout parameters, then attaches when asked;
   * true with a null parent fails at addView.
   */
  @NonNull
  public static MenuAssetsNearMeSeekBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.menu_assets_near_me_seek_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuAssetsNearMeSeekBarBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Order matters for the error: with both range_label and search_button absent, the first break
    // fires at range_label, so only that name is reported.
    missingId: {
      id = R.id.range_label;
      TextView rangeLabel = rootView.findViewById(id);
      if (rangeLabel == null) {
        break missingId;
      }

      id = R.id.range_slider;
      SeekBar rangeSlider = rootView.findViewById(id);
      if (rangeSlider == null) {
        break missingId;
      }

      id = R.id.search_button;
      FontAwesomeTextView searchButton = rootView.findViewById(id);
      if (searchButton == null) {
        break missingId;
      }

      // The RelativeLayout cast runs only after all three children are found, so a wrong root type
      // surfaces as ClassCastException at this point.
      return new MenuAssetsNearMeSeekBarBinding((RelativeLayout) rootView, rangeLabel, rangeSlider,
          searchButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
