/*
 * Sets six view fields of the fragment from the inflated view after the parent binding has bound
 * its own fields. unbind clears these fields again before handing over to the parent. Each lookup
 * gives null for an id the view lacks and fails when the view it finds has another type.
 */
package com.zenbeno.nektarapps.CustomDialogsController;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarRefreshListFragment_ViewBinding;
import com.zenbeno.nektarapps.R;

/**
 * Binds the text field, its toolbar and the history list of EditTextDialogFragment on top of the
 * parent binding. Every lookup is optional: the plain layout has no history list, so those fields
 * stay null there.
 */
public class EditTextDialogFragment_ViewBinding extends NektarToolbarRefreshListFragment_ViewBinding {
  private EditTextDialogFragment target;

  @UiThread
  public EditTextDialogFragment_ViewBinding(EditTextDialogFragment target, View source) {
    // The parent binds its fields first, before these lookups run.
    super(target, source);

    // Kept for unbind, which also uses it to detect a second call.
    this.target = target;

    target.mEditText = Utils.findOptionalViewAsType(source, R.id.edit_text, "field 'mEditText'", EditText.class);
    target.topToolbar = Utils.findOptionalViewAsType(source, R.id.top_toolbar, "field 'topToolbar'", Toolbar.class);
    target.recyclerView = Utils.findOptionalViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
    target.optionsLayout = Utils.findOptionalViewAsType(source, R.id.options_layout, "field 'optionsLayout'", View.class);
    // The select-all control is looked up under the left image button id, and the send button
    // under the right button id.
    target.selectAllButton = Utils.findOptionalViewAsType(source, R.id.left_image_button, "field 'selectAllButton'", FontAwesomeTextView.class);
    target.sendButton = Utils.findOptionalViewAsType(source, R.id.right_button, "field 'sendButton'", Button.class);
  }

  @Override
  public void unbind() {
    EditTextDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind call throws instead of clearing twice.
    this.target = null;

    target.mEditText = null;
    target.topToolbar = null;
    target.recyclerView = null;
    target.optionsLayout = null;
    target.selectAllButton = null;
    target.sendButton = null;

    // The child's fields go first, the reverse of the constructor's order.
    super.unbind();
  }
}
