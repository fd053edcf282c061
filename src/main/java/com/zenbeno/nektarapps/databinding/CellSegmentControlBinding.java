/*
 * Binds the cell_segment_control layout: a LinearLayout root holding a SegmentedControl and two
 * SegmentedControlItem views. inflate creates the tree and hands it to bind, which finds the three
 * children in order and, at the first one missing, throws a NullPointerException naming its
 * resource id.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenbeno.nektarapps.CustomControls.CustomViews.SegmentedControl;
import com.zenbeno.nektarapps.CustomControls.CustomViews.SegmentedControlItem;
import com.zenbeno.nektarapps.R;

public final class CellSegmentControlBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by id from the root, so the items need not be its direct children for bind to succeed.
   */
  @NonNull
  public final SegmentedControl segmentControl;

  @NonNull
  public final SegmentedControlItem segmentControlItem1;

  @NonNull
  public final SegmentedControlItem segmentControlItem2;

  private CellSegmentControlBinding(@NonNull LinearLayout rootView,
      @NonNull SegmentedControl segmentControl,
      @NonNull SegmentedControlItem segmentControlItem1,
      @NonNull SegmentedControlItem segmentControlItem2) {
    this.rootView = rootView;
    this.segmentControl = segmentControl;
    this.segmentControlItem1 = segmentControlItem1;
    this.segmentControlItem2 = segmentControlItem2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellSegmentControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellSegmentControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed for layout params only; the root is added by hand afterwards, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.cell_segment_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellSegmentControlBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // The segment_control check runs first; if it and segment_control_item1 are found but
    // segment_control_item2 is missing, id still equals R.id.segment_control_item2 when the break
    // lands, so that is the name reported.
    missingId: {
      id = R.id.segment_control;
      SegmentedControl segmentControl = rootView.findViewById(id);
      if (segmentControl == null) {
        break missingId;
      }

      id = R.id.segment_control_item1;
      SegmentedControlItem segmentControlItem1 = rootView.findViewById(id);
      if (segmentControlItem1 == null) {
        break missingId;
      }

      id = R.id.segment_control_item2;
      SegmentedControlItem segmentControlItem2 = rootView.findViewById(id);
      if (segmentControlItem2 == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; the cast needs a LinearLayout root.
      return new CellSegmentControlBinding((LinearLayout) rootView, segmentControl,
          segmentControlItem1, segmentControlItem2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
