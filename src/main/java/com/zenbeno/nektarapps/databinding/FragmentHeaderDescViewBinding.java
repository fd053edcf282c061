/*
 * Binds the fragment_header_desc_view layout, a CoordinatorLayout root holding a description
 * ScrollView, a main and a secondary description TextView, and a LinearLayout placeholder. inflate
 * builds the tree and passes it to bind. bind resolves the four children by id and returns a
 * binding only when all are found, so its fields are never null. On a miss it throws
 * NullPointerException naming the first absent id.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.R;

public final class FragmentHeaderDescViewBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ScrollView descriptionScrollView;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final LinearLayout placeholderLayout;

  @NonNull
  public final TextView secondaryDescriptionText;

  private FragmentHeaderDescViewBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ScrollView descriptionScrollView, @NonNull TextView descriptionText,
      @NonNull LinearLayout placeholderLayout, @NonNull TextView secondaryDescriptionText) {
    this.rootView = rootView;
    this.descriptionScrollView = descriptionScrollView;
    this.descriptionText = descriptionText;
    this.placeholderLayout = placeholderLayout;
    this.secondaryDescriptionText = secondaryDescriptionText;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHeaderDescViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHeaderDescViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params. The addView below attaches the root and throws
    // NullPointerException if attachToParent is true but the parent is null.
    View root = inflater.inflate(R.layout.fragment_header_desc_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHeaderDescViewBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be reported by name.
    int id;
    // The check order is description_scroll_view, description_text, placeholder_layout,
    // secondary_description_text. findViewById searches the whole subtree, so a text view nested
    // inside the scroll view is found the same way as a direct child.
    missingId: {
      id = R.id.description_scroll_view;
      ScrollView descriptionScrollView = rootView.findViewById(id);
      if (descriptionScrollView == null) {
        break missingId;
      }

      id = R.id.description_text;
      TextView descriptionText = rootView.findViewById(id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.placeholder_layout;
      LinearLayout placeholderLayout = rootView.findViewById(id);
      if (placeholderLayout == null) {
        break missingId;
      }

      id = R.id.secondary_description_text;
      TextView secondaryDescriptionText = rootView.findViewById(id);
      if (secondaryDescriptionText == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the given root is not a CoordinatorLayout.
      return new FragmentHeaderDescViewBinding((CoordinatorLayout) rootView, descriptionScrollView,
          descriptionText, placeholderLayout, secondaryDescriptionText);
    }
    // Reached only by a break. The message carries the full resource name of the id that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
