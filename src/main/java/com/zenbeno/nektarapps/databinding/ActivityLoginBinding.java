/*
 * Holds typed references to the views of the activity_login layout, so callers can reach the login
 * form without repeated lookups. A caller either inflates the layout through one of the two
 * inflate methods, which both end in bind, or hands an existing view tree straight to bind. bind
 * looks up nine views by id under the given root and checks each for null. Only when all nine are
 * present does it build the immutable holder; otherwise it throws, naming the first id not found.
 * The root is kept privately and exposed through getRoot.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.zenbeno.nektarapps.CustomControls.CustomViews.CustomLinkTextView;
import com.zenbeno.nektarapps.R;

/**
 * Every field is final and set once in the private constructor, so an instance only comes from
 * bind and never changes which views it points at.
 */
public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Must be a RelativeLayout, because bind casts the view it receives to that type before
   * constructing the holder.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout emailLoginForm;

  @NonNull
  public final CustomLinkTextView forgotPassword;

  @NonNull
  public final ImageView loadingImageView;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final ScrollView loginForm;

  @NonNull
  public final TextInputEditText loginPassword;

  @NonNull
  public final TextInputEditText loginUsername;

  @NonNull
  public final ImageView logoImageView;

  @NonNull
  public final TextView versionLabel;

  private ActivityLoginBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout emailLoginForm, @NonNull CustomLinkTextView forgotPassword,
      @NonNull ImageView loadingImageView, @NonNull Button loginButton,
      @NonNull ScrollView loginForm, @NonNull TextInputEditText loginPassword,
      @NonNull TextInputEditText loginUsername, @NonNull ImageView logoImageView,
      @NonNull TextView versionLabel) {
    this.rootView = rootView;
    this.emailLoginForm = emailLoginForm;
    this.forgotPassword = forgotPassword;
    this.loadingImageView = loadingImageView;
    this.loginButton = loginButton;
    this.loginForm = loginForm;
    this.loginPassword = loginPassword;
    this.loginUsername = loginUsername;
    this.logoImageView = logoImageView;
    this.versionLabel = versionLabel;
  }

  /**
   * Returns the same object bind received, narrowed to RelativeLayout, so the inflated tree and
   * the binding's root are one view.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container from which to build layout parameters for
    // the root, so layout_ attributes on the root element are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater create layout parameters of the parent's type
    // while leaving attachment to the explicit addView below, so bind receives the layout's own
    // root in both cases.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // attachToParent set to true requires a non-null parent; the one-argument inflate always
    // passes false, so it never touches parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Any missing view jumps out with its id to the error below.
    int id;
    // id always holds the id of the lookup in progress, so a break names exactly the missing view;
    // lookups run in field order, so if both email_login_form and forgot_password are absent,
    // email_login_form is the one reported.
    missingId: {
      id = R.id.email_login_form;
      LinearLayout emailLoginForm = rootView.findViewById(id);
      if (emailLoginForm == null) {
        break missingId;
      }

      id = R.id.forgot_password;
      CustomLinkTextView forgotPassword = rootView.findViewById(id);
      if (forgotPassword == null) {
        break missingId;
      }

      id = R.id.loading_image_view;
      ImageView loadingImageView = rootView.findViewById(id);
      if (loadingImageView == null) {
        break missingId;
      }

      id = R.id.login_button;
      Button loginButton = rootView.findViewById(id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.login_form;
      ScrollView loginForm = rootView.findViewById(id);
      if (loginForm == null) {
        break missingId;
      }

      id = R.id.login_password;
      TextInputEditText loginPassword = rootView.findViewById(id);
      if (loginPassword == null) {
        break missingId;
      }

      id = R.id.login_username;
      TextInputEditText loginUsername = rootView.findViewById(id);
      if (loginUsername == null) {
        break missingId;
      }

      id = R.id.logo_image_view;
      ImageView logoImageView = rootView.findViewById(id);
      if (logoImageView == null) {
        break missingId;
      }

      id = R.id.version_label;
      TextView versionLabel = rootView.findViewById(id);
      if (versionLabel == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned non-null; a root that is not a RelativeLayout
      // fails here with ClassCastException instead of the missing-view error.
      return new ActivityLoginBinding((RelativeLayout) rootView, emailLoginForm, forgotPassword,
          loadingImageView, loginButton, loginForm, loginPassword, loginUsername, logoImageView,
          versionLabel);
    }
    // Turns the numeric id into its full resource name, in the form package:id/entry, so the
    // message shows a readable id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
