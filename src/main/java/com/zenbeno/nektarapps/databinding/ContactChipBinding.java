/*
 * Binds contact_chip, whose root element must be a TokenLayout, to its RoundedImageView and
 * AutoResizeTextView children. inflate produces the tree, and bind confirms both ids before
 * returning a new instance. A missing id ends binding with a NullPointerException carrying the
 * resource name.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.CustomControls.CustomViews.AutoResizeTextViewClasses.AutoResizeTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.RoundedImageView;
import com.zenbeno.nektarapps.MessageCenterController.ComposeMessage.TokenLayout;
import com.zenbeno.nektarapps.R;

public final class ContactChipBinding implements ViewBinding {
  /**
   * Typed as TokenLayout, so getRoot hands callers that type without a further cast.
   */
  @NonNull
  private final TokenLayout rootView;

  @NonNull
  public final RoundedImageView image;

  @NonNull
  public final AutoResizeTextView name;

  private ContactChipBinding(@NonNull TokenLayout rootView, @NonNull RoundedImageView image,
      @NonNull AutoResizeTextView name) {
    this.rootView = rootView;
    this.image = image;
    this.name = name;
  }

  @Override
  @NonNull
  public TokenLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactChipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactChipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added afterwards, so bind gets the chip's root even when
    // a parent is supplied.
    View root = inflater.inflate(R.layout.contact_chip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactChipBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // image is checked before name, so a chip layout missing both reports id/image.
      id = R.id.image;
      RoundedImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.name;
      AutoResizeTextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout root is not a TokenLayout, even when
      // both children were found.
      return new ContactChipBinding((TokenLayout) rootView, image, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
