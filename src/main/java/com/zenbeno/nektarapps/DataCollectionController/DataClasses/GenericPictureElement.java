/*
 * Element whose content is an objectId reference plus an faIcon string; a mandatory element counts
 * as filled exactly when hasAValidValue holds.
 */
package com.zenbeno.nektarapps.DataCollectionController.DataClasses;

public class GenericPictureElement<T extends GenericPictureElement> extends GenericDataElement<T> {
    public String objectId;
    public String faIcon;

    public GenericPictureElement(int elementId, String label, int listItemId, boolean isMandatory, String mobileLabel, boolean readOnly, boolean visible, boolean wasEdited, String objectId, String faIcon) {
        super(elementId, label, listItemId, isMandatory, mobileLabel, readOnly, visible, wasEdited);
        this.objectId = objectId;
        this.faIcon = faIcon;
    }

    public boolean isMandatoryConditionMet() {
        return hasAValidValue();
    }

    /**
     * A value counts only if objectId is non-null, non-empty and not exactly "Error". For example,
     * "" and "Error" fail, while "error" passes because equals is case-sensitive.
     */
    public boolean hasAValidValue() {
        return objectId != null && !objectId.isEmpty() && !objectId.equals("Error");
    }
}
