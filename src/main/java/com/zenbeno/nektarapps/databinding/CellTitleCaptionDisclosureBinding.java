/*
 * Holds typed references to the end icon and the nested start-icon title/caption section of one
 * inflated cell_title_caption_disclosure layout. Both inflate overloads inflate the layout and
 * then delegate to bind. bind resolves the end icon first and then the nested section, and it
 * returns a populated instance only when both are present. A missing view ends in a
 * NullPointerException that names its id.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.R;

public final class CellTitleCaptionDisclosureBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FontAwesomeTextView endIcon;

  @NonNull
  public final CellTitleCaptionStartIconBinding titleCaptionLayout;

  private CellTitleCaptionDisclosureBinding(@NonNull RelativeLayout rootView,
      @NonNull FontAwesomeTextView endIcon,
      @NonNull CellTitleCaptionStartIconBinding titleCaptionLayout) {
    this.rootView = rootView;
    this.endIcon = endIcon;
    this.titleCaptionLayout = titleCaptionLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellTitleCaptionDisclosureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellTitleCaptionDisclosureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes the returned view the layout root, which is what bind
    // expects. Attaching, when requested, happens on the next line and then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.cell_title_caption_disclosure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellTitleCaptionDisclosureBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block serves as a single exit for every failed lookup, and id records which
    // lookup failed.
    missingId: {
      id = R.id.end_icon;
      FontAwesomeTextView endIcon = rootView.findViewById(id);
      if (endIcon == null) {
        break missingId;
      }

      id = R.id.title_caption_layout;
      View titleCaptionLayout = rootView.findViewById(id);
      if (titleCaptionLayout == null) {
        break missingId;
      }
      // The nested section is itself a start-icon cell, so its binding in turn resolves its own
      // mandatory indicator, start icon and value section.
      CellTitleCaptionStartIconBinding binding_titleCaptionLayout = CellTitleCaptionStartIconBinding.bind(titleCaptionLayout);

      // The cast requires the layout root to be a RelativeLayout; any other root type would raise
      // ClassCastException here.
      return new CellTitleCaptionDisclosureBinding((RelativeLayout) rootView, endIcon,
          binding_titleCaptionLayout);
    }
    // Only a failed lookup reaches this line, and the message carries the resource name of the id
    // held at the moment of the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
