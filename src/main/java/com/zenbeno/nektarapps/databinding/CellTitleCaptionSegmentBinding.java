/*
 * Holds typed references to the mandatory indicator, the nested segment-control section and the
 * nested title/caption section of a cell_title_caption_segment layout. Both inflate overloads
 * inflate the layout and then pass its root to bind. bind resolves the three ids in order and
 * binds each nested section right after finding it, so nested lookups run between the outer ones.
 * Any missing outer view produces a NullPointerException that names its id.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.R;

public final class CellTitleCaptionSegmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View mandatoryIndicator;

  @NonNull
  public final CellSegmentControlBinding segmentControlLayout;

  @NonNull
  public final CellTitleCaptionBinding titleCaptionLayout;

  private CellTitleCaptionSegmentBinding(@NonNull RelativeLayout rootView,
      @NonNull View mandatoryIndicator,
      @NonNull CellSegmentControlBinding segmentControlLayout,
      @NonNull CellTitleCaptionBinding titleCaptionLayout) {
    this.rootView = rootView;
    this.mandatoryIndicator = mandatoryIndicator;
    this.segmentControlLayout = segmentControlLayout;
    this.titleCaptionLayout = titleCaptionLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellTitleCaptionSegmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellTitleCaptionSegmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached so that bind receives the layout root. Attaching is done
    // explicitly below and needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.cell_title_caption_segment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellTitleCaptionSegmentBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress. A break leaves the block with that id, and nothing is
    // constructed.
    missingId: {
      id = R.id.mandatory_indicator;
      View mandatoryIndicator = rootView.findViewById(id);
      if (mandatoryIndicator == null) {
        break missingId;
      }

      id = R.id.segment_control_layout;
      View segmentControlLayout = rootView.findViewById(id);
      if (segmentControlLayout == null) {
        break missingId;
      }
      // The segment-control section is bound before title_caption_layout is looked up. If that
      // nested layout is incomplete, its exception is thrown first, even when the title section is
      // also missing.
      CellSegmentControlBinding binding_segmentControlLayout = CellSegmentControlBinding.bind(segmentControlLayout);

      id = R.id.title_caption_layout;
      View titleCaptionLayout = rootView.findViewById(id);
      if (titleCaptionLayout == null) {
        break missingId;
      }
      // The title/caption section is bound with its own binding, which fills titleCaptionLayout
      // with that layout's views.
      CellTitleCaptionBinding binding_titleCaptionLayout = CellTitleCaptionBinding.bind(titleCaptionLayout);

      // The root cast requires a RelativeLayout. The constructor arguments follow the field order,
      // so the two nested bindings must not be swapped.
      return new CellTitleCaptionSegmentBinding((RelativeLayout) rootView, mandatoryIndicator,
          binding_segmentControlLayout, binding_titleCaptionLayout);
    }
    // Only a break reaches this point. The resource name of the recorded id becomes part of the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
