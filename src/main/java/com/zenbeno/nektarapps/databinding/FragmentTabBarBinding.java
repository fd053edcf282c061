/*
 * Binds a tab layout whose root is itself a FragmentTabHost. It exposes a progress bar, two
 * content frames and the tab strip next to the host. Two children are found by app ids and two by
 * framework ids. The tabhost field is not looked up: it is the root cast, so tabhost and getRoot()
 * return the same object.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TabWidget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.R;

public final class FragmentTabBarBinding implements ViewBinding {
  @NonNull
  private final androidx.fragment.app.FragmentTabHost rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FrameLayout realtabcontent;

  @NonNull
  public final FrameLayout tabcontent;

  @NonNull
  public final androidx.fragment.app.FragmentTabHost tabhost;

  @NonNull
  public final TabWidget tabs;

  private FragmentTabBarBinding(@NonNull androidx.fragment.app.FragmentTabHost rootView,
      @NonNull ProgressBar progressBar, @NonNull FrameLayout realtabcontent,
      @NonNull FrameLayout tabcontent, @NonNull androidx.fragment.app.FragmentTabHost tabhost,
      @NonNull TabWidget tabs) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.realtabcontent = realtabcontent;
    this.tabcontent = tabcontent;
    this.tabhost = tabhost;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public androidx.fragment.app.FragmentTabHost getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTabBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTabBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, supplies layout parameters only; addView below attaches when asked,
    // and throws if the parent is null.
    View root = inflater.inflate(R.layout.fragment_tab_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTabBarBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // realtabcontent is a separate app-defined frame, distinct from the framework tabcontent
      // frame looked up next.
      id = R.id.realtabcontent;
      FrameLayout realtabcontent = rootView.findViewById(id);
      if (realtabcontent == null) {
        break missingId;
      }

      // This uses the framework id android.R.id.tabcontent, which TabHost uses for its content
      // frame. A layout that declares an app id with the same name would not match this lookup.
      id = android.R.id.tabcontent;
      FrameLayout tabcontent = rootView.findViewById(id);
      if (tabcontent == null) {
        break missingId;
      }

      // This is not a lookup, so id is not updated. A root that is not a FragmentTabHost throws a
      // ClassCastException here, before tabs is checked.
      androidx.fragment.app.FragmentTabHost tabhost = (androidx.fragment.app.FragmentTabHost) rootView;

      // android.R.id.tabs is the framework id TabHost uses for its TabWidget; the layout must use
      // it for bind to succeed.
      id = android.R.id.tabs;
      TabWidget tabs = rootView.findViewById(id);
      if (tabs == null) {
        break missingId;
      }

      return new FragmentTabBarBinding((androidx.fragment.app.FragmentTabHost) rootView, progressBar,
          realtabcontent, tabcontent, tabhost, tabs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For framework ids the resource name carries the android package, so a missing tab strip
    // reads "android:id/tabs".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
