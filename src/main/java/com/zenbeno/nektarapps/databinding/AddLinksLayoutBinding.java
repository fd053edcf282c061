/*
 * Binds the add_links_layout layout, whose root is a ScrollView, to three TextInputLayout fields
 * and three TextInputEditText fields numbered 1 to 3. The two inflate methods create the tree and
 * pass it to bind. bind looks up the three layouts first and then the three edit texts, all of
 * them required. Only when all six are found does it build the immutable holder; otherwise it
 * throws, naming the first id missing.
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

/**
 * Fields share a number in their names, but bind finds each view independently by its own id, so
 * nothing here checks that text1 actually sits inside layout1.
 */
public final class AddLinksLayoutBinding implements ViewBinding {
  /**
   * Always the ScrollView that bind received; the cast in bind rejects any other root type with
   * ClassCastException.
   */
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

  private AddLinksLayoutBinding(@NonNull ScrollView rootView,
      @NonNull TextInputLayout editTextInputLayout1, @NonNull TextInputLayout editTextInputLayout2,
      @NonNull TextInputLayout editTextInputLayout3, @NonNull TextInputEditText editTextInputText1,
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
  public static AddLinksLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddLinksLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with parent for layout parameters but not attached, so bind always receives the
    // layout's own root instead of the parent.
    View root = inflater.inflate(R.layout.add_links_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddLinksLayoutBinding bind(@NonNull View rootView) {
    // Any missing view jumps out with its id to the error below.
    int id;
    // Checks run over all three layouts, then all three edit texts; with edit_text_input_layout3
    // and edit_text_input_text1 both absent, the message names layout3 because its check runs
    // first.
    missingId: {
      id = R.id.edit_text_input_layout1;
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

      return new AddLinksLayoutBinding((ScrollView) rootView, editTextInputLayout1,
          editTextInputLayout2, editTextInputLayout3, editTextInputText1, editTextInputText2,
          editTextInputText3);
    }
    // Reached only through a break, when id holds the last id looked up, which is the missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
