/*
 * Binds a map screen whose LinearLayout root holds a RelativeLayout map container and a top
 * toolbar. Both inflate overloads route through bind, which finds the two required views and
 * builds the object, or throws naming the first absent ID.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.R;

/**
 * A view binding class for the views in {@code fragment_location_maps.xml}.
 *
 * <p>Note: This class is a generated view binding class.
 */
@SuppressWarnings("unchecked")
public final class FragmentLocationMapsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout mapContainer;

  @NonNull
  public final Toolbar topToolbar;

  private FragmentLocationMapsBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout mapContainer, @NonNull Toolbar topToolbar) {
    this.rootView = rootView;
    this.mapContainer = mapContainer;
    this.topToolbar = topToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLocationMapsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attaching is done by hand after inflation, so a true attachToParent with a null parent fails
   * at addView.
   */
  @NonNull
  public static FragmentLocationMapsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_location_maps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLocationMapsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // map_container is looked up first, so a tree with a toolbar but no map container fails with
    // map_container in the message.
    missingId: {
      id = R.id.map_container;
      RelativeLayout mapContainer = rootView.findViewById(id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.top_toolbar;
      Toolbar topToolbar = rootView.findViewById(id);
      if (topToolbar == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast; the two children were already checked
      // non-null above.
      return new FragmentLocationMapsBinding((LinearLayout) rootView, mapContainer, topToolbar);
    }
    // Converts the numeric ID left in id into its resource name so the error identifies the view
    // by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
