/*
 * Wraps the view tree of the signature layout and exposes its two toolbars and its SignatureView
 * as final fields, so callers reach them without doing their own lookups. Callers either inflate,
 * which builds the tree from R.layout.fragment_signature and hands it to bind, or call bind on a
 * tree they already hold. Both paths end in the private constructor, which runs only after all
 * three children have been found.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.CustomControls.SignatureView;
import com.zenbeno.nektarapps.R;

public final class FragmentSignatureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar bottomToolbar;

  @NonNull
  public final SignatureView signView;

  @NonNull
  public final Toolbar topToolbar;

  private FragmentSignatureBinding(@NonNull LinearLayout rootView,
      @NonNull Toolbar bottomToolbar, @NonNull SignatureView signView,
      @NonNull Toolbar topToolbar) {
    this.rootView = rootView;
    this.bottomToolbar = bottomToolbar;
    this.signView = signView;
    this.topToolbar = topToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignatureBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attachment, so the root gets no layout parameters
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the parent only supplies layout parameters and this
    // method adds the view itself. With attachToParent true and a null parent, addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_signature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignatureBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in the order bottom, sign, top, so when several views are absent only the first
    // one reached is reported. A view that is found but has another class fails the assignment
    // with a ClassCastException instead.
    missingId: {
      id = R.id.bottom_toolbar;
      Toolbar bottomToolbar = rootView.findViewById(id);
      if (bottomToolbar == null) {
        break missingId;
      }

      id = R.id.sign_view;
      SignatureView signView = rootView.findViewById(id);
      if (signView == null) {
        break missingId;
      }

      id = R.id.top_toolbar;
      Toolbar topToolbar = rootView.findViewById(id);
      if (topToolbar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root fails here with a
      // ClassCastException.
      return new FragmentSignatureBinding((LinearLayout) rootView, bottomToolbar, signView,
          topToolbar);
    }
    // Reached only through a break, so id still holds the lookup that failed. If sign_view is
    // missing, the message ends with the package-qualified name in Resources.getResourceName's
    // "package:id/sign_view" form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
