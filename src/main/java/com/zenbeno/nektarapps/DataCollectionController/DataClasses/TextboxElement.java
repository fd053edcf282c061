/*
 * Free-text form element that adds a maxChars limit and a validationType name to the
 * GenericTextElement value fields. Here the limit and the type are only stored, not applied.
 */
package com.zenbeno.nektarapps.DataCollectionController.DataClasses;

public class TextboxElement extends GenericTextElement<TextboxElement> {
    /**
     * Stored without a range check, so zero or negative values pass through unchanged.
     */
    public int maxChars;
    public String validationType;

    public TextboxElement(Integer elementId, String label, Integer listItemId, boolean isMandatory, String mobileLabel, boolean readOnly, boolean visible, boolean wasEdited, String value, int maxChars, String validationType) {
        super(elementId, label, listItemId, isMandatory, mobileLabel, readOnly, visible, wasEdited, value);
        this.maxChars = maxChars;
        this.validationType = validationType;
    }

    public TextboxElement(Integer elementId, String label, Integer listItemId, boolean isMandatory, String mobileLabel, boolean readOnly, boolean visible, boolean wasEdited, String value,String defaultValue, int maxChars, String validationType) {
        super(elementId, label, listItemId, isMandatory, mobileLabel, readOnly, visible, wasEdited, value,defaultValue);
        this.maxChars = maxChars;
        this.validationType = validationType;
    }

    /**
     * Only this short constructor replaces a null validationType with "NONE"; the two full
     * constructors store null as is.
     */
    public TextboxElement(int listItemId, String label, String entry, String value, String format, int maxChars, String validationType) {
        super(listItemId, label, entry, value, format);
        this.maxChars = maxChars;
        this.validationType = validationType == null ? "NONE" : validationType;
    }
}
