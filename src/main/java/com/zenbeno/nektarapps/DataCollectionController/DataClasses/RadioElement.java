/*
 * Radio-button form element that adds only an isChecked flag to the base fields.
 */
package com.zenbeno.nektarapps.DataCollectionController.DataClasses;

public class RadioElement extends GenericDataElement<RadioElement> {
    public boolean isChecked;

    public RadioElement(int elementId, String label, int listItemId, boolean isMandatory, String mobileLabel, boolean readOnly, boolean visible, boolean wasEdited, boolean isChecked) {
        super(elementId, label, listItemId, isMandatory, mobileLabel, readOnly, visible, wasEdited);
        this.isChecked = isChecked;
    }

    /**
     * Uses the base short constructor, so only id, caption and mobileLabel are set and visible
     * stays false.
     */
    public RadioElement(int listItemId, String listItemName, String entry, boolean isChecked) {
        super(listItemId,listItemName,entry);
        this.isChecked = isChecked;
    }
}
