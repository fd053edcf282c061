/*
 * Gives typed access to a layout whose CoordinatorLayout root holds a floating add button, an item
 * FrameLayout, a main LinearLayout, a notification TextView and a RecyclerView. The inflate
 * overloads inflate the layout and pass the root to bind. bind looks up all five children by id in
 * a fixed order and stops at the first one missing. No field here refers to the root except
 * rootView, and every view field is final and non-null once constructed.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zenbeno.nektarapps.R;

public final class CellLoadingRecyclerViewBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton addButton;

  @NonNull
  public final FrameLayout itemLayout;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final TextView photosNotificationMsg;

  @NonNull
  public final RecyclerView recyclerViewItem;

  /**
   * Private; bind calls it only after all five children were found, which keeps every field
   * non-null.
   */
  private CellLoadingRecyclerViewBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton addButton, @NonNull FrameLayout itemLayout,
      @NonNull LinearLayout mainLayout, @NonNull TextView photosNotificationMsg,
      @NonNull RecyclerView recyclerViewItem) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.itemLayout = itemLayout;
    this.mainLayout = mainLayout;
    this.photosNotificationMsg = photosNotificationMsg;
    this.recyclerViewItem = recyclerViewItem;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellLoadingRecyclerViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with default layout parameters; the caller places getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellLoadingRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout parameters; addView on a null parent fails when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.cell_loading_recycler_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellLoadingRecyclerViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups go add_button, item_layout, main_layout, photos_notification_msg,
      // recycler_view_item. For example, with main_layout and recycler_view_item both absent, the
      // message names main_layout.
      FloatingActionButton addButton = rootView.findViewById(R.id.add_button);
      if (addButton == null) {
        id = R.id.add_button;
        break missingId;
      }

      FrameLayout itemLayout = rootView.findViewById(R.id.item_layout);
      if (itemLayout == null) {
        id = R.id.item_layout;
        break missingId;
      }

      LinearLayout mainLayout = rootView.findViewById(R.id.main_layout);
      if (mainLayout == null) {
        id = R.id.main_layout;
        break missingId;
      }

      TextView photosNotificationMsg = rootView.findViewById(R.id.photos_notification_msg);
      if (photosNotificationMsg == null) {
        id = R.id.photos_notification_msg;
        break missingId;
      }

      RecyclerView recyclerViewItem = rootView.findViewById(R.id.recycler_view_item);
      if (recyclerViewItem == null) {
        id = R.id.recycler_view_item;
        break missingId;
      }

      // The CoordinatorLayout cast comes last, so a wrong root type throws ClassCastException only
      // when every child is present.
      return new CellLoadingRecyclerViewBinding((CoordinatorLayout) rootView, addButton, itemLayout,
          mainLayout, photosNotificationMsg, recyclerViewItem);
    }
    // getResourceName turns id into a package:id/entry name, for example one ending in
    // id/recycler_view_item.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
