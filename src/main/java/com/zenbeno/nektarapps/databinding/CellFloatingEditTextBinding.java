/*
 * Binds the cell_floating_edit_text layout, whose root is a TextInputLayout, to a typed holder for
 * that root and its TextInputEditText. Either inflate method builds the tree and passes it to
 * bind. bind casts the root, then requires edit_text_input_text and throws naming it when it is
 * absent. editTextInputLayout, rootView and getRoot all refer to the one root object.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zenbeno.nektarapps.R;

public final class CellFloatingEditTextBinding implements ViewBinding {
  @NonNull
  private final TextInputLayout rootView;

  /**
   * Identical to rootView, since bind assigns the root to it instead of looking up a child.
   */
  @NonNull
  public final TextInputLayout editTextInputLayout;

  @NonNull
  public final TextInputEditText editTextInputText;

  private CellFloatingEditTextBinding(@NonNull TextInputLayout rootView,
      @NonNull TextInputLayout editTextInputLayout,
      @NonNull TextInputEditText editTextInputText) {
    this.rootView = rootView;
    this.editTextInputLayout = editTextInputLayout;
    this.editTextInputText = editTextInputText;
  }

  @Override
  @NonNull
  public TextInputLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellFloatingEditTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellFloatingEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout parameters only, so bind always receives this layout's root;
    // attaching is done below and then requires a non-null parent.
    View root = inflater.inflate(R.layout.cell_floating_edit_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellFloatingEditTextBinding bind(@NonNull View rootView) {
    // A missing view jumps out with its id to the error below.
    int id;
    missingId: {
      // The first step is a cast, before any id is set; a root that is not a TextInputLayout
      // throws ClassCastException here without reaching the missing-view message.
      TextInputLayout editTextInputLayout = (TextInputLayout) rootView;

      id = R.id.edit_text_input_text;
      TextInputEditText editTextInputText = rootView.findViewById(id);
      if (editTextInputText == null) {
        break missingId;
      }

      return new CellFloatingEditTextBinding((TextInputLayout) rootView, editTextInputLayout,
          editTextInputText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
