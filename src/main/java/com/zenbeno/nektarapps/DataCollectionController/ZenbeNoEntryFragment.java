/*
 * Abstract contract for entry screens: one editor method per element type, plus one that expands
 * or collapses a section header. Subclasses also keep the search, scan and sync behaviour of the
 * collection fragment.
 */
package com.zenbeno.nektarapps.DataCollectionController;

import com.zenbeno.nektarapps.DataCollectionController.DataClasses.DateElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.ListboxElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.LocationElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.NumericElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.SliderElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.TextboxElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.TimeElement;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;

/**
 * Declares the editor dialog each element type opens. position is the element's row, so the
 * subclass can refresh it after an edit. The raw supertype makes inherited setters return
 * ZenbeNoCollectionFragment, not T.
 */
public abstract class ZenbeNoEntryFragment<T extends ZenbeNoEntryFragment> extends ZenbeNoCollectionFragment {

    public abstract void showTimeDialog(final TimeElement timeElement, final int position);
    public abstract void showDateDialog(final DateElement dateElement, final int position);
    public abstract void showNumericDialog(final NumericElement numericElement, final int position);
    public abstract void showSliderDialog(final SliderElement sliderElement, final int position);
    public abstract void showListElementDialog(final ListboxElement listElement, final int position);
    /**
     * Overload that takes listIndex with parentPosition, the row holding the list element.
     */
    public abstract void showListElementDialog(final ListboxElement listElement, int listIndex, final int parentPosition);
    public abstract void showEditTextDialog(final TextboxElement textboxElement, final int position);
    public abstract void showLocationDialog(final LocationElement locationElement, final int position);
    /**
     * expandCollapsePosition is the header's row in the list.
     */
    public abstract void expandCollapseHeader(final SectionHeader sectionHeader, final int expandCollapsePosition);
}
