/*
 * Date form element with no state of its own: each constructor forwards to the matching
 * GenericTextElement constructor, so value, defaultValue and formattedValue follow that class's
 * rules.
 */
package com.zenbeno.nektarapps.DataCollectionController.DataClasses;

public class DateElement extends GenericTextElement<DateElement> {
    public DateElement(Integer elementId, String label, Integer listItemId, boolean isMandatory, String mobileLabel, boolean readOnly, boolean visible, boolean wasEdited, String value) {
        super(elementId, label, listItemId, isMandatory, mobileLabel, readOnly, visible, wasEdited, value);
    }

    public DateElement(Integer elementId, String label, Integer listItemId, boolean isMandatory, String mobileLabel, boolean readOnly, boolean visible, boolean wasEdited, String value,String defaultValue) {
        super(elementId, label, listItemId, isMandatory, mobileLabel, readOnly, visible, wasEdited, value,defaultValue);
    }

    /**
     * Here the format argument is stored as defaultValue, and formattedValue stays empty until
     * setValue is called.
     */
    public DateElement(int listItemId, String mobileLabel, String entry, String value, String format) {
        super(listItemId,mobileLabel,entry,value,format);
    }
}
