/*
 * Holds a section footer cell's binding and hands out its label, so the adapter sets the footer
 * text itself.
 */
package com.zenbeno.nektarapps.ViewHolderClasses;

import android.widget.TextView;

import com.zenbeno.nektarapps.databinding.CellSectionFooterBinding;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;

/**
 * Holder of the cell_section_footer cell: the explanatory text below a list section.
 */
public class SectionFooterViewHolder<T> extends BaseViewHolder {

    private final CellSectionFooterBinding binding;

    public SectionFooterViewHolder(CellSectionFooterBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    @Override
    protected void clearViewProps() {
    }

    /**
     * Returns the bound label itself rather than a copy, so text set on it shows in the cell.
     */
    public TextView getFooterText() {
        return binding.footerLabel;
    }
}
