/*
 * Binds the custom menu layout, a LinearLayout root holding one icon-font text view, so callers
 * can set the icon without searching the tree; instances come only from inflate or bind.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.R;

public final class LayoutMenuCustomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FontAwesomeTextView faIcon;

  private LayoutMenuCustomBinding(@NonNull LinearLayout rootView,
      @NonNull FontAwesomeTextView faIcon) {
    this.rootView = rootView;
    this.faIcon = faIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMenuCustomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so parent only sets layout parameters, then adds the view when
   * asked; attachToParent true with a null parent fails at addView.
   */
  @NonNull
  public static LayoutMenuCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_menu_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMenuCustomBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // One required child: if fa_icon is missing, the break leaves id as R.id.fa_icon and the
    // method throws with its resource name instead of returning a binding.
    missingId: {
      id = R.id.fa_icon;
      FontAwesomeTextView faIcon = rootView.findViewById(id);
      if (faIcon == null) {
        break missingId;
      }

      return new LayoutMenuCustomBinding((LinearLayout) rootView, faIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
