/*
 * Wraps the two_factor_auth layout, exposing its ConstraintLayout root and the single
 * TextInputEditText with ID edit_text_1. Both inflate overloads build the tree and pass it to
 * bind, which finds that one view and creates the holder.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.zenbeno.nektarapps.R;

public final class TwoFactorAuthBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText editText1;

  private TwoFactorAuthBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText editText1) {
    this.rootView = rootView;
    this.editText1 = editText1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoFactorAuthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TwoFactorAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so that it is what gets returned; when attachToParent is
    // true, parent must not be null.
    View root = inflater.inflate(R.layout.two_factor_auth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwoFactorAuthBinding bind(@NonNull View rootView) {
    // Looks up each required view; a missing one breaks out and is reported by its ID.
    int id;
    // With only one lookup, a break means edit_text_1 is missing, and its resource name goes into
    // the exception message.
    missingId: {
      id = R.id.edit_text_1;
      TextInputEditText editText1 = rootView.findViewById(id);
      if (editText1 == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new TwoFactorAuthBinding((ConstraintLayout) rootView, editText1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
