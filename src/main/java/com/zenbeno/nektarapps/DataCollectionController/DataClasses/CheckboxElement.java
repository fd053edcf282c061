/*
 * Form element holding one checked flag on top of the shared GenericDataElement fields; each
 * constructor forwards the common fields to the base class and then sets isChecked.
 */
package com.zenbeno.nektarapps.DataCollectionController.DataClasses;

public class CheckboxElement extends GenericDataElement<CheckboxElement> {
    public boolean isChecked;

    public CheckboxElement(int elementId, String label, int listItemId, boolean isMandatory, String mobileLabel, boolean readOnly, boolean visible, boolean wasEdited, boolean isChecked) {
        super(elementId, label, listItemId, isMandatory, mobileLabel, readOnly, visible, wasEdited);
        this.isChecked = isChecked;
    }

    /**
     * In this short form the base sets only id, caption and mobileLabel, so readOnly is set here
     * and visible stays false.
     */
    public CheckboxElement(int listItemId, String mobileLabel, String entry, boolean readOnly, boolean isChecked) {
        super(listItemId,mobileLabel,entry);
        this.readOnly = readOnly;
        this.isChecked = isChecked;
    }

    public CheckboxElement(int listItemId, String listItemName, String entry, boolean isChecked) {
        super(listItemId,listItemName,entry);
        this.isChecked = isChecked;
    }
}
