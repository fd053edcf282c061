/*
 * Slider form element that keeps its current value as text through GenericTextElement and adds
 * minValue and maxValue bounds, also stored as strings.
 */
package com.zenbeno.nektarapps.DataCollectionController.DataClasses;

public class SliderElement extends GenericTextElement<SliderElement> {
    /**
     * Bounds are stored as given; no constructor parses them or checks that value lies between
     * them.
     */
    public String minValue;
    public String maxValue;

    public SliderElement(int listItemId, String label, String entry, String value, String format, String minValue, String maxValue) {
        super(listItemId, label, entry, value, format);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    /**
     * There is no defaultValue parameter here, so defaultValue keeps its empty-string initial
     * value.
     */
    public SliderElement(Integer elementId, String label, Integer listItemId, boolean isMandatory, String mobileLabel, boolean readOnly, boolean visible, boolean wasEdited, String value, String minValue, String maxValue) {
        super(elementId, label, listItemId, isMandatory, mobileLabel, readOnly, visible, wasEdited, value);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public SliderElement(Integer elementId, String label, Integer listItemId, boolean isMandatory, String mobileLabel, boolean readOnly, boolean visible, boolean wasEdited, String value,String defaultValue, String minValue, String maxValue) {
        super(elementId, label, listItemId, isMandatory, mobileLabel, readOnly, visible, wasEdited, value,defaultValue);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }
}
