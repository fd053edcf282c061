/*
 * Binds the contact_auto_complete layout, a RelativeLayout root holding email and username text
 * views and a RoundedImageView for the user picture. inflate builds the tree and passes its root
 * to bind. bind requires all three ids and stores the views in a new instance. The first id that
 * is absent ends binding with a NullPointerException naming it.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.CustomControls.CustomViews.RoundedImageView;
import com.zenbeno.nektarapps.R;

public final class ContactAutoCompleteBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView email;

  @NonNull
  public final RoundedImageView userImage;

  @NonNull
  public final TextView username;

  /**
   * Private, so instances come only from bind, after every child has been found.
   */
  private ContactAutoCompleteBinding(@NonNull RelativeLayout rootView, @NonNull TextView email,
      @NonNull RoundedImageView userImage, @NonNull TextView username) {
    this.rootView = rootView;
    this.email = email;
    this.userImage = userImage;
    this.username = username;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactAutoCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactAutoCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params; addView below does the attaching, and
    // it needs a non-null parent.
    View root = inflater.inflate(R.layout.contact_auto_complete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactAutoCompleteBinding bind(@NonNull View rootView) {
    int id;
    // Checks email, user_image and username in that order. For example, a layout with only
    // username would report id/email.
    missingId: {
      id = R.id.email;
      TextView email = rootView.findViewById(id);
      if (email == null) {
        break missingId;
      }

      id = R.id.user_image;
      RoundedImageView userImage = rootView.findViewById(id);
      if (userImage == null) {
        break missingId;
      }

      id = R.id.username;
      TextView username = rootView.findViewById(id);
      if (username == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout. findViewById searches the whole subtree, so the three
      // views may sit at any depth below it.
      return new ContactAutoCompleteBinding((RelativeLayout) rootView, email, userImage, username);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
