/*
 * Binds the search_count_layout tree under a LinearLayout root to two FontAwesomeTextView fields
 * and one TextView. Either inflate overload creates the tree and calls bind, which looks up all
 * three views in order and builds the holder only when none is missing.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.R;

public final class SearchCountLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FontAwesomeTextView icon1;

  @NonNull
  public final FontAwesomeTextView icon2;

  @NonNull
  public final TextView text;

  private SearchCountLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull FontAwesomeTextView icon1, @NonNull FontAwesomeTextView icon2,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.icon1 = icon1;
    this.icon2 = icon2;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchCountLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchCountLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view as this layout's root; if attachToParent
    // is true, parent must not be null.
    View root = inflater.inflate(R.layout.search_count_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchCountLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required view; a missing one breaks out and is reported by its ID.
    int id;
    // id is set before each lookup, so the break leaves it naming the first absent view. For
    // example, with icon1 present and icon2 missing, the message reports icon2 and text is never
    // looked up.
    missingId: {
      id = R.id.icon1;
      // The found view must be a FontAwesomeTextView or a subclass, otherwise the assignment
      // throws ClassCastException.
      FontAwesomeTextView icon1 = rootView.findViewById(id);
      if (icon1 == null) {
        break missingId;
      }

      id = R.id.icon2;
      FontAwesomeTextView icon2 = rootView.findViewById(id);
      if (icon2 == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new SearchCountLayoutBinding((LinearLayout) rootView, icon1, icon2, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
