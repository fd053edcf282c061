/*
 * Maps one row of the ASSET_DEFINITIONS_T table. Rows arrive either from JSON through Gson, using
 * the SerializedName keys, or from the database through AssetDefinition_TDao.readEntity, which
 * calls the full constructor. When the DAO attaches an instance it calls __setDaoSession, which
 * stores the session and its DAO. getSections, delete, refresh and update all rely on that and
 * throw DaoException on an instance that was never attached. The static helpers fetch the DAO from
 * the application-wide session and turn distinct classes, types and subtypes into ListItem lists,
 * each step narrowing the previous one: class, then type within a class, then subtype within both.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Assets;

import android.database.Cursor;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch.DaoSession;
import com.zenbeno.nektarapps.Database.DaoClasses.ListItem;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.database.Database;

/*
    AssetDefinitions Table:
*/
public class AssetDefinition_T
{
    /**
     * Local row key for column _id. It stays null until an insert, when the DAO writes the new row
     * id back through setId.
     */
    public Long id;

    /**
     * Gson builds instances through the no-arg constructor, so these initial values survive
     * whenever a JSON key is absent. They are also what getAssetDefinitionByDefId hands back on a
     * miss, for example assetDefId -1.
     */
    @SerializedName("AssetDefID") public int assetDefId = -1;
    @SerializedName("Color") public String color = "";
    @SerializedName("ClientID") public int clientId = -1;
    @SerializedName("DataObjectType") public String dataObjectType = "";
    @SerializedName("AssetClass") public String assetClass = "";
    @SerializedName("AssetType") public String assetType = "";
    @SerializedName("AssetSubType") public String assetSubType = "";
    @SerializedName("Description") public String description = "";
    @SerializedName("IconResourcePath") public String iconUrl = "";
    @SerializedName("IsActive") public boolean isActive = false;
    @SerializedName("IsDeleted") public boolean isDeleted = false;
    @SerializedName("AssetCount")public int assetCount = 0;
    @SerializedName("LastModified") public String lastModified = "";
    @SerializedName("IsLegacyType") public boolean isLegacyType = false;
    /**
     * Unlike its neighbours this field has no initialiser, so it starts as Java's default false.
     */
    @SerializedName("AutoClear") public boolean shouldAutoClear;
    @SerializedName("Locked") public boolean isLocked = false;
    /**
     * Holds a raw code that getIncludeProjectCode turns into the enum; the default of 1 reads as
     * INCLUDE_PROJECT.
     */
    @SerializedName("IncludeProject") public int includeProject = 1;
    /**
     * The declaration order mirrors codes 0, 1 and 2, but the mapping itself is done by the switch
     * in getIncludeProjectCode, not by ordinal.
     */
    public enum IncludeProject
    {
        HIDE_PROJECT,
        INCLUDE_PROJECT,
        PROJECT_MANDATORY
    }


    /**
     * Not a table column: the DAO has no Property for it and bindValues never writes it. It is
     * filled either by Gson from "Sections" or lazily by getSections.
     */
    @SerializedName("Sections")
    public List<AssetSectionDefinition_T> sections;

    /**
     * Transient, so Gson leaves it out. Only __setDaoSession sets it, which is why delete, refresh
     * and update fail on instances built by Gson or by hand.
     */
    private transient AssetDefinition_TDao myDao;


    /**
     * Used by AssetDefinition_TDao.readEntity. The parameters follow column indexes 0 to 17, which
     * is why shouldAutoClear (column 13) comes before lastModified (column 14), unlike the field
     * order.
     */
    public AssetDefinition_T(Long id, int assetDefId, String color,
                             int clientId, String dataObjectType, String assetClass, String assetType,
                             String assetSubType, String description, String iconUrl, boolean isActive,
                             boolean isDeleted, int assetCount, boolean shouldAutoClear, String lastModified,
                             boolean isLegacyType, boolean isLocked, int includeProject)
    {
        this.id = id;
        this.assetDefId = assetDefId;
        this.color = color;
        this.clientId = clientId;
        this.dataObjectType = dataObjectType;
        this.assetClass = assetClass;
        this.assetType = assetType;
        this.assetSubType = assetSubType;
        this.description = description;
        this.iconUrl = iconUrl;
        this.isActive = isActive;
        this.isDeleted = isDeleted;
        this.assetCount = assetCount;
        this.shouldAutoClear = shouldAutoClear;
        this.lastModified = lastModified;
        this.isLegacyType = isLegacyType;
        this.isLocked = isLocked;
        this.includeProject = includeProject;
    }


    /**
     * Used by Gson and as the blank result of getAssetDefinitionByDefId; every field keeps its
     * initialiser.
     */
    public AssetDefinition_T() { }


    public Long getId() { return this.id; }

    public void setId(Long id) { this.id = id; }

    public int getAssetDefId() { return this.assetDefId; }

    public void setAssetDefId(int assetDefId){ this.assetDefId = assetDefId; }

    public String getColor() { return this.color; }

    public void setColor(String color) { this.color = color; }

    public int getClientId() { return this.clientId; }

    public void setClientId(int clientId) { this.clientId = clientId; }

    public String getAssetClass() { return this.assetClass; }

    public void setAssetClass(String assetClass) { this.assetClass = assetClass; }

    public String getAssetType() { return this.assetType; }

    public void setAssetType(String assetType) { this.assetType = assetType; }

    public String getAssetSubType() { return this.assetSubType; }

    public void setAssetSubType(String assetSubType) { this.assetSubType = assetSubType; }

    public String getDescription() { return this.description; }

    public void setDescription(String description) { this.description = description; }

    public String getIconUrl() { return this.iconUrl; }

    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }

    public boolean getIsActive() { return this.isActive; }

    public void setIsActive(boolean isActive) { this.isActive = isActive; }

    public boolean getIsDeleted() { return this.isDeleted; }

    public void setIsDeleted(boolean isDeleted) { this.isDeleted = isDeleted; }

    public int getAssetCount() { return this.assetCount; }

    public void setAssetCount(int assetCount) { this.assetCount = assetCount; }

    public String getLastModified() { return this.lastModified; }

    public void setLastModified(String lastModified) { this.lastModified = lastModified; }

    public boolean getIsLegacyType() { return this.isLegacyType; }

    public void setIsLegacyType(boolean isLegacyType) { this.isLegacyType = isLegacyType; }

    public boolean getShouldAutoClear(){ return shouldAutoClear; }

    public void setShouldAutoClear(boolean autoClear){ shouldAutoClear = autoClear;}

    /**
     * Returns the raw stored code, including values outside 0 to 2; getIncludeProjectCode gives
     * the normalised enum.
     */
    public int getIncludeProject(){ return includeProject; }

    public void setIncludeProject(int project){ includeProject = project;}

    /** To-many relationship, resolved on first access (and after reset).
    Changes to to-many relations are not persisted, make changes to the
    target entity.
    */ 
    public List<AssetSectionDefinition_T> getSections()
    {
        // A list already set, for example by Gson from "Sections", is returned without touching
        // the database or needing a session.
        if (this.sections == null)
        {
            // Copying the field to a local keeps the null check and the later use on the same
            // session even if __setDaoSession runs concurrently.
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null)
            {
                throw new DaoException("Entity is detached from DAO context"); 
            }

            AssetSectionDefinition_TDao targetDao = daoSession.getAssetSectionDefinition_TDao();
            // Sections are matched on assetDefId, the server definition id, not on the local _id
            // key.
            List<AssetSectionDefinition_T> sectionsNew = targetDao._queryAssetDefinition_T_Sections(assetDefId);

            // The query runs outside the lock, so two threads may both query. Only the first
            // result stored is kept, and later callers see that same list.
            synchronized (this)
            {
                if (this.sections == null)
                    this.sections = sectionsNew;
            }
        }

        return this.sections;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetSections()
    {
        // Synchronized on this like the block in getSections, so a reset cannot interleave with
        // the assignment there.
        this.sections = null;
    }

    /**
        Convenient call for [AbstractDao delete(T entity)].
        Entity must attached to an entity context.
    */
    public void delete() {
        // myDao is non-null only after __setDaoSession has been called with a session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
        Convenient call for [AbstractDao refresh(T entity)].
        Entity must attached to an entity context.
    */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
        Convenient call for [AbstractDao update(T entity)].
        Entity must attached to an entity context.
    */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }


    /** Used for active entity operations. */
    private transient DaoSession daoSession;


    /**
     * Every static helper below goes through this lookup, which asks the application-wide session
     * for the DAO on each call.
     */
    public static AssetDefinition_TDao getAssetDefinitionDaoInstance()
    {
        DaoSession def_session =  NektarApplication.getDaoSession();
        return def_session.getAssetDefinition_TDao();
    }

    public static List<ListItem> getAssetClasses()
    {
        Database db = getAssetDefinitionDaoInstance().getDatabase();

        // GROUP BY gives one row per distinct AssetClass, sorted alphabetically; SQLite fills _id
        // and AssetDefID from one row of each group. Example: classes Pump, Fan, Pump yield two
        // rows, Fan then Pump.
        Cursor cur = db.rawQuery("SELECT _id, AssetDefID, AssetClass FROM ASSET_DEFINITIONS_T GROUP BY AssetClass ORDER BY AssetClass", null);

        if (cur.moveToFirst())
        {
            List<ListItem> classes = new ArrayList<>();

            do
            {
                // Columns 0 to 2 fill the first three ListItem arguments; every other argument is
                // a fixed constant here.
                classes.add(new ListItem(cur.getLong(0), cur.getInt(1), cur.getString(2), 0, -1, -1, 0, "", false, true));

            } while (cur.moveToNext());

            // The cursor is closed on both return paths before returning.
            cur.close();

            return classes;
        }

        cur.close();

        // An empty table yields null rather than an empty list, so callers must check for null.
        return null;
    }

    public static List<ListItem> getAssetTypes(String assetClass)
    {
        Database db = getAssetDefinitionDaoInstance().getDatabase();

        // The class is passed as a bound ? argument rather than concatenated. Grouping by
        // AssetType within that class gives one row per distinct type.
        Cursor cur = db.rawQuery("SELECT _id, AssetDefID, AssetType FROM ASSET_DEFINITIONS_T WHERE AssetClass = ? GROUP BY AssetType ORDER BY AssetType", new String[]{assetClass});

        if (cur.moveToFirst())
        {
            List<ListItem> types = new ArrayList<>();

            do
            {
                types.add(new ListItem(cur.getLong(0), cur.getInt(1), cur.getString(2),0, -1,-1, 0, "", false, true));
            } while (cur.moveToNext());

            cur.close();

            return types;
        }

        cur.close();

        return null;
    }


    public static List<ListItem> getAssetSubTypes(String assetClass, String assetType)
    {
        // No grouping here: each matching definition row becomes one entry, so a subtype string
        // stored on two rows appears twice. Both conditions must hold, and results are sorted by
        // AssetSubType.
        List<AssetDefinition_T> assetDefs = getAssetDefinitionDaoInstance().queryBuilder().where(AssetDefinition_TDao.Properties.AssetClass.eq(assetClass), AssetDefinition_TDao.Properties.AssetType.eq(assetType)).orderAsc(AssetDefinition_TDao.Properties.AssetSubType).list();

        if (!assetDefs.isEmpty())
        {
            List<ListItem> subtypes = new ArrayList<>();

            for (AssetDefinition_T assetDef : assetDefs)
            {
                // Unlike the class and type lists, these items carry the row's clientId and
                // lastModified instead of the constants 0 and "".
                subtypes.add(new ListItem(assetDef.getId(), (int) (assetDef.assetDefId), assetDef.getAssetSubType(),0, -1,-1, assetDef.clientId,assetDef.lastModified, false,true));
            }

            return subtypes;
        }

        // As with the other helpers, no match yields null, not an empty list.
        return null;
    }

    public static AssetDefinition_T getAssetDefinitionByDefId(long assetDefId)
    {
        // limit(1) without an ordering returns just one of the rows that share this assetDefId.
        List<AssetDefinition_T> assetDefs = getAssetDefinitionDaoInstance().queryBuilder().where(AssetDefinition_TDao.Properties.AssetDefId.eq(assetDefId)).limit(1).list();

        if (!(assetDefs == null || assetDefs.isEmpty()))
        {
            return assetDefs.get(0);
        }

        // A miss returns a detached blank instance instead of null, so callers can read fields but
        // getSections, delete, refresh and update will throw DaoException.
        return new AssetDefinition_T();
    }

    public static long getAssetDefCount()
    {
        // Counts every row in the table, whatever its isActive or isDeleted flags.
        return getAssetDefinitionDaoInstance().count();
    }

    public IncludeProject getIncludeProjectCode(){
        IncludeProject code;

        // Example: a stored 2 gives PROJECT_MANDATORY, while 5 or -1 reach the default branch.
        switch(includeProject) {
            case 0:
                code = IncludeProject.HIDE_PROJECT;
                break;
            case 1:
                code = IncludeProject.INCLUDE_PROJECT;
                break;
            case 2:
                code = IncludeProject.PROJECT_MANDATORY;
                break;
            default:// Unknown codes fall back to including the project
                code = IncludeProject.INCLUDE_PROJECT;
                break;
        }
        return code;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession)
    {
        this.daoSession = daoSession;
        // Passing null detaches the entity by clearing both references, after which the
        // active-entity methods throw again.
        myDao = daoSession != null ? daoSession.getAssetDefinition_TDao() : null;
    }


    public String getDataObjectType(){
        return this.dataObjectType;
    }
    public void setDataObjectType(String dataObjectType){
        this.dataObjectType = dataObjectType;
    }


    public boolean getIsLocked()
    {
        return this.isLocked;
    }

    public void setIsLocked(boolean status)
    {
        this.isLocked = status;
    }
}
