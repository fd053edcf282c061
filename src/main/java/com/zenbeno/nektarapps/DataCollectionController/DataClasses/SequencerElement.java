/*
 * Sequencer form element with no state of its own. Each constructor forwards to the matching
 * GenericTextElement constructor, so value handling, defaults and setValue come from there.
 */
package com.zenbeno.nektarapps.DataCollectionController.DataClasses;

public class SequencerElement extends GenericTextElement<SequencerElement> {
    public SequencerElement(Integer elementId, String label, Integer listItemId, boolean isMandatory, String mobileLabel, boolean readOnly, boolean visible, boolean wasEdited, String value) {
        super(elementId, label, listItemId, isMandatory, mobileLabel, readOnly, visible, wasEdited, value);
    }

    public SequencerElement(Integer elementId, String label, Integer listItemId, boolean isMandatory, String mobileLabel, boolean readOnly, boolean visible, boolean wasEdited, String value,String defaultValue) {
        super(elementId, label, listItemId, isMandatory, mobileLabel, readOnly, visible, wasEdited, value, defaultValue);
    }

    /**
     * In this short form the format argument ends up as defaultValue.
     */
    public SequencerElement(int listItemId, String label, String entry, String value,String format) {
        super(listItemId,label,entry,value,format);
    }
}
