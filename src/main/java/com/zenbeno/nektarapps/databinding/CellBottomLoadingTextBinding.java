/*
 * Binds the cell_bottom_loading_text layout to typed fields for two FontAwesomeTextView buttons, a
 * progress bar and a text view. The inflate methods build the tree and pass it to bind, which
 * requires four child views and throws naming the first one absent. The mainBottomLayout field is
 * the RelativeLayout root itself, so it and getRoot return one object.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.R;

public final class CellBottomLoadingTextBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FontAwesomeTextView leftButton;

  /**
   * Same object as rootView; bind assigns it from the root rather than looking it up, so it can
   * never be missing.
   */
  @NonNull
  public final RelativeLayout mainBottomLayout;

  @NonNull
  public final ProgressBar progressBar3;

  @NonNull
  public final FontAwesomeTextView rightButton;

  @NonNull
  public final TextView textView2;

  private CellBottomLoadingTextBinding(@NonNull RelativeLayout rootView,
      @NonNull FontAwesomeTextView leftButton, @NonNull RelativeLayout mainBottomLayout,
      @NonNull ProgressBar progressBar3, @NonNull FontAwesomeTextView rightButton,
      @NonNull TextView textView2) {
    this.rootView = rootView;
    this.leftButton = leftButton;
    this.mainBottomLayout = mainBottomLayout;
    this.progressBar3 = progressBar3;
    this.rightButton = rightButton;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellBottomLoadingTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellBottomLoadingTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout parameters; attachment happens below when attachToParent is
    // true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.cell_bottom_loading_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellBottomLoadingTextBinding bind(@NonNull View rootView) {
    // Any missing view jumps out with its id to the error below.
    int id;
    missingId: {
      id = R.id.left_button;
      FontAwesomeTextView leftButton = rootView.findViewById(id);
      if (leftButton == null) {
        break missingId;
      }

      // Taken from the root by cast, not by id, so this step sets no id and cannot break out; a
      // root that is not a RelativeLayout throws ClassCastException here, before progressBar3 is
      // checked.
      RelativeLayout mainBottomLayout = (RelativeLayout) rootView;

      id = R.id.progressBar3;
      ProgressBar progressBar3 = rootView.findViewById(id);
      if (progressBar3 == null) {
        break missingId;
      }

      id = R.id.right_button;
      FontAwesomeTextView rightButton = rootView.findViewById(id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      // Reached only when left_button, progressBar3, right_button and textView2 were all found.
      return new CellBottomLoadingTextBinding((RelativeLayout) rootView, leftButton,
          mainBottomLayout, progressBar3, rightButton, textView2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
