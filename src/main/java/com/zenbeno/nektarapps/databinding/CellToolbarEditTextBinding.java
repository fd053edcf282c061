/*
 * Wraps a cell_toolbar_edit_text layout and exposes typed references to its app bar, toolbar,
 * buttons layout, clear-text button, edit text, image button and message text view. Callers obtain
 * an instance through one of the inflate overloads, which inflate the layout and call bind, or
 * they call bind on an existing root. bind looks up seven required ids in a fixed order and
 * constructs the binding only when every view is present. The first id that is absent is reported
 * in a NullPointerException. There are no nested bindings here; every field is a direct view
 * reference.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.R;

public final class CellToolbarEditTextBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final AppCompatImageButton clearTextButton;

  @NonNull
  public final EditText editText;

  @NonNull
  public final FontAwesomeTextView imageButton;

  @NonNull
  public final TextView toolbarTextMessage;

  @NonNull
  public final Toolbar topToolbar;

  private CellToolbarEditTextBinding(@NonNull RelativeLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull LinearLayout buttonsLayout, @NonNull AppCompatImageButton clearTextButton,
      @NonNull EditText editText, @NonNull FontAwesomeTextView imageButton,
      @NonNull TextView toolbarTextMessage, @NonNull Toolbar topToolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.buttonsLayout = buttonsLayout;
    this.clearTextButton = clearTextButton;
    this.editText = editText;
    this.imageButton = imageButton;
    this.toolbarTextMessage = toolbarTextMessage;
    this.topToolbar = topToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellToolbarEditTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellToolbarEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching so that the returned view is its own root, not the
    // parent. The addView below attaches it on request and then requires a non-null parent.
    View root = inflater.inflate(R.layout.cell_toolbar_edit_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellToolbarEditTextBinding bind(@NonNull View rootView) {
    int id;
    // Each of the seven lookups overwrites id before searching. A break therefore leaves id
    // pointing at the first missing view, and the later lookups are skipped.
    missingId: {
      id = R.id.app_bar;
      // Each typed assignment assumes the view found under that id has the declared class. A
      // mismatch raises ClassCastException rather than the missing-view exception.
      AppBarLayout appBar = rootView.findViewById(id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.buttons_layout;
      LinearLayout buttonsLayout = rootView.findViewById(id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.clear_text_button;
      AppCompatImageButton clearTextButton = rootView.findViewById(id);
      if (clearTextButton == null) {
        break missingId;
      }

      id = R.id.edit_text;
      EditText editText = rootView.findViewById(id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.image_button;
      // The field type is FontAwesomeTextView, so the view found under image_button must be an
      // instance of it.
      FontAwesomeTextView imageButton = rootView.findViewById(id);
      if (imageButton == null) {
        break missingId;
      }

      id = R.id.toolbar_text_message;
      TextView toolbarTextMessage = rootView.findViewById(id);
      if (toolbarTextMessage == null) {
        break missingId;
      }

      id = R.id.top_toolbar;
      // The Toolbar here is the androidx.appcompat class, so the view with this id must be that
      // type and not the platform toolbar.
      Toolbar topToolbar = rootView.findViewById(id);
      if (topToolbar == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout. The arguments must stay in the constructor's order,
      // because several of them share compatible view types and a swap could compile unnoticed.
      return new CellToolbarEditTextBinding((RelativeLayout) rootView, appBar, buttonsLayout,
          clearTextButton, editText, imageButton, toolbarTextMessage, topToolbar);
    }
    // Reached only through a break. The recorded id is resolved to its resource name so that the
    // exception names the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
