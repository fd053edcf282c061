/*
 * Binds the three_edit_texts_layout tree under a ScrollView root to three TextInputLayout fields
 * and three TextInputEditText fields, numbered 1 to 3. Both inflate overloads build the tree and
 * hand it to bind. bind looks up all six views by ID and constructs the immutable holder only when
 * every one is present, so no field is ever null.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zenbeno.nektarapps.R;

public final class ThreeEditTextsLayoutBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextInputLayout editTextInputLayout1;

  @NonNull
  public final TextInputLayout editTextInputLayout2;

  @NonNull
  public final TextInputLayout editTextInputLayout3;

  @NonNull
  public final TextInputEditText editTextInputText1;

  @NonNull
  public final TextInputEditText editTextInputText2;

  @NonNull
  public final TextInputEditText editTextInputText3;

  /**
   * Parameters arrive in the same order bind resolves them: all three layouts first, then all
   * three edit texts.
   */
  private ThreeEditTextsLayoutBinding(@NonNull ScrollView rootView,
      @NonNull TextInputLayout editTextInputLayout1, @NonNull TextInputLayout editTextInputLayout2,
      @NonNull TextInputLayout editTextInputLayout3,
      @NonNull TextInputEditText editTextInputText1,
      @NonNull TextInputEditText editTextInputText2,
      @NonNull TextInputEditText editTextInputText3) {
    this.rootView = rootView;
    this.editTextInputLayout1 = editTextInputLayout1;
    this.editTextInputLayout2 = editTextInputLayout2;
    this.editTextInputLayout3 = editTextInputLayout3;
    this.editTextInputText1 = editTextInputText1;
    this.editTextInputText2 = editTextInputText2;
    this.editTextInputText3 = editTextInputText3;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ThreeEditTextsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not applied, and the view stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThreeEditTextsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the ScrollView root, not the parent, is returned; the parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.three_edit_texts_layout, parent, false);
    // attachToParent true requires a non-null parent for addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThreeEditTextsLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required view; a missing one breaks out and is reported by its ID.
    int id;
    // Lookups check the three layouts before the three edit texts, and id always holds the current
    // one. If both edit_text_input_layout2 and edit_text_input_text1 are absent, the break happens
    // at layout2, so only that name appears in the message.
    missingId: {
      id = R.id.edit_text_input_layout1;
      // A view with this ID that is not a TextInputLayout throws ClassCastException on assignment
      // instead of breaking out.
      TextInputLayout editTextInputLayout1 = rootView.findViewById(id);
      if (editTextInputLayout1 == null) {
        break missingId;
      }

      id = R.id.edit_text_input_layout2;
      TextInputLayout editTextInputLayout2 = rootView.findViewById(id);
      if (editTextInputLayout2 == null) {
        break missingId;
      }

      id = R.id.edit_text_input_layout3;
      TextInputLayout editTextInputLayout3 = rootView.findViewById(id);
      if (editTextInputLayout3 == null) {
        break missingId;
      }

      id = R.id.edit_text_input_text1;
      TextInputEditText editTextInputText1 = rootView.findViewById(id);
      if (editTextInputText1 == null) {
        break missingId;
      }

      id = R.id.edit_text_input_text2;
      TextInputEditText editTextInputText2 = rootView.findViewById(id);
      if (editTextInputText2 == null) {
        break missingId;
      }

      id = R.id.edit_text_input_text3;
      TextInputEditText editTextInputText3 = rootView.findViewById(id);
      if (editTextInputText3 == null) {
        break missingId;
      }

      // The root must be a ScrollView, or this cast throws ClassCastException.
      return new ThreeEditTextsLayoutBinding((ScrollView) rootView, editTextInputLayout1,
          editTextInputLayout2, editTextInputLayout3, editTextInputText1, editTextInputText2,
          editTextInputText3);
    }
    // getResourceName converts the failing id into its full resource name; an id unknown to these
    // resources throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
