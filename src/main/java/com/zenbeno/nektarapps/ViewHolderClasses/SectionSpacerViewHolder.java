package com.zenbeno.nektarapps.ViewHolderClasses;

import android.view.View;
import android.view.ViewGroup;

import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;

/**
 * Holder of the cell_section_spacer cell: the gap between list sections. It can also stand as a
 * thin divider line, or take no room at all for a row that is hidden.
 */
public class SectionSpacerViewHolder<T> extends BaseViewHolder {

    public SectionSpacerViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void clearViewProps() {
    }

    /**
     * The spacer's own background becomes a line of the given height, in pixels; 0 makes the row
     * take no room.
     */
    public SectionSpacerViewHolder useAsDivider(int height) {
        setItemViewHeight(height);
        itemView.setMinimumHeight(0);
        itemView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * For a row whose element is not visible: the row takes no room and shows nothing.
     */
    public SectionSpacerViewHolder useAsHiddenElement() {
        setItemViewHeight(0);
        itemView.setMinimumHeight(0);
        itemView.setVisibility(View.GONE);
        return this;
    }

    private void setItemViewHeight(int height) {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        itemView.setLayoutParams(params);
    }
}
