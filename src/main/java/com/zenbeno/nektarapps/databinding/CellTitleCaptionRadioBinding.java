/*
 * Binds a cell_title_caption_radio layout: it keeps the root, the radio button and the nested
 * start-icon title/caption section as typed fields. Both inflate overloads inflate the layout and
 * then pass the root to bind, which can also be called directly. bind looks up the radio button
 * and then the nested section. It throws a NullPointerException that names the first id not found,
 * and it returns the populated binding only when both exist.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeRadio;
import com.zenbeno.nektarapps.R;

public final class CellTitleCaptionRadioBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FontAwesomeRadio radioButton;

  @NonNull
  public final CellTitleCaptionStartIconBinding titleCaptionLayout;

  private CellTitleCaptionRadioBinding(@NonNull RelativeLayout rootView,
      @NonNull FontAwesomeRadio radioButton,
      @NonNull CellTitleCaptionStartIconBinding titleCaptionLayout) {
    this.rootView = rootView;
    this.radioButton = radioButton;
    this.titleCaptionLayout = titleCaptionLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellTitleCaptionRadioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellTitleCaptionRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the returned view as the layout root instead of the parent, and the
    // explicit addView below performs any attachment. Attaching requires a non-null parent.
    View root = inflater.inflate(R.layout.cell_title_caption_radio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellTitleCaptionRadioBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block, so construction is skipped and control falls to
    // the shared error path with id set to the view that was missing.
    missingId: {
      id = R.id.radio_button;
      FontAwesomeRadio radioButton = rootView.findViewById(id);
      if (radioButton == null) {
        break missingId;
      }

      id = R.id.title_caption_layout;
      View titleCaptionLayout = rootView.findViewById(id);
      if (titleCaptionLayout == null) {
        break missingId;
      }
      // Binding the nested start-icon section resolves its mandatory indicator, start icon and
      // value section as well. A failure in there propagates its own exception instead of reaching
      // the handler below.
      CellTitleCaptionStartIconBinding binding_titleCaptionLayout = CellTitleCaptionStartIconBinding.bind(titleCaptionLayout);

      return new CellTitleCaptionRadioBinding((RelativeLayout) rootView, radioButton,
          binding_titleCaptionLayout);
    }
    // The numeric id is translated to its resource name so that the exception message says which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
