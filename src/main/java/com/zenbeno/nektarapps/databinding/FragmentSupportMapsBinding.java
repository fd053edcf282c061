/*
 * Binds the maps layout: a RelativeLayout root holding a LinearLayout selector group, three image
 * buttons and an image overlay. bind looks up all five children in a fixed order and builds the
 * binding only when every one is present. Otherwise it reports the first missing id by its
 * resource name. findViewById searches the whole subtree under the root, so the buttons may sit
 * inside markerTypeSelector or anywhere else without changing this code.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.R;

public final class FragmentSupportMapsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout markerTypeSelector;

  @NonNull
  public final ImageButton pointSelector;

  @NonNull
  public final ImageButton polygonSelector;

  @NonNull
  public final ImageButton polylineSelector;

  @NonNull
  public final ImageView staticPinOverlay;

  private FragmentSupportMapsBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout markerTypeSelector, @NonNull ImageButton pointSelector,
      @NonNull ImageButton polygonSelector, @NonNull ImageButton polylineSelector,
      @NonNull ImageView staticPinOverlay) {
    this.rootView = rootView;
    this.markerTypeSelector = markerTypeSelector;
    this.pointSelector = pointSelector;
    this.polygonSelector = polygonSelector;
    this.polylineSelector = polylineSelector;
    this.staticPinOverlay = staticPinOverlay;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSupportMapsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the caller must add the returned root to
    // a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSupportMapsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching and then calling addView keeps the parent's layout parameters
    // while attachment follows the flag; a null parent with the flag set throws at addView.
    View root = inflater.inflate(R.layout.fragment_support_maps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSupportMapsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The order here decides which id is reported. For example, if point_selector and
      // polygon_selector are both missing, the break happens while id is R.id.point_selector, so
      // only that name appears in the message.
      id = R.id.marker_type_selector;
      LinearLayout markerTypeSelector = rootView.findViewById(id);
      if (markerTypeSelector == null) {
        break missingId;
      }

      id = R.id.point_selector;
      ImageButton pointSelector = rootView.findViewById(id);
      if (pointSelector == null) {
        break missingId;
      }

      id = R.id.polygon_selector;
      ImageButton polygonSelector = rootView.findViewById(id);
      if (polygonSelector == null) {
        break missingId;
      }

      id = R.id.polyline_selector;
      ImageButton polylineSelector = rootView.findViewById(id);
      if (polylineSelector == null) {
        break missingId;
      }

      id = R.id.static_pin_overlay;
      ImageView staticPinOverlay = rootView.findViewById(id);
      if (staticPinOverlay == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or the cast throws a ClassCastException after all five
      // lookups have succeeded.
      return new FragmentSupportMapsBinding((RelativeLayout) rootView, markerTypeSelector,
          pointSelector, polygonSelector, polylineSelector, staticPinOverlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is built from the resource name, not the raw integer, so it stays readable
    // across builds where the generated id values differ.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
