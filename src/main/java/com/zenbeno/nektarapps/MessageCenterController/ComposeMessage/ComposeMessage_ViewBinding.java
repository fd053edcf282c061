/*
 * Binds a ComposeMessage screen's views and one click handler to its fields, then undoes that
 * binding. The constructor looks up the progress layout, the recipient tokenizer and two text
 * fields, and wires the add-contacts view to call selectContacts. Unbind nulls those fields,
 * detaches the listener, and may run only once.
 */
package com.zenbeno.nektarapps.MessageCenterController.ComposeMessage;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenbeno.nektarapps.R;

public class ComposeMessage_ViewBinding implements Unbinder {
  private ComposeMessage target;

  /**
   * Kept so unbind can remove the listener from the same view it was set on.
   */
  private View view7f090050;

  public ComposeMessage_ViewBinding(ComposeMessage target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public ComposeMessage_ViewBinding(final ComposeMessage target, View source) {
    this.target = target;

    target.progressBarLayout = source.findViewById(R.id.progress_bar_layout);
    target.messageTokenizer = Utils.findOptionalViewAsType(source, R.id.compose_users, "field 'messageTokenizer'", MessageTokenizer.class);
    target.subjectEditText = Utils.findOptionalViewAsType(source, R.id.compose_subject, "field 'subjectEditText'", EditText.class);
    target.messageEditText = Utils.findOptionalViewAsType(source, R.id.compose_message, "field 'messageEditText'", EditText.class);
    // A required lookup throws if the view is absent, while the optional fields above may simply
    // stay null.
    view7f090050 = Utils.findRequiredView(source, R.id.add_message_contacts, "method 'selectContacts'");
    view7f090050.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectContacts();
      }
    });
  }

  @Override
  public void unbind() {
    ComposeMessage target = this.target;
    // A second unbind call throws here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBarLayout = null;
    target.messageTokenizer = null;
    target.subjectEditText = null;
    target.messageEditText = null;

    view7f090050.setOnClickListener(null);
    view7f090050 = null;
  }
}
