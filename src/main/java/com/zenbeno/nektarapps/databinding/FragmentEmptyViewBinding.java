/*
 * Binds the fragment_empty_view layout, a RelativeLayout root with a FontAwesomeTextView icon and
 * title and description labels. Both inflate overloads end in bind. bind finds each child by id
 * and either returns a binding with all fields set or throws NullPointerException naming the first
 * missing id. emptyViewContainer holds the root view itself.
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

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.R;

public final class FragmentEmptyViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView descriptionLabel;

  @NonNull
  public final FontAwesomeTextView emptyIcon;

  @NonNull
  public final RelativeLayout emptyViewContainer;

  @NonNull
  public final TextView titleLabel;

  private FragmentEmptyViewBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView descriptionLabel, @NonNull FontAwesomeTextView emptyIcon,
      @NonNull RelativeLayout emptyViewContainer, @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.descriptionLabel = descriptionLabel;
    this.emptyIcon = emptyIcon;
    this.emptyViewContainer = emptyViewContainer;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEmptyViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is left unattached and without container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEmptyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. The branch below adds the root and requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_empty_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEmptyViewBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be reported by name.
    int id;
    // Checks run descriptionLabel, emptyIcon, titleLabel. If both labels are missing,
    // descriptionLabel is named.
    missingId: {
      id = R.id.descriptionLabel;
      TextView descriptionLabel = rootView.findViewById(id);
      if (descriptionLabel == null) {
        break missingId;
      }

      id = R.id.emptyIcon;
      // If the view with this id is not a FontAwesomeTextView, the assignment throws
      // ClassCastException rather than taking the missing-view path.
      FontAwesomeTextView emptyIcon = rootView.findViewById(id);
      if (emptyIcon == null) {
        break missingId;
      }

      // The root itself is used as the container, so no lookup or null check happens. A
      // non-RelativeLayout root fails here with ClassCastException before titleLabel is looked up.
      RelativeLayout emptyViewContainer = (RelativeLayout) rootView;

      id = R.id.titleLabel;
      TextView titleLabel = rootView.findViewById(id);
      if (titleLabel == null) {
        break missingId;
      }

      return new FragmentEmptyViewBinding((RelativeLayout) rootView, descriptionLabel, emptyIcon,
          emptyViewContainer, titleLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
