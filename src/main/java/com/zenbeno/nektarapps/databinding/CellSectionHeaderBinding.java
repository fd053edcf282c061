/*
 * Binds the cell_section_header layout, whose RelativeLayout root holds several text views, an
 * icon, an inner LinearLayout and an indicator view. inflate builds the tree and passes it to
 * bind, which looks up each child in a fixed order and stops at the first one missing, naming it
 * in a NullPointerException. The mainSectionHeaderLayout field is the root itself, so it and
 * getRoot return the same object.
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
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.CustomControls.CustomViews.CustomLinkTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.RoundedImageView;
import com.zenbeno.nektarapps.R;

public final class CellSectionHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomLinkTextView descriptionLabel;

  @NonNull
  public final TextView descriptionLabel2;

  @NonNull
  public final RoundedImageView headerIcon;

  @NonNull
  public final CustomLinkTextView headerLabel;

  @NonNull
  public final LinearLayout mainLayout;

  /**
   * Same object as rootView; bind assigns the cast root to both.
   */
  @NonNull
  public final RelativeLayout mainSectionHeaderLayout;

  /**
   * Typed as plain View, so any view type carrying this id satisfies bind.
   */
  @NonNull
  public final View mandatoryIndicator;

  private CellSectionHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomLinkTextView descriptionLabel, @NonNull TextView descriptionLabel2,
      @NonNull RoundedImageView headerIcon, @NonNull CustomLinkTextView headerLabel,
      @NonNull LinearLayout mainLayout, @NonNull RelativeLayout mainSectionHeaderLayout,
      @NonNull View mandatoryIndicator) {
    this.rootView = rootView;
    this.descriptionLabel = descriptionLabel;
    this.descriptionLabel2 = descriptionLabel2;
    this.headerIcon = headerIcon;
    this.headerLabel = headerLabel;
    this.mainLayout = mainLayout;
    this.mainSectionHeaderLayout = mainSectionHeaderLayout;
    this.mandatoryIndicator = mandatoryIndicator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellSectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellSectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout params; the root is added by hand afterwards, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.cell_section_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellSectionHeaderBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Each lookup sets id before searching, so a break carries the failing id out to the error:
    // with description_label and description_label2 present but header_icon missing, the exception
    // names header_icon and later ids are never checked.
    missingId: {
      id = R.id.description_label;
      CustomLinkTextView descriptionLabel = rootView.findViewById(id);
      if (descriptionLabel == null) {
        break missingId;
      }

      id = R.id.description_label2;
      TextView descriptionLabel2 = rootView.findViewById(id);
      if (descriptionLabel2 == null) {
        break missingId;
      }

      id = R.id.header_icon;
      RoundedImageView headerIcon = rootView.findViewById(id);
      if (headerIcon == null) {
        break missingId;
      }

      id = R.id.header_label;
      CustomLinkTextView headerLabel = rootView.findViewById(id);
      if (headerLabel == null) {
        break missingId;
      }

      id = R.id.main_layout;
      LinearLayout mainLayout = rootView.findViewById(id);
      if (mainLayout == null) {
        break missingId;
      }

      // Not a lookup: the root is cast directly, which throws ClassCastException rather than
      // reaching the missing-id path if the root is not a RelativeLayout.
      RelativeLayout mainSectionHeaderLayout = (RelativeLayout) rootView;

      id = R.id.mandatory_indicator;
      View mandatoryIndicator = rootView.findViewById(id);
      if (mandatoryIndicator == null) {
        break missingId;
      }

      return new CellSectionHeaderBinding((RelativeLayout) rootView, descriptionLabel,
          descriptionLabel2, headerIcon, headerLabel,
          mainLayout, mainSectionHeaderLayout, mandatoryIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
