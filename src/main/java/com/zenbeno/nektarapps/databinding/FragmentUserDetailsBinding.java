/*
 * Binds the user details layout: a CoordinatorLayout root with an app bar, a collapsing toolbar,
 * two text views, a rounded user image, a font-icon view and a RecyclerView. bind looks up all
 * eight children by id in a fixed sequence and builds the binding only when every lookup succeeds.
 * On the first failed lookup it stops and throws with that view's resource name. inflate is a thin
 * wrapper that builds the tree from R.layout.fragment_user_details and then calls bind.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.RoundedImageView;
import com.zenbeno.nektarapps.R;

public final class FragmentUserDetailsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final TextView name;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  @NonNull
  public final FontAwesomeTextView updateUserImage;

  @NonNull
  public final RecyclerView userDetailsListview;

  @NonNull
  public final RoundedImageView userImage;

  @NonNull
  public final TextView userName;

  private FragmentUserDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull TextView name, @NonNull Toolbar toolbar,
      @NonNull CollapsingToolbarLayout toolbarLayout, @NonNull FontAwesomeTextView updateUserImage,
      @NonNull RecyclerView userDetailsListview, @NonNull RoundedImageView userImage,
      @NonNull TextView userName) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.name = name;
    this.toolbar = toolbar;
    this.toolbarLayout = toolbarLayout;
    this.updateUserImage = updateUserImage;
    this.userDetailsListview = userDetailsListview;
    this.userImage = userImage;
    this.userName = userName;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the returned root has no parent-supplied
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching and then calling addView keeps the parent's layout parameters
    // and lets the flag decide attachment; a null parent with the flag set throws at addView.
    View root = inflater.inflate(R.layout.fragment_user_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserDetailsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Eight lookups run from app_bar to user_name, and each break skips every later one. For
    // example, if both toolbar and user_image are missing, the error names only toolbar.
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = rootView.findViewById(id);
      if (appBar == null) {
        break missingId;
      }

      // name and userName are both TextViews but come from different ids, so swapping them in the
      // layout would not fail here, only show text in the wrong view.
      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      CollapsingToolbarLayout toolbarLayout = rootView.findViewById(id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // The stored type is FontAwesomeTextView, so the layout must declare that class at this id
      // or the assignment throws a ClassCastException.
      id = R.id.update_user_image;
      FontAwesomeTextView updateUserImage = rootView.findViewById(id);
      if (updateUserImage == null) {
        break missingId;
      }

      id = R.id.user_details_listview;
      // Any view with this id must be a RecyclerView; the class name in the id says otherwise but
      // does not matter to the lookup.
      RecyclerView userDetailsListview = rootView.findViewById(id);
      if (userDetailsListview == null) {
        break missingId;
      }

      id = R.id.user_image;
      RoundedImageView userImage = rootView.findViewById(id);
      if (userImage == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = rootView.findViewById(id);
      if (userName == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout; any other root fails the cast after all eight
      // lookups have passed.
      return new FragmentUserDetailsBinding((CoordinatorLayout) rootView, appBar, name, toolbar,
          toolbarLayout, updateUserImage, userDetailsListview, userImage, userName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views surface as a NullPointerException carrying the resource name, not as a null
    // field, so every field can be used without null checks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
