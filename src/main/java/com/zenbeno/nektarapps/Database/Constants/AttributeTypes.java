/*
 * Translates attribute kinds between an enum, the text stored in the database and two separate
 * numeric id schemes, plus a helper that reads an attribute value string as a boolean. The
 * greenDAO converter stores each enum constant by its name. getAttributeTypeById and
 * getAttributeIdByType convert to and from the ids 9 to 35, and getTaskAttributeIdByType gives a
 * different numbering. Every id lookup falls back to DefaultValue or its id when the input is not
 * matched, so unknown values never throw there.
 */
package com.zenbeno.nektarapps.Database.Constants;

import com.zenbeno.nektarapps.CustomUtils.Log;

import org.greenrobot.greendao.converter.PropertyConverter;

import static com.zenbeno.nektarapps.Database.Constants.AttributeTypes.AttributeType.*;

/*This class will use for the managing ids to static names */
public class AttributeTypes {

    /**
     * Constants are persisted by name through AttributeTypeConverter, not by ordinal, so
     * reordering them is harmless, but renaming one makes rows holding the old name fail to load.
     */
    public enum AttributeType {

        DefaultValue,
        DefaultValueToday,
        ListItemID,
        ParentElementID,
        ListCascadingInternal,
        MinimumValue,
        MaximumValue,
        MaxCharacters,
        ValidationType,
        DefaultValueNow,
        IncludeColumnSum,
        IncludeColumnAvg,
        CaptionColor,
        AddToAssetPics,
        SequencerDefId,
        AutoFillIfOnlyOneListItem,
        AppendToAssetTextColumn,
        Delimiter,
        AddToList,
        AllowCustomEntry,
        SetAsAvatar,
        TimeInterval

    }

    /**
     * Reading null or an empty string yields DefaultValue, and writing null stores "DefaultValue",
     * so a missing value reads back as DefaultValue either way.
     */
    public static class AttributeTypeConverter implements PropertyConverter<AttributeType, String> {
        @Override
        public AttributeType convertToEntityProperty(String databaseValue) {
            if (databaseValue == null || databaseValue.isEmpty()) {
                return AttributeType.DefaultValue;
            } else {
                // valueOf is case-sensitive and throws IllegalArgumentException for a name that is
                // not a constant, for example "defaultvalue".
                return AttributeType.valueOf(databaseValue);
            }
        }

        @Override
        public String convertToDatabaseValue(AttributeType entityProperty) {
            if (entityProperty == null) {
                return AttributeType.DefaultValue.name();
            } else {
                return entityProperty.name();
            }
        }
    }

    /**
     * Ids 19, 20, 25 and the other unlisted numbers return DefaultValue, the same as id 9, so the
     * result cannot tell an unknown id apart from a real DefaultValue. Example: 21 gives
     * IncludeColumnSum.
     */
    public static AttributeType getAttributeTypeById(int typeId) {
        switch (typeId) {
            case 9:
                return DefaultValue;
            case 10:
                return DefaultValueToday;
            case 11:
                return ListItemID;
            case 12:
                return ParentElementID;
            case 13:
                return ListCascadingInternal;
            case 14:
                return MinimumValue;
            case 15:
                return MaximumValue;
            case 16:
                return MaxCharacters;
            case 17:
                return ValidationType;
            case 18:
                return DefaultValueNow;
            case 21:
                return IncludeColumnSum;
            case 22:
                return IncludeColumnAvg;
            case 23:
                return CaptionColor;
            case 24:
                return AddToAssetPics;
            case 26:
                return AllowCustomEntry;
            case 27:
                return AddToList;
            case 28:
                return SequencerDefId;
            case 35:
                return TimeInterval;

            default:

                return DefaultValue;
        }
    }

    /**
     * Inverse of getAttributeTypeById for the same 18 constants, so for those a round trip holds:
     * MaxCharacters gives 16, and 16 gives MaxCharacters. Delimiter, AutoFillIfOnlyOneListItem,
     * AppendToAssetTextColumn, SetAsAvatar and null all return 9, which reads back as
     * DefaultValue.
     */
    public static int getAttributeIdByType(AttributeType type) {

        if (type == DefaultValue)
            return 9;
        else if (type == DefaultValueToday)
            return 10;
        else if (type == ListItemID)
            return 11;
        else if (type == ParentElementID)
            return 12;
        else if (type == ListCascadingInternal)
            return 13;
        else if (type == MinimumValue)
            return 14;
        else if (type == MaximumValue)
            return 15;
        else if (type == MaxCharacters)
            return 16;
        else if (type == ValidationType)
            return 17;
        else if (type == DefaultValueNow)
            return 18;
        else if (type == IncludeColumnSum)
            return 21;
        else if (type == IncludeColumnAvg)
            return 22;
        else if (type == CaptionColor)
            return 23;
        else if (type == AddToAssetPics)
            return 24;
        else if (type == AllowCustomEntry)
            return 26;
        else if (type == AddToList)
            return 27;
        else if (type == SequencerDefId)
            return 28;
        else if (type == TimeInterval)
            return 35;
        else
            return 9;
    }


    /**
     * Task attributes use their own numbering, so the same constant maps differently here:
     * MaxCharacters is 9 instead of 16, and SequencerDefId is 16 instead of 28. Constants not
     * listed, and null, fall back to 1.
     */
    public static int getTaskAttributeIdByType(AttributeType type) {

        /*
        *     DefaultValue = 1, DefaultValueToday = 2, ListItemID = 4, ParentElementID = 5, ListCascadingInternal = 6, MinimumValue = 7, MaximumValue = 8, MaxCharacters = 9, ValidationType = 10,
        DefaultValueNow = 11, TimeInterval = 35

        * */
        if (type == DefaultValue)
            return 1;
        else if (type == DefaultValueToday)
            return 2;
        else if (type == AddToAssetPics)
            return 3;
        else if (type == ListItemID)
            return 4;
        else if (type == ParentElementID)
            return 5;
        else if (type == ListCascadingInternal)
            return 6;
        else if (type == MinimumValue)
            return 7;
        else if (type == MaximumValue)
            return 8;
        else if (type == MaxCharacters)
            return 9;
        else if (type == ValidationType)
            return 10;
        else if (type == DefaultValueNow)
            return 11;
        else if (type == SequencerDefId)
            return 16;
        else if (type == AutoFillIfOnlyOneListItem)
            return 20;
        else if (type == TimeInterval)
            return 35;
        else
            return 1;
    }


    /**
     * "1" and any casing of "true" give true, while "0", other numbers, "yes" and null give false.
     * A null value fails parseInt with NumberFormatException, then value.toLowerCase() throws
     * NullPointerException, which the outer catch turns into false.
     */
    public static boolean checkIfBooleanAndReturnValue(String value) {

        try {
            Log.test("RESPONSE FOR ATTRIBUTE VALUE>>>>>>>>>>>>>>>>>>>>>>>>>.",value);
            try {
                // Only exactly 1 counts here: "2" parses but is not 1, then fails the boolean
                // check and ends as false.
                if (Integer.parseInt(value) == 1) {
                    return true;
                }
            } catch (NumberFormatException ignored) {
                // not a number, fall through to the boolean check
            }
            if (Boolean.parseBoolean(value.toLowerCase())) {
                return true;
            } else {
                return false;
            }


        } catch (Exception ex) {
            return false;
        }
    }

}
