/*
 * Binds a navigation drawer layout with a LinearLayout root and keeps references to its ten
 * required child views, including a menu recycler view, several text views and the custom icon,
 * count and rounded image views. Both inflate overloads pass the tree to bind, which checks the
 * IDs one by one and calls the private constructor only when every lookup succeeds. Because the
 * fields are final and public, callers read the views directly and each instance stays tied to one
 * inflated tree.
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
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.CustomControls.CustomViews.AutoResizeTextViewClasses.AutoResizeTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.RoundedImageView;
import com.zenbeno.nektarapps.R;

/**
 * A view binding class for the views in {@code fragment_navigation_drawer.xml}.
 *
 * <p>Note: This class is a generated view binding class.
 */
@SuppressWarnings("unchecked")
public final class FragmentNavigationDrawerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView companyNameLabel;

  @NonNull
  public final RecyclerView menuListView;

  @NonNull
  public final FontAwesomeTextView messageCentreIcon;

  @NonNull
  public final RelativeLayout messageCentreIconContainer;

  /**
   * bind finds this by its own ID anywhere under the root, independent of where
   * messageCentreIconContainer sits.
   */
  @NonNull
  public final AutoResizeTextView messageCentreIconCount;

  @NonNull
  public final TextView offlineNotification;

  /**
   * Typed as plain View, so any widget with the separator ID satisfies the lookup.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final LinearLayout userDetailsContainer;

  @NonNull
  public final TextView userNameLabel;

  @NonNull
  public final RoundedImageView userProfilePic;

  private FragmentNavigationDrawerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView companyNameLabel, @NonNull RecyclerView menuListView,
      @NonNull FontAwesomeTextView messageCentreIcon,
      @NonNull RelativeLayout messageCentreIconContainer,
      @NonNull AutoResizeTextView messageCentreIconCount, @NonNull TextView offlineNotification,
      @NonNull View separator, @NonNull LinearLayout userDetailsContainer,
      @NonNull TextView userNameLabel, @NonNull RoundedImageView userProfilePic) {
    this.rootView = rootView;
    this.companyNameLabel = companyNameLabel;
    this.menuListView = menuListView;
    this.messageCentreIcon = messageCentreIcon;
    this.messageCentreIconContainer = messageCentreIconContainer;
    this.messageCentreIconCount = messageCentreIconCount;
    this.offlineNotification = offlineNotification;
    this.separator = separator;
    this.userDetailsContainer = userDetailsContainer;
    this.userNameLabel = userNameLabel;
    this.userProfilePic = userProfilePic;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNavigationDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachment off; if attachToParent is true, parent must be non-null for the
   * addView call.
   */
  @NonNull
  public static FragmentNavigationDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_navigation_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNavigationDrawerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The ten lookups run in the order below, and id is overwritten before each one, so a break
    // leaves the first absent ID. With everything up to separator present but
    // user_details_container absent, the message names user_details_container.
    missingId: {
      id = R.id.company_name_label;
      TextView companyNameLabel = rootView.findViewById(id);
      if (companyNameLabel == null) {
        break missingId;
      }

      id = R.id.menu_list_view;
      RecyclerView menuListView = rootView.findViewById(id);
      if (menuListView == null) {
        break missingId;
      }

      id = R.id.message_centre_icon;
      // The lookup's result is cast to FontAwesomeTextView on assignment, so a different view
      // class under this ID throws ClassCastException instead of reaching the null check.
      FontAwesomeTextView messageCentreIcon = rootView.findViewById(id);
      if (messageCentreIcon == null) {
        break missingId;
      }

      id = R.id.message_centre_icon_container;
      RelativeLayout messageCentreIconContainer = rootView.findViewById(id);
      if (messageCentreIconContainer == null) {
        break missingId;
      }

      id = R.id.message_centre_icon_count;
      AutoResizeTextView messageCentreIconCount = rootView.findViewById(id);
      if (messageCentreIconCount == null) {
        break missingId;
      }

      id = R.id.offline_notification;
      TextView offlineNotification = rootView.findViewById(id);
      if (offlineNotification == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.user_details_container;
      LinearLayout userDetailsContainer = rootView.findViewById(id);
      if (userDetailsContainer == null) {
        break missingId;
      }

      id = R.id.user_name_label;
      TextView userNameLabel = rootView.findViewById(id);
      if (userNameLabel == null) {
        break missingId;
      }

      id = R.id.user_profile_pic;
      RoundedImageView userProfilePic = rootView.findViewById(id);
      if (userProfilePic == null) {
        break missingId;
      }

      // Reached only after all ten checks pass; the root must also be a LinearLayout for the cast.
      return new FragmentNavigationDrawerBinding((LinearLayout) rootView, companyNameLabel,
          menuListView, messageCentreIcon, messageCentreIconContainer, messageCentreIconCount,
          offlineNotification, separator, userDetailsContainer, userNameLabel, userProfilePic);
    }
    // The same single error path serves all ten checks, turning id into a resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
