/*
 * Numeric form element that stores its value as text through GenericTextElement and adds a
 * disallowDecimal flag.
 */
package com.zenbeno.nektarapps.DataCollectionController.DataClasses;

public class NumericElement extends GenericTextElement<NumericElement> {
    /**
     * Starts true, so every constructor except the one taking disallowDecimal leaves decimals
     * disallowed.
     */
    public boolean disallowDecimal = true;

    /**
     * In this short form, format becomes defaultValue and formattedValue stays empty.
     */
    public NumericElement(int listItemId, String label, String entry, String value, String format) {
        super(listItemId, label, entry, value, format);
    }

    public NumericElement(Integer elementId, String label, Integer listItemId, boolean isMandatory, String mobileLabel, boolean readOnly, boolean visible, boolean wasEdited, String value) {
        super(elementId, label, listItemId, isMandatory, mobileLabel, readOnly, visible, wasEdited, value);
    }

    public NumericElement(Integer elementId, String label, Integer listItemId, boolean isMandatory, String mobileLabel, boolean readOnly, boolean visible, boolean wasEdited, String value,String defaultValue) {
        super(elementId, label, listItemId, isMandatory, mobileLabel, readOnly, visible, wasEdited, value,defaultValue);
    }

    /**
     * This overload takes no defaultValue, so defaultValue keeps its empty-string initial value.
     */
    public NumericElement(Integer elementId, String label, Integer listItemId, boolean isMandatory, String mobileLabel, boolean readOnly, boolean visible, boolean wasEdited, String value,boolean disallowDecimal) {
        super(elementId, label, listItemId, isMandatory, mobileLabel, readOnly, visible, wasEdited, value);
        this.disallowDecimal = disallowDecimal;
    }
}
