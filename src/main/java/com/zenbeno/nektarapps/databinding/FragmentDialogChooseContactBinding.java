/*
 * Binds the fragment_dialog_choose_contact layout, a LinearLayout whose one required child is a
 * ListView, so callers reach the list without their own lookups. inflate builds the tree and hands
 * it to bind. bind either returns a binding holding the list or throws NullPointerException naming
 * the missing id.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.R;

public final class FragmentDialogChooseContactBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView choosecontactListview;

  private FragmentDialogChooseContactBinding(@NonNull LinearLayout rootView,
      @NonNull ListView choosecontactListview) {
    this.rootView = rootView;
    this.choosecontactListview = choosecontactListview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogChooseContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogChooseContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. When attachToParent is true it must be non-null,
    // because addView below is called on it.
    View root = inflater.inflate(R.layout.fragment_dialog_choose_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogChooseContactBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be reported by name.
    int id;
    // With a single lookup, any break here reports choosecontact_listview.
    missingId: {
      id = R.id.choosecontact_listview;
      ListView choosecontactListview = rootView.findViewById(id);
      if (choosecontactListview == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the given root is not a LinearLayout.
      return new FragmentDialogChooseContactBinding((LinearLayout) rootView,
          choosecontactListview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
