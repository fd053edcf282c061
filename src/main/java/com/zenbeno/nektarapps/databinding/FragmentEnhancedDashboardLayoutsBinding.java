/*
 * Binds the fragment_enhanced_dashboard_layouts layout, a RelativeLayout root with an app bar, a
 * toolbar and three included layouts. Each included layout is exposed as its own nested binding: a
 * disclosure cell, a search view cell and a section spacer. bind finds each include's root view by
 * id and passes it to that binding's bind, which resolves the included layout's own children. If a
 * nested bind throws, the exception leaves this method before the remaining lookups run.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.zenbeno.nektarapps.R;

public final class FragmentEnhancedDashboardLayoutsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayoutTop;

  @NonNull
  public final CellTitleCaptionDisclosureBinding disclosureElement;

  @NonNull
  public final CellSearchViewBinding searchViewElement;

  @NonNull
  public final LayoutSectionSpacerBinding spacerElement;

  @NonNull
  public final Toolbar toolbar;

  private FragmentEnhancedDashboardLayoutsBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appBarLayoutTop,
      @NonNull CellTitleCaptionDisclosureBinding disclosureElement,
      @NonNull CellSearchViewBinding searchViewElement,
      @NonNull LayoutSectionSpacerBinding spacerElement, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayoutTop = appBarLayoutTop;
    this.disclosureElement = disclosureElement;
    this.searchViewElement = searchViewElement;
    this.spacerElement = spacerElement;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEnhancedDashboardLayoutsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with a null parent: no attaching and no parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEnhancedDashboardLayoutsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. Attaching is the explicit addView below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_enhanced_dashboard_layouts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEnhancedDashboardLayoutsBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be reported by name.
    int id;
    // The order is app_bar_layout_top, disclosure_element, search_view_element, spacer_element,
    // toolbar. Only the first view absent here is reported.
    missingId: {
      id = R.id.app_bar_layout_top;
      AppBarLayout appBarLayoutTop = rootView.findViewById(id);
      if (appBarLayoutTop == null) {
        break missingId;
      }

      id = R.id.disclosure_element;
      // Found as a plain View because this id marks the root of an included layout. Its typed
      // children are resolved by the nested bind on the next line.
      View disclosureElement = rootView.findViewById(id);
      if (disclosureElement == null) {
        break missingId;
      }
      // Runs only after the null check, so the nested bind always receives a real view.
      CellTitleCaptionDisclosureBinding binding_disclosureElement = CellTitleCaptionDisclosureBinding.bind(disclosureElement);

      id = R.id.search_view_element;
      View searchViewElement = rootView.findViewById(id);
      if (searchViewElement == null) {
        break missingId;
      }
      // Runs before the spacer and toolbar lookups, so an exception from it hides any later
      // missing view.
      CellSearchViewBinding binding_searchViewElement = CellSearchViewBinding.bind(searchViewElement);

      id = R.id.spacer_element;
      View spacerElement = rootView.findViewById(id);
      if (spacerElement == null) {
        break missingId;
      }
      // As with the other includes, the nested binding is built only after its root view was
      // found.
      LayoutSectionSpacerBinding binding_spacerElement = LayoutSectionSpacerBinding.bind(spacerElement);

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if bind was given a view that is not a
      // RelativeLayout.
      return new FragmentEnhancedDashboardLayoutsBinding((RelativeLayout) rootView, appBarLayoutTop,
          binding_disclosureElement, binding_searchViewElement, binding_spacerElement, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
