/*
 * Holds the identifiers, labels and display flags that every form element carries, and its
 * self-typed parameter T lets setCollapsed return the concrete subclass for chained calls.
 * Subclass constructors pass their elementId argument as id and their listItemId argument as this
 * class's elementId. isHidden folds the visible flag and the collapsed flag into one answer.
 */
package com.zenbeno.nektarapps.DataCollectionController.DataClasses;

import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass;

/**
 * Base class of the form elements
 */
public abstract class GenericDataElement <T extends GenericDataElement> extends NektarBaseClass {

    public int id;
    public String caption;
    public int elementId;
    public boolean mandatory;
    public String mobileLabel;
    public boolean readOnly;
    public boolean visible;
    public boolean wasEdited;
    public boolean isCollapsed;

    /**Main constructor */
    public GenericDataElement(int id, String caption, int elementId, boolean mandatory, String mobileLabel, boolean readOnly, boolean visible, boolean wasEdited) {
        this.id = id;
        this.caption = caption == null ? "" : caption;
        this.elementId = elementId;
        this.mandatory = mandatory;
        this.mobileLabel = mobileLabel == null ? "" : mobileLabel;
        this.readOnly = readOnly;
        this.visible = visible;
        this.wasEdited = wasEdited;
    }

    /**Main constructor */
    public GenericDataElement(int id, String caption, int elementId, boolean mandatory, String mobileLabel, boolean readOnly, boolean visible, boolean wasEdited, boolean isCollapsed) {
        this.id = id;
        this.caption = caption;
        this.elementId = elementId;
        this.mandatory = mandatory;
        this.mobileLabel = mobileLabel;
        this.readOnly = readOnly;
        this.visible = visible;
        this.wasEdited = wasEdited;
        this.isCollapsed = isCollapsed;
    }

    /**
     * Only id, caption and mobileLabel are set. The flags keep their false defaults, so visible is
     * false and isHidden returns true until visible is changed.
     */
    public GenericDataElement(int listItemId, String label,String entry) {
        this.id = listItemId;
        this.caption = label == null ? "" : label;
        this.mobileLabel = entry == null ? "" : entry;
    }

    public GenericDataElement() {}

    public T setCollapsed(boolean isCollapsed) {
        this.isCollapsed = isCollapsed;
        return (T) this;
    }

    public String getCaption() {
        return caption == null? "": caption;
    }

    public String getMobileLabel() {
        return mobileLabel == null? "": mobileLabel;
    }

    public boolean isHidden() {
        return (!visible || isCollapsed);
    }
}
