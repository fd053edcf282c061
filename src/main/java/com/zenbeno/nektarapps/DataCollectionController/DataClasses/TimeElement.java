/*
 * Time form element on GenericTextElement that adds a setValue overload able to put a converted
 * copy of the time into formattedValue.
 */
package com.zenbeno.nektarapps.DataCollectionController.DataClasses;

import com.zenbeno.nektarapps.CustomUtils.DateTimeNow;

public class TimeElement extends GenericTextElement<TimeElement>{
    public TimeElement(Integer elementId, String label, Integer listItemId, boolean isMandatory, String mobileLabel, boolean readOnly, boolean visible, boolean wasEdited, String value) {
        super(elementId, label, listItemId, isMandatory, mobileLabel, readOnly, visible, wasEdited, value);
    }

    public TimeElement(Integer elementId, String label, Integer listItemId, boolean isMandatory, String mobileLabel, boolean readOnly, boolean visible, boolean wasEdited, String value,String defaultValue) {
        super(elementId, label, listItemId,isMandatory, mobileLabel, readOnly, visible, wasEdited, value,defaultValue);
    }

    public TimeElement(int listItemId, String label, String entry, String value, String format) {
        super(listItemId, label, entry, value, format);
    }

    /**
     * value always keeps the raw input. formattedValue gets the result of
     * DateTimeNow.getConvertedTimeFrom12To24Hrs only when value is non-null and the flag is true;
     * otherwise it gets the same raw value. Returns this so calls can be chained.
     */
    public TimeElement setValue(String value, boolean isIn24HourFormat) {
        this.value = value;
        this.formattedValue = (value != null && isIn24HourFormat) ? DateTimeNow.getConvertedTimeFrom12To24Hrs(value) : value;
        return this;
    }
}
