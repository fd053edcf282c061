/*
 * Binds a message center layout whose CoordinatorLayout root contains one required floating action
 * button. Inflation passes the tree to bind, which builds the object only if that button is found.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zenbeno.nektarapps.R;

/**
 * A view binding class for the views in {@code fragment_message_center.xml}.
 *
 * <p>Note: This class is a generated view binding class.
 */
@SuppressWarnings("unchecked")
public final class FragmentMessageCenterBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Looked up by compose_message_fab anywhere under the root, not only as a direct child, since
   * findViewById searches the whole subtree.
   */
  @NonNull
  public final FloatingActionButton composeMessageFab;

  private FragmentMessageCenterBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton composeMessageFab) {
    this.rootView = rootView;
    this.composeMessageFab = composeMessageFab;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMessageCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent, since the root is added with parent.addView
   * after inflating with attachment off.
   */
  @NonNull
  public static FragmentMessageCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_message_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessageCenterBinding bind(@NonNull View rootView) {
    int id;
    // With only one check here, any failure of bind reports compose_message_fab.
    missingId: {
      id = R.id.compose_message_fab;
      FloatingActionButton composeMessageFab = rootView.findViewById(id);
      if (composeMessageFab == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout, or this cast throws ClassCastException.
      return new FragmentMessageCenterBinding((CoordinatorLayout) rootView, composeMessageFab);
    }
    // Resolves the ID to its resource name so the exception message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
