/*
 * Binds the cell_select_text_layout layout: a RelativeLayout root with a left icon text view, a
 * button and a right icon text view. inflate builds the view tree and hands it to bind, which
 * looks up the three children by id and throws a NullPointerException naming the first missing
 * one. The multiSelectOptionsLayout field is the root itself, so it and getRoot return the same
 * object.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.R;

public final class CellSelectTextLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FontAwesomeTextView leftImageButton;

  /**
   * Same object as rootView; no id lookup is made for it.
   */
  @NonNull
  public final RelativeLayout multiSelectOptionsLayout;

  @NonNull
  public final AppCompatButton rightButton;

  @NonNull
  public final FontAwesomeTextView rightImageButton;

  private CellSelectTextLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull FontAwesomeTextView leftImageButton,
      @NonNull RelativeLayout multiSelectOptionsLayout, @NonNull AppCompatButton rightButton,
      @NonNull FontAwesomeTextView rightImageButton) {
    this.rootView = rootView;
    this.leftImageButton = leftImageButton;
    this.multiSelectOptionsLayout = multiSelectOptionsLayout;
    this.rightButton = rightButton;
    this.rightImageButton = rightImageButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellSelectTextLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellSelectTextLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed for layout params only; the root is added by hand afterwards, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.cell_select_text_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellSelectTextLayoutBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // A break leaves id set to the lookup that failed: if left_image_button is found but
    // right_button is not, the message names right_button, and right_image_button is never
    // searched.
    missingId: {
      id = R.id.left_image_button;
      FontAwesomeTextView leftImageButton = rootView.findViewById(id);
      if (leftImageButton == null) {
        break missingId;
      }

      // The root is cast in the middle of the lookups, so a root that is not a RelativeLayout
      // fails here with ClassCastException, but only after left_image_button was found.
      RelativeLayout multiSelectOptionsLayout = (RelativeLayout) rootView;

      id = R.id.right_button;
      AppCompatButton rightButton = rootView.findViewById(id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.right_image_button;
      FontAwesomeTextView rightImageButton = rootView.findViewById(id);
      if (rightImageButton == null) {
        break missingId;
      }

      return new CellSelectTextLayoutBinding((RelativeLayout) rootView, leftImageButton,
          multiSelectOptionsLayout, rightButton, rightImageButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
