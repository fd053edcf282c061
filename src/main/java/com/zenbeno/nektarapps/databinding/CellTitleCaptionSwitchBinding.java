/*
 * Keeps typed references to the mandatory indicator, the nested title/caption section and the
 * toggle switch of one cell_title_caption_switch layout. Both inflate overloads inflate the layout
 * and then pass the root to bind. bind checks the indicator first, then finds and immediately
 * binds the nested section, and only then looks for the switch. A NullPointerException naming the
 * missing id replaces construction when any view is absent.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeSwitch;
import com.zenbeno.nektarapps.R;

public final class CellTitleCaptionSwitchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View mandatoryIndicator;

  @NonNull
  public final CellTitleCaptionBinding titleCaptionLayout;

  @NonNull
  public final FontAwesomeSwitch toggleSwitch;

  private CellTitleCaptionSwitchBinding(@NonNull RelativeLayout rootView,
      @NonNull View mandatoryIndicator, @NonNull CellTitleCaptionBinding titleCaptionLayout,
      @NonNull FontAwesomeSwitch toggleSwitch) {
    this.rootView = rootView;
    this.mandatoryIndicator = mandatoryIndicator;
    this.titleCaptionLayout = titleCaptionLayout;
    this.toggleSwitch = toggleSwitch;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellTitleCaptionSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellTitleCaptionSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because the layout is inflated without attaching, the returned view is the layout root
    // rather than parent. The explicit addView below attaches it when requested and requires
    // parent to be non-null.
    View root = inflater.inflate(R.layout.cell_title_caption_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellTitleCaptionSwitchBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every failed lookup share one error path, with id naming the view
    // that was not found.
    missingId: {
      id = R.id.mandatory_indicator;
      View mandatoryIndicator = rootView.findViewById(id);
      if (mandatoryIndicator == null) {
        break missingId;
      }

      id = R.id.title_caption_layout;
      View titleCaptionLayout = rootView.findViewById(id);
      if (titleCaptionLayout == null) {
        break missingId;
      }
      // The nested section is bound before toggle_switch is looked up. A broken title layout
      // therefore throws from inside this call even if the switch is also missing.
      CellTitleCaptionBinding binding_titleCaptionLayout = CellTitleCaptionBinding.bind(titleCaptionLayout);

      id = R.id.toggle_switch;
      // The assignment assumes the view with this id is a FontAwesomeSwitch; a different type
      // would surface as ClassCastException.
      FontAwesomeSwitch toggleSwitch = rootView.findViewById(id);
      if (toggleSwitch == null) {
        break missingId;
      }

      return new CellTitleCaptionSwitchBinding((RelativeLayout) rootView, mandatoryIndicator,
          binding_titleCaptionLayout, toggleSwitch);
    }
    // Reached only after a break. The message names the failed id by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
