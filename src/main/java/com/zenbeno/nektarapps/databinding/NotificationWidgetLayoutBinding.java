/*
 * Binds the notification_widget_layout tree to typed fields for seven named views under a
 * RelativeLayout root: one image, one title text, four image buttons and one linear container.
 * Inflation and direct binding both end in bind, which looks up every view and builds the
 * immutable holder only after all of them are found.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.R;

public final class NotificationWidgetLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView appLogoImage;

  @NonNull
  public final TextView appNotificationTitle;

  @NonNull
  public final ImageButton assetsNearMeFab;

  @NonNull
  public final ImageButton createAssetFab;

  @NonNull
  public final ImageButton recordTaskFab;

  @NonNull
  public final ImageButton viewAssetFab;

  @NonNull
  public final LinearLayout widgetShortcutContainer;

  /**
   * This constructor is reached only through bind, which supplies every argument after a non-null
   * lookup.
   */
  private NotificationWidgetLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView appLogoImage, @NonNull TextView appNotificationTitle,
      @NonNull ImageButton assetsNearMeFab, @NonNull ImageButton createAssetFab,
      @NonNull ImageButton recordTaskFab, @NonNull ImageButton viewAssetFab,
      @NonNull LinearLayout widgetShortcutContainer) {
    this.rootView = rootView;
    this.appLogoImage = appLogoImage;
    this.appNotificationTitle = appNotificationTitle;
    this.assetsNearMeFab = assetsNearMeFab;
    this.createAssetFab = createAssetFab;
    this.recordTaskFab = recordTaskFab;
    this.viewAssetFab = viewAssetFab;
    this.widgetShortcutContainer = widgetShortcutContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationWidgetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes are not applied, and the returned view is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationWidgetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root as the return value; the parent is used only to create
    // layout params.
    View root = inflater.inflate(R.layout.notification_widget_layout, parent, false);
    // A true attachToParent needs a non-null parent, or addView cannot be called.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationWidgetLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required view; a missing one breaks out and is reported by its ID.
    int id;
    // Each step assigns id before its lookup, so when one returns null the break exits with id set
    // to that view. For example, if create_asset_fab is missing, the first three lookups pass, id
    // is R.id.create_asset_fab and only that name is reported. Any views later in the order are
    // not checked.
    missingId: {
      id = R.id.app_logo_image;
      // A view found under this ID but of another class throws ClassCastException on assignment
      // rather than reaching the break.
      ImageView appLogoImage = rootView.findViewById(id);
      if (appLogoImage == null) {
        break missingId;
      }

      id = R.id.app_notification_title;
      TextView appNotificationTitle = rootView.findViewById(id);
      if (appNotificationTitle == null) {
        break missingId;
      }

      id = R.id.assets_near_me_fab;
      ImageButton assetsNearMeFab = rootView.findViewById(id);
      if (assetsNearMeFab == null) {
        break missingId;
      }

      id = R.id.create_asset_fab;
      ImageButton createAssetFab = rootView.findViewById(id);
      if (createAssetFab == null) {
        break missingId;
      }

      id = R.id.record_task_fab;
      ImageButton recordTaskFab = rootView.findViewById(id);
      if (recordTaskFab == null) {
        break missingId;
      }

      id = R.id.view_asset_fab;
      ImageButton viewAssetFab = rootView.findViewById(id);
      if (viewAssetFab == null) {
        break missingId;
      }

      id = R.id.widget_shortcut_container;
      LinearLayout widgetShortcutContainer = rootView.findViewById(id);
      if (widgetShortcutContainer == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new NotificationWidgetLayoutBinding((RelativeLayout) rootView, appLogoImage,
          appNotificationTitle, assetsNearMeFab, createAssetFab, recordTaskFab, viewAssetFab,
          widgetShortcutContainer);
    }
    // The failing id is turned into its full resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
