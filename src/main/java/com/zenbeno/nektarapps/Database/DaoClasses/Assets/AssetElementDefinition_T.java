/*
 * Holds one element definition record, with field names mapped to JSON by Gson and persistence
 * handled by greenDAO. The element's attributes form a to-many relation that is loaded on demand:
 * getAttributes asks the session's attribute DAO for rows whose elementDefId matches, caches the
 * list, and resetAttributes drops the cache. __setDaoSession attaches the entity, and until it has
 * been called with a session, delete, refresh, update and an unloaded getAttributes throw. Static
 * helpers reach the definition DAO through the application's shared DaoSession and query it by
 * asset and element definition ids.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Assets;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.Database.Constants.ElementTypes;
import com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch.DaoSession;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

import org.greenrobot.greendao.DaoException;

@SuppressWarnings({"UnusedDeclaration", "unused"})
public class AssetElementDefinition_T {
    // Local row key; null until inserted.
    public Long id;

    @SerializedName("ElementDefID")
    public long elementDefId;

    @SerializedName("AssetDefID")
    public int assetDefId;

    @SerializedName("SectionDefID")
    public long sectionDefId;

    @SerializedName("Name")
    public String name;

    @SerializedName("Alias")
    public String alias;

    @SerializedName("Order")
    public int order;

    @SerializedName("Caption")
    public String caption;

    @SerializedName("Mandatory")
    public boolean isMandatory;

    @SerializedName("ReadOnly")
    public boolean isReadOnly;

    @SerializedName("Visible")
    public boolean isVisible;

    @SerializedName("IsPartOfIdentifier")
    public boolean isPartOfIdentifier;

    @SerializedName("IdentifierOrder")
    public int identifierOrder;

    @SerializedName("AutoClear")
    public boolean shouldAutoClear;

    @SerializedName("IsDeleted")
    public boolean isDeleted;

    @SerializedName("LastModified")
    public String lastModified;

    @SerializedName("Type")
    public ElementTypes.ElementType_T type;

    // Takes every persisted field in declaration order; the attributes list is not a parameter and
    // starts null.
    public AssetElementDefinition_T(Long id, long elementDefId, int assetDefId,
            long sectionDefId, String name, String alias, int order,
            String caption, boolean isMandatory, boolean isReadOnly,
            boolean isVisible, boolean isPartOfIdentifier, int identifierOrder,
            boolean shouldAutoClear, boolean isDeleted, String lastModified,
            ElementTypes.ElementType_T type) {
        this.id = id;
        this.elementDefId = elementDefId;
        this.assetDefId = assetDefId;
        this.sectionDefId = sectionDefId;
        this.name = name;
        this.alias = alias;
        this.order = order;
        this.caption = caption;
        this.isMandatory = isMandatory;
        this.isReadOnly = isReadOnly;
        this.isVisible = isVisible;
        this.isPartOfIdentifier = isPartOfIdentifier;
        this.identifierOrder = identifierOrder;
        this.shouldAutoClear = shouldAutoClear;
        this.isDeleted = isDeleted;
        this.lastModified = lastModified;
        this.type = type;
    }

    // Leaves every field at its Java default, which is also what
    // getAssetElementsForAssetAndElementDefId returns when nothing matches.
    public AssetElementDefinition_T() {
    }

    // Can be filled directly by Gson from the JSON Attributes array; when it is, getAttributes
    // returns that list as is without touching the database.
    @SerializedName("Attributes")
    public List<AssetElementAttribute_T> attributes;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getElementDefId() {
        return elementDefId;
    }

    public void setElementDefId(long elementDefId) {
        this.elementDefId = elementDefId;
    }

    public int getAssetDefId() {
        return assetDefId;
    }

    public void setAssetDefId(int assetDefId) {
        this.assetDefId = assetDefId;
    }

    public long getSectionDefId() {
        return sectionDefId;
    }

    public void setSectionDefId(long sectionDefId) {
        this.sectionDefId = sectionDefId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public boolean getIsMandatory() {
        return isMandatory;
    }

    public void setIsMandatory(boolean isMandatory) {
        this.isMandatory = isMandatory;
    }

    public boolean getIsReadOnly() {
        return isReadOnly;
    }

    public void setIsReadOnly(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
    }

    public boolean getIsVisible() {
        return isVisible;
    }

    public void setIsVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public boolean getIsPartOfIdentifier() {
        return isPartOfIdentifier;
    }

    public void setIsPartOfIdentifier(boolean isPartOfIdentifier) {
        this.isPartOfIdentifier = isPartOfIdentifier;
    }

    public int getIdentifierOrder() {
        return identifierOrder;
    }

    public void setIdentifierOrder(int identifierOrder) {
        this.identifierOrder = identifierOrder;
    }

    public boolean getShouldAutoClear() {
        return shouldAutoClear;
    }

    public void setShouldAutoClear(boolean shouldAutoClear) {
        this.shouldAutoClear = shouldAutoClear;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public ElementTypes.ElementType_T getType() {
        return type;
    }

    public void setType(ElementTypes.ElementType_T type) {
        this.type = type;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<AssetElementAttribute_T> getAttributes() {
        // The query runs outside the lock, so two threads may both run it. Only the first result
        // is kept and the other is discarded. The attributes are looked up by elementDefId, not
        // by the local row id.
        if (attributes == null) {
            // Read once into a local so the null check and the use below see the same session.
            final DaoSession daoSession = this.daoSession;
            // Thrown when __setDaoSession was never called or was given null, but only while the
            // list is still unloaded.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AssetElementAttribute_TDao targetDao = daoSession.getAssetElementAttribute_TDao();
            List<AssetElementAttribute_T> attributesNew = targetDao._queryAssetElementDefinition_T_Attributes(elementDefId);
            synchronized (this) {
                if(attributes == null) {
                    attributes = attributesNew;
                }
            }
        }
        return attributes;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetAttributes() {
        // Synchronized on the same monitor as the check-and-set in getAttributes, so a reset
        // cannot interleave with that assignment.
        attributes = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set together with daoSession in __setDaoSession, so a detached entity fails
        // here before any database call.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    // Looked up through the application's shared DaoSession on every call rather than cached.
    public static AssetElementDefinition_TDao getAssetElementDefinitionDaoInstance(){
        return NektarApplication.getDaoSession()
                .getAssetElementDefinition_TDao();
    }

    // Returns every row for the asset definition in whatever order the database yields, including
    // rows with isDeleted set, since that flag is not filtered.
    public static List<AssetElementDefinition_T> getAssetElementsForAssetDefId(int assetDefId){
        return getAssetElementDefinitionDaoInstance().queryBuilder()
                .where(AssetElementDefinition_TDao.Properties.AssetDefId.eq(assetDefId))
                .list();
    }

    // Matches on both ids and keeps at most one row, the first the database returns. When nothing
    // matches it returns a new unattached instance with a null id and zeroed fields instead of
    // null, so a null check never detects a miss; a null getId() does.
    public static AssetElementDefinition_T getAssetElementsForAssetAndElementDefId(
            int assetDefId, long elementDefId){
        List<AssetElementDefinition_T> list =
                getAssetElementDefinitionDaoInstance().queryBuilder()
                        .where(AssetElementDefinition_TDao.Properties.AssetDefId.eq(assetDefId),
                                AssetElementDefinition_TDao.Properties.ElementDefId.eq(elementDefId))
                        .limit(1)
                        .list();

        if (list != null && !list.isEmpty()){
            return list.get(0);
        }

        return new AssetElementDefinition_T();
    }

    // Counts all definition rows, including those with isDeleted set.
    public static long getAssetElementDefCount() {
        return getAssetElementDefinitionDaoInstance().count();
    }

    // transient keeps the DAO reference out of Gson and Java serialization; only __setDaoSession
    // sets it.
    private transient AssetElementDefinition_TDao myDao;

    // Session that getAttributes uses to reach the attribute DAO; transient for the same reason as
    // myDao.
    private transient DaoSession daoSession;

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: both references become null and the DAO-backed methods
        // throw.
        myDao = daoSession != null ? daoSession.getAssetElementDefinition_TDao() : null;
    }
}
