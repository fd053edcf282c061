/*
 * Uses a two-item segmented control as the on/off toggle of a title-and-description row: the first
 * item stands for off and the second for on. The items are made unclickable and unfocusable so
 * taps land on the control itself. Its click listener passes each tap on as a click on the whole
 * row view, so the row's listener decides the new state.
 */
package com.zenbeno.nektarapps.ViewHolderClasses;

import android.view.View;

import com.zenbeno.nektarapps.CustomControls.CustomViews.SegmentedControl;
import com.zenbeno.nektarapps.CustomControls.CustomViews.SegmentedControlItem;
import com.zenbeno.nektarapps.R;

@SuppressWarnings("unchecked")
public class TitleDescSegmentViewHolder<T extends TitleDescSegmentViewHolder> extends TitleDescToggleViewHolder<TitleDescSegmentViewHolder>  implements View.OnClickListener {

    public SegmentedControl segmentView;
    public SegmentedControlItem segmentItem1;
    public SegmentedControlItem segmentItem2;

    public TitleDescSegmentViewHolder(View view) {
        super(view);

        segmentView = view.findViewById(R.id.segment_control);
        segmentItem1 = segmentView.findViewById(R.id.segment_control_item1);
        segmentItem2 = segmentView.findViewById(R.id.segment_control_item2);
        segmentView.setOnClickListener(this);

        segmentItem1.setClickable(false);
        segmentItem1.setFocusable(false);
        segmentItem2.setClickable(false);
        segmentItem2.setFocusable(false);
    }

    @Override
    public T setToggleState(boolean isOn) {
        // The items always mirror each other: setToggleState(true) unchecks item 1 and checks item
        // 2, and false does the reverse.
        segmentItem1.setChecked(!isOn);
        segmentItem2.setChecked(isOn);
        return (T) this;
    }

    @Override
    public T setToggleEnabled(boolean toggleEnabled) {
        if (segmentView != null) {
            if (segmentView.isEnabled() != toggleEnabled) {
                segmentView.setEnabled(toggleEnabled);
            }
        }
        return (T) this;
    }

    @Override
    public void onClick(View view) {
        itemView.performClick();
    }
}
