/*
 * Carries one attribute of an element definition: an attribute id, the owning elementDefId, a
 * string value and an attribute type, named for JSON through Gson and stored through greenDAO.
 * Static helpers reach the attribute DAO through the application's shared DaoSession and query by
 * elementDefId plus either attribute id or type. The value lookups read the first matching row and
 * turn a missing, empty or unparseable value into a fallback ("", 0 or 30) rather than a null or
 * an exception.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Assets;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.Database.Constants.AttributeTypes;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

@SuppressWarnings({"UnusedDeclaration", "unused"})
public class AssetElementAttribute_T {
    // Local row key; null until the row is inserted, when the DAO writes the generated rowid back
    // here.
    public Long id;

    @SerializedName("AttributeID")
    public int attributeId;

    @SerializedName("ElementDefID")
    public long elementDefId;

    @SerializedName("Value")
    public String value;

    // Stored as text in the Type column through the DAO's type converter; the value helpers below
    // match rows by this field.
    @SerializedName("Type")
    public AttributeTypes.AttributeType type;

    public AssetElementAttribute_T(Long id, int attributeId, long elementDefId,
            String value, AttributeTypes.AttributeType type) {
        this.id = id;
        this.attributeId = attributeId;
        this.elementDefId = elementDefId;
        this.value = value;
        this.type = type;
    }

    public AssetElementAttribute_T() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getAttributeId() {
        return attributeId;
    }

    public void setAttributeId(int attributeId) {
        this.attributeId = attributeId;
    }

    public long getElementDefId() {
        return elementDefId;
    }

    public void setElementDefId(long elementDefId) {
        this.elementDefId = elementDefId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public AttributeTypes.AttributeType getType() {
        return type;
    }

    public void setType(AttributeTypes.AttributeType type) {
        this.type = type;
    }

    // Each helper calls this afresh, so all of them use whichever DaoSession the application holds
    // at call time.
    public static AssetElementAttribute_TDao getAssetElementAttrsDaoInstance(){
        return NektarApplication.getDaoSession().getAssetElementAttribute_TDao();
    }

    // True when at least one row pairs this element with this attribute id; duplicate rows do not
    // change the answer.
    public static boolean doesAttributeExistForElementId(long elementDefId,
                                                         int attrId){
        return getAssetElementAttrsDaoInstance().queryBuilder().where(
                AssetElementAttribute_TDao.Properties.ElementDefId.eq(elementDefId),
                AssetElementAttribute_TDao.Properties.AttributeId.eq(attrId))
                .count() > 0;
    }

    // No order is set before limit(1), so with several rows of the same type the one read is
    // whichever the database returns first. A missing row and a stored null both come back as an
    // empty string, never null.
    public static String getAttributeValueForElementId(long elementDefId,
                                                       AttributeTypes.AttributeType attrType){
        List<AssetElementAttribute_T> list =
                getAssetElementAttrsDaoInstance().queryBuilder()
                .where(
                AssetElementAttribute_TDao.Properties.ElementDefId.eq(elementDefId),
                AssetElementAttribute_TDao.Properties.Type.eq(attrType))
                .limit(1)
                .list();

        if (list != null && !list.isEmpty()){
            String value = list.get(0).getValue();
            return value != null ? value : "";
        }

        return "";
    }

    // The int id widens to long for the query. Yields 0 when the string is empty or
    // HelperFunctions.isNumeric rejects it; for example "42" gives 42 and "abc" gives 0.
    public static int getIntAttributeValueForElementId(int elementDefId,
                                                       AttributeTypes.AttributeType attrType){
        int value = 0;
        String strValue = getAttributeValueForElementId(elementDefId, attrType);

        if (!strValue.isEmpty() && HelperFunctions.isNumeric(strValue)){
            value = Integer.parseInt(strValue);
        }

        return value;
    }

    // Reads the ListItemID attribute as an int. No row, null, empty or unparseable text all give
    // 0, so a result of 0 does not tell these cases apart from a stored "0"; "7" gives 7 and "7a"
    // gives 0.
    public static int getListIdForElementId(long elementDefId){
        List<AssetElementAttribute_T> list =
                getAssetElementAttrsDaoInstance().queryBuilder()
                        .where(
                        AssetElementAttribute_TDao.Properties.ElementDefId.eq(elementDefId),
                        AssetElementAttribute_TDao.Properties.Type.eq(AttributeTypes.AttributeType.ListItemID))
                        .limit(1)
                        .list();

        if (list != null && !list.isEmpty()){
            String strListId = list.get(0).getValue();

            if (strListId != null && !strListId.isEmpty()){
                try {
                    return Integer.parseInt(strListId);
                } catch (Exception ex){
                    return 0;
                }
            }
        }

        return 0;
    }

    // Same lookup for MaxCharacters with a fallback of 30: "50" gives 50, while no row, "" or
    // "fifty" give 30.
    public static int getMaxCharactersForElementId(long elementDefId){
        int maxCharsDefault = 30;
        List<AssetElementAttribute_T> list =
                getAssetElementAttrsDaoInstance().queryBuilder()
                        .where(
                        AssetElementAttribute_TDao.Properties.ElementDefId.eq(elementDefId),
                        AssetElementAttribute_TDao.Properties.Type.eq(AttributeTypes.AttributeType.MaxCharacters))
                        .limit(1)
                        .list();

        if (list != null && !list.isEmpty()){
            String maxChars = list.get(0).getValue();

            if(maxChars != null && !maxChars.isEmpty()){
                try {
                    return Integer.parseInt(maxChars);
                } catch (Exception ex){
                    return maxCharsDefault;
                }
            }
        }

        return maxCharsDefault;
    }

    // Counts every row in the table, whatever element it belongs to.
    public static long getAssetElementAttrCount() {
        return getAssetElementAttrsDaoInstance().count();
    }
}
