/*
 * Normalises element type names to one full form. The string lookup folds both spellings into a
 * full-name ElementType_T constant, and the enum-to-string lookup writes the full name. The
 * greenDAO converter chains the two, so after a write the column holds only full names. Anything
 * unrecognised becomes TextBox.
 */
package com.zenbeno.nektarapps.Database.Constants;

import org.greenrobot.greendao.converter.PropertyConverter;

//the API returns element types both abbreviated (e.g. TB) and in full
//(e.g. TextBox), so both forms are handled.

public class ElementTypes {

    /**
     * Holds both spellings so either can be assigned in code, yet getElementType(String) only
     * returns the full-name constants. Identity has no abbreviated constant, though "IDE" is
     * accepted as input.
     */
    public enum ElementType_T {

        TextBox,
        CheckBox,
        Date,
        Photo,
        List,
        Numeric,
        Signature,
        Sketch,
        Slider,
        Time,
        Identity,
        Sequencer,
        // abbreviated forms
        TB,
        CB,
        DTE,
        IMG,
        LB,
        NB,
        SIG,
        SKE,
        SLD,
        TME,
        SEQ

    }

    /**
     * Reading "SEQ" yields Sequencer, which writes back as "Sequencer", so stored abbreviations
     * are replaced by full names when an entity is saved again.
     */
    public static class ElementTypeConverter implements PropertyConverter<ElementType_T, String> {
        @Override
        public ElementType_T convertToEntityProperty(String databaseValue) {
            return getElementType(databaseValue);
        }

        @Override
        public String convertToDatabaseValue(ElementType_T entityProperty) {
            return getElementType(entityProperty);
        }
    }


    public enum ElementType {
        TB, CB, DTE, IMG, LB, NB, SIG, SKE, SLD, TME, Identity, SEQ

    }

    public static ElementType_T getElementType(String inputElementType) {

        // A switch on a String throws NullPointerException for null input, so unlike the
        // enum-to-string method this one has no null fallback. Matching is case-sensitive, so
        // "list" gives TextBox.
        switch (inputElementType) {

            case "SEQ":
            case "Sequencer":
                return ElementType_T.Sequencer;

            case "LB":
            case "List":
                return ElementType_T.List;

            case "DTE":
            case "Date":
                return ElementType_T.Date;

            case "TME":
            case "Time":
                return ElementType_T.Time;
            case "IDE":
            case "Identity":
                return ElementType_T.Identity;
            case "SLD":
            case "Slider":
                return ElementType_T.Slider;
            case "SKE":
            case "Sketch":
                return ElementType_T.Sketch;
            case "SIG":
            case "Signature":
                return ElementType_T.Signature;
            case "NB":
            case "Numeric":
                return ElementType_T.Numeric;
            case "IMG":
            case "Photo":
                return ElementType_T.Photo;
            case "CB":
            case "CheckBox":
                return ElementType_T.CheckBox;
            case "TB":
            case "TextBox":
                return ElementType_T.TextBox;

            default:

                return ElementType_T.TextBox;

        }
    }

    public static String getElementType(ElementType_T elementType) {


        //if there is no element type mention then just set textbox element type
        if (elementType == null) return "TextBox";

        // Each abbreviation and its full constant return the same full name: both DTE and Date
        // give "Date". TB and TextBox reach the default.
        switch (elementType) {

            case CB:
            case CheckBox:
                return "CheckBox";
            case DTE:
            case Date:
                return "Date";
            case IMG:
            case Photo:
                return "Photo";
            case LB:
            case List:
                return "List";
            case NB:
            case Numeric:
                return "Numeric";
            case SIG:
            case Signature:
                return "Signature";
            case SKE:
            case Sketch:
                return "Sketch";
            case SLD:
            case Slider:
                return "Slider";
            case TME:
            case Time:
                return "Time";
            case Identity:
                return "Identity";
            case SEQ:
            case Sequencer:
                return "Sequencer";
            default:
                return "TextBox";

        }
    }

    public static boolean isImageElement(ElementType_T elementType) {

        // True only for signature, photo and sketch in either spelling; every other constant and
        // null give false.
        if (elementType == ElementType_T.SIG ||
                elementType == ElementType_T.Signature ||
                elementType == ElementType_T.IMG ||
                elementType == ElementType_T.Photo ||
                elementType == ElementType_T.SKE ||
                elementType == ElementType_T.Sketch)

            return true;


        return false;

    }

}
