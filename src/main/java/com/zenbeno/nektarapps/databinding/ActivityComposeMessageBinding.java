/*
 * View binding for the activity_compose_message layout, which holds the recipient field, subject
 * and body editors, the contacts button and a toolbar. inflate builds the root without attaching
 * it, adds it to the parent only when asked, and hands it to bind. bind finds eight required
 * children in a fixed order, stops at the first missing one and throws with its resource name;
 * otherwise it casts the root to RelativeLayout and keeps every view in a final field.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeButton;
import com.zenbeno.nektarapps.MessageCenterController.ComposeMessage.MessageTokenizer;
import com.zenbeno.nektarapps.R;

/**
 * Built only by bind, so each public view field is non-null.
 */
public final class ActivityComposeMessageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FontAwesomeButton addMessageContacts;

  @NonNull
  public final AppBarLayout appBarLayoutTop;

  @NonNull
  public final AppCompatEditText composeMessage;

  @NonNull
  public final AppCompatEditText composeSubject;

  /**
   * The recipients field is a MessageTokenizer view bound here like any other widget.
   */
  @NonNull
  public final MessageTokenizer composeUsers;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView staticToText;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private; bind is the only caller, after all lookups have passed.
   */
  private ActivityComposeMessageBinding(@NonNull RelativeLayout rootView,
      @NonNull FontAwesomeButton addMessageContacts, @NonNull AppBarLayout appBarLayoutTop,
      @NonNull AppCompatEditText composeMessage, @NonNull AppCompatEditText composeSubject,
      @NonNull MessageTokenizer composeUsers, @NonNull NestedScrollView scrollView,
      @NonNull TextView staticToText, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.addMessageContacts = addMessageContacts;
    this.appBarLayoutTop = appBarLayoutTop;
    this.composeMessage = composeMessage;
    this.composeSubject = composeSubject;
    this.composeUsers = composeUsers;
    this.scrollView = scrollView;
    this.staticToText = staticToText;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityComposeMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so root layout params from the XML are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityComposeMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below rather than by the inflater, so the returned root is always
    // the layout's own root view.
    View root = inflater.inflate(R.layout.activity_compose_message, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityComposeMessageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A failed lookup breaks out of this block, and id keeps the id that was not found.
    missingId: {
      id = R.id.add_message_contacts;
      FontAwesomeButton addMessageContacts = rootView.findViewById(id);
      if (addMessageContacts == null) {
        break missingId;
      }

      id = R.id.app_bar_layout_top;
      AppBarLayout appBarLayoutTop = rootView.findViewById(id);
      if (appBarLayoutTop == null) {
        break missingId;
      }

      id = R.id.compose_message;
      AppCompatEditText composeMessage = rootView.findViewById(id);
      if (composeMessage == null) {
        break missingId;
      }

      id = R.id.compose_subject;
      AppCompatEditText composeSubject = rootView.findViewById(id);
      if (composeSubject == null) {
        break missingId;
      }

      id = R.id.compose_users;
      MessageTokenizer composeUsers = rootView.findViewById(id);
      if (composeUsers == null) {
        break missingId;
      }

      // This id is written in camel case in the layout, unlike the others.
      id = R.id.scrollView;
      NestedScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.static_to_text;
      TextView staticToText = rootView.findViewById(id);
      if (staticToText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all eight views were found.
      return new ActivityComposeMessageBinding((RelativeLayout) rootView, addMessageContacts,
          appBarLayoutTop, composeMessage, composeSubject, composeUsers, scrollView, staticToText,
          toolbar);
    }
    // Builds the exception message from the full resource name of the first missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
