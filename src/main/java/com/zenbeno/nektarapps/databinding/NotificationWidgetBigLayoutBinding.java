/*
 * Holds typed references to the thirteen named views of the notification_widget_big_layout tree
 * under its RelativeLayout root: one image, two text views, seven image buttons and three linear
 * containers. Either inflate overload builds the tree, then bind finds every required view and
 * passes them all to the private constructor. As a result, an instance exists only once every
 * field has been found. The fields are final and public, so callers read the views directly, and
 * the class keeps no other state.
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

public final class NotificationWidgetBigLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView appLogoImage;

  @NonNull
  public final TextView appNotificationMsg;

  @NonNull
  public final TextView appNotificationTitle;

  @NonNull
  public final ImageButton appSettings;

  @NonNull
  public final ImageButton assetsNearMeFab;

  @NonNull
  public final ImageButton composeMsgFab;

  @NonNull
  public final ImageButton createAssetFab;

  @NonNull
  public final LinearLayout msgWidgetShortcutContainer;

  @NonNull
  public final ImageButton recordTaskFab;

  @NonNull
  public final LinearLayout textContainer;

  @NonNull
  public final ImageButton viewAssetFab;

  @NonNull
  public final ImageButton viewMessagesFab;

  @NonNull
  public final LinearLayout widgetShortcutContainer;

  /**
   * Only bind calls this constructor, so its argument order must match the order of the values
   * bind passes.
   */
  private NotificationWidgetBigLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView appLogoImage, @NonNull TextView appNotificationMsg,
      @NonNull TextView appNotificationTitle, @NonNull ImageButton appSettings,
      @NonNull ImageButton assetsNearMeFab, @NonNull ImageButton composeMsgFab,
      @NonNull ImageButton createAssetFab, @NonNull LinearLayout msgWidgetShortcutContainer,
      @NonNull ImageButton recordTaskFab, @NonNull LinearLayout textContainer,
      @NonNull ImageButton viewAssetFab, @NonNull ImageButton viewMessagesFab,
      @NonNull LinearLayout widgetShortcutContainer) {
    this.rootView = rootView;
    this.appLogoImage = appLogoImage;
    this.appNotificationMsg = appNotificationMsg;
    this.appNotificationTitle = appNotificationTitle;
    this.appSettings = appSettings;
    this.assetsNearMeFab = assetsNearMeFab;
    this.composeMsgFab = composeMsgFab;
    this.createAssetFab = createAssetFab;
    this.msgWidgetShortcutContainer = msgWidgetShortcutContainer;
    this.recordTaskFab = recordTaskFab;
    this.textContainer = textContainer;
    this.viewAssetFab = viewAssetFab;
    this.viewMessagesFab = viewMessagesFab;
    this.widgetShortcutContainer = widgetShortcutContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationWidgetBigLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_ attributes on the XML root are not applied, and the view is left
    // detached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationWidgetBigLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is this layout's root; attaching happens on
    // the next lines instead.
    View root = inflater.inflate(R.layout.notification_widget_big_layout, parent, false);
    // An attachToParent of true requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationWidgetBigLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required view; a missing one breaks out and is reported by its ID.
    int id;
    // id always holds the view currently being looked up, so a break leaves the block with id
    // naming the view that failed. For example, if app_settings is absent, the first three lookups
    // succeed, id equals R.id.app_settings and the message names it. Lookups run in a fixed order,
    // so only the first missing view is reported.
    missingId: {
      id = R.id.app_logo_image;
      // findViewById searches rootView and its descendants. The result is cast to the declared
      // type on assignment, so a view with the right ID but a different class throws
      // ClassCastException instead of breaking out.
      ImageView appLogoImage = rootView.findViewById(id);
      if (appLogoImage == null) {
        break missingId;
      }

      id = R.id.app_notification_msg;
      TextView appNotificationMsg = rootView.findViewById(id);
      if (appNotificationMsg == null) {
        break missingId;
      }

      id = R.id.app_notification_title;
      TextView appNotificationTitle = rootView.findViewById(id);
      if (appNotificationTitle == null) {
        break missingId;
      }

      id = R.id.app_settings;
      ImageButton appSettings = rootView.findViewById(id);
      if (appSettings == null) {
        break missingId;
      }

      id = R.id.assets_near_me_fab;
      ImageButton assetsNearMeFab = rootView.findViewById(id);
      if (assetsNearMeFab == null) {
        break missingId;
      }

      id = R.id.compose_msg_fab;
      ImageButton composeMsgFab = rootView.findViewById(id);
      if (composeMsgFab == null) {
        break missingId;
      }

      id = R.id.create_asset_fab;
      ImageButton createAssetFab = rootView.findViewById(id);
      if (createAssetFab == null) {
        break missingId;
      }

      id = R.id.msg_widget_shortcut_container;
      LinearLayout msgWidgetShortcutContainer = rootView.findViewById(id);
      if (msgWidgetShortcutContainer == null) {
        break missingId;
      }

      id = R.id.record_task_fab;
      ImageButton recordTaskFab = rootView.findViewById(id);
      if (recordTaskFab == null) {
        break missingId;
      }

      id = R.id.text_container;
      LinearLayout textContainer = rootView.findViewById(id);
      if (textContainer == null) {
        break missingId;
      }

      id = R.id.view_asset_fab;
      ImageButton viewAssetFab = rootView.findViewById(id);
      if (viewAssetFab == null) {
        break missingId;
      }

      id = R.id.view_messages_fab;
      ImageButton viewMessagesFab = rootView.findViewById(id);
      if (viewMessagesFab == null) {
        break missingId;
      }

      id = R.id.widget_shortcut_container;
      LinearLayout widgetShortcutContainer = rootView.findViewById(id);
      if (widgetShortcutContainer == null) {
        break missingId;
      }

      // The cast requires the tree's root to be a RelativeLayout; any other root class throws
      // ClassCastException here even after every child was found.
      return new NotificationWidgetBigLayoutBinding((RelativeLayout) rootView, appLogoImage,
          appNotificationMsg, appNotificationTitle, appSettings, assetsNearMeFab, composeMsgFab,
          createAssetFab, msgWidgetShortcutContainer, recordTaskFab, textContainer, viewAssetFab,
          viewMessagesFab, widgetShortcutContainer);
    }
    // getResourceName turns the numeric id into its full package:type/name string for the message.
    // It throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
