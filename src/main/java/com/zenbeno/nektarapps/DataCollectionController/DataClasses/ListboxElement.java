/*
 * List-selection element built on GenericTextElement that adds its own listItemId plus flags for
 * child lists, cascading, custom entries and project identifiers. This listItemId is separate from
 * the inherited elementId: each constructor sets the inherited fields through the superclass and
 * this field from a separate argument.
 */
package com.zenbeno.nektarapps.DataCollectionController.DataClasses;

public class ListboxElement extends GenericTextElement<ListboxElement> {
    public int listItemId;
    public boolean isChild;
    public boolean isListCascadingInternal;
    public boolean isCustomEntryAllowed;
    public boolean isProjectIdentifier;

    /**
     * The listItemId argument goes to the inherited elementId field, while listItemId2 is what
     * lands in this class's listItemId. isProjectIdentifier stays false.
     */
    public ListboxElement(Integer elementId, String label, Integer listItemId, boolean isMandatory, String mobileLabel, boolean readOnly, boolean visible, boolean wasEdited, String value, String defaultValue, int listItemId2, boolean isChild, boolean isListCascadingInternal, boolean isCustomEntryAllowed) {
        super(elementId, label, listItemId, isMandatory, mobileLabel, readOnly, visible, wasEdited, value, defaultValue);
        this.listItemId = listItemId2;
        this.isChild = isChild;
        this.isListCascadingInternal = isListCascadingInternal;
        this.isCustomEntryAllowed = isCustomEntryAllowed;
    }

    public ListboxElement(Integer elementId, String label, Integer listItemId, boolean isMandatory, String mobileLabel, boolean readOnly, boolean visible, boolean wasEdited, String value, String defaultValue, int listItemId2, boolean isChild, boolean isListCascadingInternal, boolean isCustomEntryAllowed, boolean isProjectIdentifier) {
        super(elementId, label, listItemId, isMandatory, mobileLabel, readOnly, visible, wasEdited, value, defaultValue);
        this.listItemId = listItemId2;
        this.isChild = isChild;
        this.isListCascadingInternal = isListCascadingInternal;
        this.isCustomEntryAllowed = isCustomEntryAllowed;
        this.isProjectIdentifier = isProjectIdentifier;
    }

    /**
     * Here the elementId argument is stored in this class's listItemId, and listItemId becomes the
     * inherited id. isCustomEntryAllowed and isProjectIdentifier stay false.
     */
    public ListboxElement(int listItemId, String label, String entry, String value, String format, int elementId, boolean isChild, boolean isListCascadingInternal) {
        super(listItemId, label, entry, value, format);
        this.listItemId = elementId;
        this.isChild = isChild;
        this.isListCascadingInternal = isListCascadingInternal;
    }
}
