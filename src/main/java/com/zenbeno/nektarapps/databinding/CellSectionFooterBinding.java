/*
 * Binds the cell_section_footer layout, a RelativeLayout root that contains a footer TextView. The
 * root is exposed twice, through getRoot and as parentWrapper, both holding the same object; bind
 * checks only the label and throws with its resource name if it is absent.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.R;

public final class CellSectionFooterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView footerLabel;

  @NonNull
  public final RelativeLayout parentWrapper;

  private CellSectionFooterBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView footerLabel, @NonNull RelativeLayout parentWrapper) {
    this.rootView = rootView;
    this.footerLabel = footerLabel;
    this.parentWrapper = parentWrapper;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellSectionFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellSectionFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for layout params only; attaching is done by hand, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.cell_section_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellSectionFooterBinding bind(@NonNull View rootView) {
    // With only one child to find, the missing-id check is done inline rather than through a
    // labeled block.
    TextView footerLabel = rootView.findViewById(R.id.footer_label);
    if (footerLabel == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
              rootView.getResources().getResourceName(R.id.footer_label)));
    }
    // The root itself is the wrapper, so the cast fails with ClassCastException for any other root
    // type.
    RelativeLayout parentWrapper = (RelativeLayout) rootView;

    return new CellSectionFooterBinding(parentWrapper, footerLabel, parentWrapper);
  }
}
