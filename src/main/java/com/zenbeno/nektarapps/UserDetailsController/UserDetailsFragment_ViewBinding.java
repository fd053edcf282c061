package com.zenbeno.nektarapps.UserDetailsController;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenbeno.nektarapps.R;

/**
 * Binds the toolbar, the avatar and the loading overlay of UserDetailsFragment. Every lookup is
 * optional, so a layout without one of these ids leaves that field null.
 */
public class UserDetailsFragment_ViewBinding implements Unbinder {
  private UserDetailsFragment target;

  @UiThread
  public UserDetailsFragment_ViewBinding(UserDetailsFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.userProfilePicImageView = Utils.findOptionalViewAsType(source, R.id.user_image, "field 'userProfilePicImageView'", ImageView.class);
    target.progressBarLayout = Utils.findOptionalViewAsType(source, R.id.progress_bar_layout, "field 'progressBarLayout'", View.class);
  }

  @Override
  public void unbind() {
    UserDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.userProfilePicImageView = null;
    target.progressBarLayout = null;
  }
}
