/*
 * Signature form element that forwards all constructor arguments to GenericPictureElement and
 * inherits its objectId-based validity and mandatory checks unchanged.
 */
package com.zenbeno.nektarapps.DataCollectionController.DataClasses;

public class SignatureElement extends GenericPictureElement<SignatureElement> {
    public SignatureElement(int elementId, String label, int listItemId, boolean isMandatory, String mobileLabel, boolean readOnly, boolean visible, boolean wasEdited, String objectId, String faIcon) {
        super(elementId, label, listItemId, isMandatory, mobileLabel, readOnly, visible, wasEdited, objectId, faIcon);
    }

}
