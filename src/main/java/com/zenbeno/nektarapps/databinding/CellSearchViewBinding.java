/*
 * Binds the cell_search_view layout: a LinearLayout root holding a SearchView and a nested layout
 * that is bound into its own SearchCountLayoutBinding. inflate creates the view tree and hands it
 * to bind, which looks up each required child by id and throws a NullPointerException naming the
 * first id it cannot find.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.R;

public final class CellSearchViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SearchCountLayoutBinding searchCountLayout;

  @NonNull
  public final SearchView searchView;

  private CellSearchViewBinding(@NonNull LinearLayout rootView,
      @NonNull SearchCountLayoutBinding searchCountLayout, @NonNull SearchView searchView) {
    this.rootView = rootView;
    this.searchCountLayout = searchCountLayout;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellSearchViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellSearchViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater give the root layout params
    // from the parent without adding it; the optional add happens next, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.cell_search_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellSearchViewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Any break out of this block falls through to the error below, with id still holding the
    // lookup that failed; for example, if search_view is absent, the message names that resource.
    missingId: {
      id = R.id.search_count_layout;
      View searchCountLayout = rootView.findViewById(id);
      if (searchCountLayout == null) {
        break missingId;
      }
      // The nested binding is built from the found child before search_view is checked.
      SearchCountLayoutBinding binding_searchCountLayout = SearchCountLayoutBinding.bind(searchCountLayout);

      id = R.id.search_view;
      SearchView searchView = rootView.findViewById(id);
      if (searchView == null) {
        break missingId;
      }

      // Reached only when both children were found; the cast needs a LinearLayout root.
      return new CellSearchViewBinding((LinearLayout) rootView, binding_searchCountLayout,
          searchView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
