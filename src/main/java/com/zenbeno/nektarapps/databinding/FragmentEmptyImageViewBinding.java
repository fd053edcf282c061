/*
 * Binds the fragment_empty_image_view layout, a RelativeLayout root with a rounded icon image,
 * title and description labels, and a LinearLayoutCompat items container. inflate builds the tree
 * and passes it to bind. bind resolves the children by id and throws NullPointerException naming
 * the first absent one. The emptyViewContainer field is the root itself, so it and getRoot return
 * the same object.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.CustomControls.CustomViews.RoundedImageView;
import com.zenbeno.nektarapps.R;

public final class FragmentEmptyImageViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView descriptionLabel;

  @NonNull
  public final RoundedImageView emptyIcon;

  @NonNull
  public final RelativeLayout emptyViewContainer;

  @NonNull
  public final LinearLayoutCompat itemsLayoutContainer;

  @NonNull
  public final TextView titleLabel;

  private FragmentEmptyImageViewBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView descriptionLabel, @NonNull RoundedImageView emptyIcon,
      @NonNull RelativeLayout emptyViewContainer, @NonNull LinearLayoutCompat itemsLayoutContainer,
      @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.descriptionLabel = descriptionLabel;
    this.emptyIcon = emptyIcon;
    this.emptyViewContainer = emptyViewContainer;
    this.itemsLayoutContainer = itemsLayoutContainer;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEmptyImageViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is detached and carries no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEmptyImageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params. Adding is done by the branch below, so a true
    // attachToParent with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_empty_image_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEmptyImageViewBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be reported by name.
    int id;
    // Lookups run in the order descriptionLabel, emptyIcon, items_layout_container, titleLabel,
    // and the first one missing is the one reported.
    missingId: {
      id = R.id.descriptionLabel;
      TextView descriptionLabel = rootView.findViewById(id);
      if (descriptionLabel == null) {
        break missingId;
      }

      id = R.id.emptyIcon;
      // A view with this id that is not a RoundedImageView makes the generic assignment throw
      // ClassCastException instead of the missing-view error.
      RoundedImageView emptyIcon = rootView.findViewById(id);
      if (emptyIcon == null) {
        break missingId;
      }

      // The container is the root itself, not a looked-up child, so id is not changed and no null
      // check is needed. A root that is not a RelativeLayout throws ClassCastException here.
      RelativeLayout emptyViewContainer = (RelativeLayout) rootView;

      id = R.id.items_layout_container;
      LinearLayoutCompat itemsLayoutContainer = rootView.findViewById(id);
      if (itemsLayoutContainer == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = rootView.findViewById(id);
      if (titleLabel == null) {
        break missingId;
      }

      // emptyViewContainer and the first argument are the same view, cast twice.
      return new FragmentEmptyImageViewBinding((RelativeLayout) rootView, descriptionLabel,
          emptyIcon, emptyViewContainer, itemsLayoutContainer, titleLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
