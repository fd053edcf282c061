/*
 * Connects the cell_toolbar_edit_text_list layout to typed fields. The inflate overloads build the
 * view tree and hand its root to bind. bind looks up each required child by id and stores the
 * results in a new instance whose fields are all final. The root must be a LinearLayout. The
 * options_layout child is wrapped in its own CellSelectTextLayoutBinding, so callers reach its
 * views through that nested object. If any id is missing, binding stops with a
 * NullPointerException that names the resource.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.R;

public final class CellToolbarEditTextListBinding implements ViewBinding {
  /**
   * Returned by getRoot and set from the view passed to bind, which casts it to LinearLayout; any
   * other root type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView headerLabel;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final RelativeLayout listLayout;

  /**
   * Holds a nested binding rather than a View, so the children of the included layout are reached
   * as fields of optionsLayout.
   */
  @NonNull
  public final CellSelectTextLayoutBinding optionsLayout;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private CellToolbarEditTextListBinding(@NonNull LinearLayout rootView,
      @NonNull TextView headerLabel, @NonNull RecyclerView list,
      @NonNull RelativeLayout listLayout, @NonNull CellSelectTextLayoutBinding optionsLayout,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.headerLabel = headerLabel;
    this.list = list;
    this.listLayout = listLayout;
    this.optionsLayout = optionsLayout;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellToolbarEditTextListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no container to build the root's layout params from,
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellToolbarEditTextListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and attaches by hand below, so bind receives the
    // inflated root and not the parent. Passing parent still lets the root's layout params be
    // built. If attachToParent is true, parent must not be null, or addView throws.
    View root = inflater.inflate(R.layout.cell_toolbar_edit_text_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellToolbarEditTextListBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each failed lookup breaks out with id still set to the view that was missing,
    // so the code after the block can report it. The success path returns from inside the block
    // and never reaches the throw.
    missingId: {
      id = R.id.header_label;
      TextView headerLabel = rootView.findViewById(id);
      if (headerLabel == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      id = R.id.list_layout;
      RelativeLayout listLayout = rootView.findViewById(id);
      if (listLayout == null) {
        break missingId;
      }

      id = R.id.options_layout;
      View optionsLayout = rootView.findViewById(id);
      if (optionsLayout == null) {
        break missingId;
      }
      // The included view is bound here, so anything CellSelectTextLayoutBinding.bind throws
      // propagates before swipe_refresh_layout is checked.
      CellSelectTextLayoutBinding binding_optionsLayout = CellSelectTextLayoutBinding.bind(optionsLayout);

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      return new CellToolbarEditTextListBinding((LinearLayout) rootView, headerLabel, list,
          listLayout, binding_optionsLayout, swipeRefreshLayout);
    }
    // getResourceName gives the full resource name. For example, a missing list view yields a
    // message ending in com.zenbeno.nektarapps:id/list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
