/*
 * Holds a text value, a defaultValue and a formattedValue. The full constructors replace a null
 * value with an empty string for both value and formattedValue, while the short constructor stores
 * value as given and leaves formattedValue empty. After that, setValue keeps the two equal.
 */
package com.zenbeno.nektarapps.DataCollectionController.DataClasses;

public class GenericTextElement<T extends GenericTextElement> extends GenericDataElement<T> {
    public String value;
    public String defaultValue = "";
    public String formattedValue = "";

    /**
     * The format argument is stored into defaultValue, null included.
     */
    public GenericTextElement(int listItemId, String mobileLabel,String entry, String value, String format) {
        super(listItemId, mobileLabel, entry);
        this.value = value;
        this.defaultValue = format;
    }

    public GenericTextElement(Integer elementId, String label, Integer listItemId, boolean isMandatory, String mobileLabel, boolean readOnly, boolean visible, boolean wasEdited, String value) {
        super(elementId, label, listItemId, isMandatory, mobileLabel, readOnly, visible, wasEdited);
        this.value = value == null ? "" : value;
        this.formattedValue = (value ==null)? "": value;
    }

    public GenericTextElement(Integer elementId, String label, Integer listItemId, boolean isMandatory, String mobileLabel, boolean readOnly, boolean visible, boolean wasEdited, String value, String defaultValue) {
        super(elementId, label, listItemId, isMandatory, mobileLabel, readOnly, visible, wasEdited);
        this.value = value == null ? "" : value;
        this.defaultValue = defaultValue == null ? "" : defaultValue;
        this.formattedValue = (value ==null)? "": value;
    }

    /**
     * Same as the nine-field constructor, but it also sets isCollapsed directly instead of through
     * setCollapsed.
     */
    public GenericTextElement(Integer elementId, String label, Integer listItemId, boolean isMandatory, String mobileLabel, boolean readOnly, boolean visible, boolean wasEdited, String value, boolean isCollapsed) {
        super(elementId, label, listItemId, isMandatory, mobileLabel, readOnly, visible, wasEdited);
        this.value = value == null ? "" : value;
        this.formattedValue = (value ==null)? "": value;
        this.isCollapsed = isCollapsed;
    }

    /**
     * Both fields get the raw value with no null replacement, so passing null makes both null.
     */
    public void setValue(String value) {
        this.value = value;
        this.formattedValue = value;
    }
}
