/*
 * Image form element that adds nothing to GenericPictureElement, so its mandatory check is the
 * inherited objectId test; the constructor forwards every argument unchanged.
 */
package com.zenbeno.nektarapps.DataCollectionController.DataClasses;

public class ImageElement extends GenericPictureElement<ImageElement> {
    public ImageElement(int elementId, String label, int listItemId, boolean isMandatory, String mobileLabel, boolean readOnly, boolean visible, boolean wasEdited, String objectId, String faIcon) {
        super(elementId, label, listItemId, isMandatory, mobileLabel, readOnly, visible, wasEdited, objectId, faIcon);
    }
}
