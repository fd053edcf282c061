/*
 * View binding for the about_view layout: it either inflates the layout or takes an inflated root,
 * then looks up nine required child views and keeps them in final fields. inflate always inflates
 * without attaching and calls addView afterwards itself, so both paths build the binding from the
 * layout's own root. bind checks each id in a fixed order and throws on the first one missing; the
 * root must be a RelativeLayout or the cast fails.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.zenbeno.nektarapps.CustomControls.CustomViews.CustomLinkTextView;
import com.zenbeno.nektarapps.R;

/**
 * Instances exist only through bind, so every field is non-null once one is built.
 */
public final class AboutViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final CustomLinkTextView copyrightTextView;

  @NonNull
  public final CustomLinkTextView licensesTextView;

  @NonNull
  public final AppCompatImageView logoImageView;

  @NonNull
  public final CustomLinkTextView newFeaturesTextView;

  @NonNull
  public final CustomLinkTextView permissionsTextView;

  @NonNull
  public final CustomLinkTextView privacyPolicyTextView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView versionTextView;

  /**
   * Private so a binding can only come from bind, after all lookups have passed.
   */
  private AboutViewBinding(@NonNull RelativeLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull CustomLinkTextView copyrightTextView, @NonNull CustomLinkTextView licensesTextView,
      @NonNull AppCompatImageView logoImageView, @NonNull CustomLinkTextView newFeaturesTextView,
      @NonNull CustomLinkTextView permissionsTextView,
      @NonNull CustomLinkTextView privacyPolicyTextView, @NonNull Toolbar toolbar,
      @NonNull TextView versionTextView) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.copyrightTextView = copyrightTextView;
    this.licensesTextView = licensesTextView;
    this.logoImageView = logoImageView;
    this.newFeaturesTextView = newFeaturesTextView;
    this.permissionsTextView = permissionsTextView;
    this.privacyPolicyTextView = privacyPolicyTextView;
    this.toolbar = toolbar;
    this.versionTextView = versionTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AboutViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_ attributes on the XML root are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboutViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Giving the parent while passing false still lets the inflater build matching layout params
    // without attaching the view yet.
    View root = inflater.inflate(R.layout.about_view, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboutViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path, with id still
    // holding the id that was missing.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.copyright_text_view;
      CustomLinkTextView copyrightTextView = rootView.findViewById(id);
      if (copyrightTextView == null) {
        break missingId;
      }

      id = R.id.licenses_text_view;
      CustomLinkTextView licensesTextView = rootView.findViewById(id);
      if (licensesTextView == null) {
        break missingId;
      }

      id = R.id.logo_image_view;
      AppCompatImageView logoImageView = rootView.findViewById(id);
      if (logoImageView == null) {
        break missingId;
      }

      id = R.id.new_features_text_view;
      CustomLinkTextView newFeaturesTextView = rootView.findViewById(id);
      if (newFeaturesTextView == null) {
        break missingId;
      }

      id = R.id.permissions_text_view;
      CustomLinkTextView permissionsTextView = rootView.findViewById(id);
      if (permissionsTextView == null) {
        break missingId;
      }

      id = R.id.privacy_policy_text_view;
      CustomLinkTextView privacyPolicyTextView = rootView.findViewById(id);
      if (privacyPolicyTextView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.version_text_view;
      TextView versionTextView = rootView.findViewById(id);
      if (versionTextView == null) {
        break missingId;
      }

      // Reached only when all nine lookups found their view.
      return new AboutViewBinding((RelativeLayout) rootView, appBarLayout, copyrightTextView,
          licensesTextView, logoImageView, newFeaturesTextView, permissionsTextView,
          privacyPolicyTextView, toolbar, versionTextView);
    }
    // getResourceName gives the full form, for example "com.zenbeno.nektarapps:id/toolbar", which
    // goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
