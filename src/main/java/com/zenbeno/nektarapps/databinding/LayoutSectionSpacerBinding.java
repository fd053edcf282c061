/*
 * Binds the section spacer layout, a LinearLayout root holding one Space view, giving typed access
 * to both after inflating the layout or from an existing tree passed to bind.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.R;

public final class LayoutSectionSpacerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Space sectionSpacer;

  private LayoutSectionSpacerBinding(@NonNull LinearLayout rootView,
      @NonNull Space sectionSpacer) {
    this.rootView = rootView;
    this.sectionSpacer = sectionSpacer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSectionSpacerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached so parent only supplies layout parameters, then attaches when requested;
   * true with a null parent fails at addView.
   */
  @NonNull
  public static LayoutSectionSpacerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_section_spacer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSectionSpacerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // One required child: a missing section_spacer breaks out with its id, and a root that is not
    // a LinearLayout fails the cast only after the spacer is found.
    missingId: {
      id = R.id.section_spacer;
      Space sectionSpacer = rootView.findViewById(id);
      if (sectionSpacer == null) {
        break missingId;
      }

      return new LayoutSectionSpacerBinding((LinearLayout) rootView, sectionSpacer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
