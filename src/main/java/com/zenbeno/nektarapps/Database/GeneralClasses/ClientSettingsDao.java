/*
 * Maps ClientSettings objects to rows of the CLIENT_SETTINGS SQLite table for greenDAO. Properties
 * gives every column an ordinal. createTable builds the columns in that ordinal order, bindValues
 * writes fields to statement parameter ordinal+1, and both readEntity methods read cursor column
 * offset+ordinal. Adding, removing or reordering a column therefore means editing Properties,
 * createTable, both bindValues overloads and both readEntity methods together. Boolean fields are
 * stored as INTEGER 1 or 0, and the Long key is the auto-incremented _id column.
 */
package com.zenbeno.nektarapps.Database.GeneralClasses;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ClientSettingsDao extends AbstractDao<ClientSettings, Long> {

    /**
     * createTable and dropTable write this name into their SQL as literals instead of using the
     * constant, so renaming the table means changing all three places.
     */
    public static final String TABLENAME = "CLIENT_SETTINGS";

    /**
     * Properties of entity ClientSettings.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The Property arguments are ordinal, Java type, entity field name, primary-key flag and
         * column name. Only Id is marked as key, and its type is the nullable Long so a new entity
         * can be inserted without an id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Column names do not always match field names, for example field
         * isPasswordComplexityEnabled maps to column PasswordComplexityEnabled. Queries built from
         * these Properties use the column name given here.
         */
        public final static Property ClientId = new Property(1, int.class, "clientId", false, "ClientID");
        public final static Property TimezoneId = new Property(2, int.class, "timezoneId", false, "TimezoneID");
        public final static Property HelpUrl = new Property(3, String.class, "helpUrl", false, "HelpURL");
        public final static Property CustomHelpName = new Property(4, String.class, "customHelpName", false, "CustomHelpName");
        public final static Property CustomHelpURL = new Property(5, String.class, "customHelpURL", false, "CustomHelpURL");
        public final static Property PasswordMinLength = new Property(6, int.class, "passwordMinLength", false, "PasswordMinLength");
        public final static Property IsPasswordComplexityEnabled = new Property(7, boolean.class, "isPasswordComplexityEnabled", false, "PasswordComplexityEnabled");
        public final static Property IsPasswordEnforceHistoryEnabled = new Property(8, boolean.class, "isPasswordEnforceHistoryEnabled", false, "PasswordEnforceHistoryEnabled");
        public final static Property IsTwoFactorAuthEnabled = new Property(9, boolean.class, "isTwoFactorAuthEnabled", false, "TwoFactorAuthEnabled");
        public final static Property WorkOrderPrefix = new Property(10, String.class, "workOrderPrefix", false, "WorkOrderPrefix");
        /**
         * Despite the column name WorkOrderDueDateTime, this is a boolean flag stored as 1 or 0,
         * not a date value.
         */
        public final static Property HasWorkOrderDueDateTime = new Property(11, boolean.class, "hasWorkOrderDueDateTime", false, "WorkOrderDueDateTime");
        public final static Property AssetIdentifierColumns = new Property(12, String.class, "assetIdentifierColumns", false, "AssetIdentifierColumns");
        public final static Property DefaultBasemap = new Property(13, String.class, "defaultBasemap", false, "DefaultBasemap");
        public final static Property IsWorkOrderEnabled = new Property(14, boolean.class, "isWorkOrderEnabled", false, "WorkOrderEnabled");
        public final static Property DefaultAssetPrefix = new Property(15, String.class, "defaultAssetPrefix", false, "DefaultAssetPrefix");
        public final static Property FileManagerProvider = new Property(16, int.class, "fileManagerProvider", false, "FileManagerProvider");
        public final static Property WorkOrderParentFolderName = new Property(17, String.class, "workOrderParentFolderName", false, "WorkOrderParentFolderName");
        /**
         * Ordinals 18 and 19 are the last two columns, so they bind to parameters 19 and 20 and
         * are read from offset+18 and offset+19.
         */
        public final static Property UserPrivacy= new Property(18, boolean.class, "userPrivacy", false, "UserPrivacy");
        public final static Property UseAssetProjects= new Property(19, boolean.class, "useAssetProjects", false, "UseAssetProjects");
    }


    /**
     * Builds the DAO without a session, so only the table configuration from DaoConfig is
     * available to it.
     */
    public ClientSettingsDao(DaoConfig config) {
        super(config);
    }

    /**
     * The DaoSession passed here comes from the AssetSearch DAO package and is handed to
     * AbstractDao unchanged.
     */
    public ClientSettingsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement begins CREATE TABLE IF NOT EXISTS
        // "CLIENT_SETTINGS", so calling it on a database that already has the table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The columns declared NOT NULL here match the fields that bindValues binds without a null
        // check. The nullable TEXT columns HelpURL, CustomHelpName, CustomHelpURL, DefaultBasemap
        // and WorkOrderParentFolderName are the ones bound only when non-null.
        db.execSQL("CREATE TABLE " + constraint + "\"CLIENT_SETTINGS\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ClientID\" INTEGER NOT NULL ," + // 1: clientId
                "\"TimezoneID\" INTEGER NOT NULL ," + // 2: timezoneId
                "\"HelpURL\" TEXT," + // 3: helpUrl
                "\"CustomHelpName\" TEXT," + // 4: customHelpName
                "\"CustomHelpURL\" TEXT," + // 5: customHelpURL
                "\"PasswordMinLength\" INTEGER NOT NULL ," + // 6: passwordMinLength
                "\"PasswordComplexityEnabled\" INTEGER NOT NULL ," + // 7: isPasswordComplexityEnabled
                "\"PasswordEnforceHistoryEnabled\" INTEGER NOT NULL ," + // 8: isPasswordEnforceHistoryEnabled
                "\"TwoFactorAuthEnabled\" INTEGER NOT NULL ," + // 9: isTwoFactorAuthEnabled
                "\"WorkOrderPrefix\" TEXT NOT NULL ," + // 10: workOrderPrefix
                "\"WorkOrderDueDateTime\" INTEGER NOT NULL ," + // 11: hasWorkOrderDueDateTime
                "\"AssetIdentifierColumns\" TEXT NOT NULL ," + // 12: assetIdentifierColumns
                "\"DefaultBasemap\" TEXT," + // 13: defaultBasemap
                "\"WorkOrderEnabled\" INTEGER NOT NULL ," + // 14: isWorkOrderEnabled
                "\"DefaultAssetPrefix\" TEXT NOT NULL ," + // 15: defaultAssetPrefix
                "\"FileManagerProvider\" INTEGER NOT NULL ," + // 16: fileManagerProvider
                "\"WorkOrderParentFolderName\" TEXT," + // 17: workOrderParentFolderName
                "\"UserPrivacy\" INTEGER NOT NULL ," + // 18: userPrivacy
                "\"UseAssetProjects\" INTEGER NOT NULL );"); // 19: useAssetProjects
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail. With true,
        // the call does nothing in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLIENT_SETTINGS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ClientSettings entity) {
        // The statement is reused across entities. Clearing first ensures that a parameter skipped
        // because its field is null ends up SQL NULL, instead of keeping the previous entity's
        // value.
        stmt.clearBindings();

        // If the id is null, parameter 1 stays NULL and the AUTOINCREMENT key assigns a new id.
        // updateKeyAfterInsert then copies that id back into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameter numbers are the property ordinal plus one, because SQLite parameters are
        // 1-based. For example, clientId has ordinal 1 and binds to parameter 2.
        stmt.bindLong(2, entity.getClientId());
        stmt.bindLong(3, entity.getTimezoneId());

        String helpUrl = entity.getHelpUrl();
        if (helpUrl != null) {
            stmt.bindString(4, helpUrl);
        }

        String customHelpName = entity.getCustomHelpName();
        if (customHelpName != null) {
            stmt.bindString(5, customHelpName);
        }

        String customHelpURL = entity.getCustomHelpURL();
        if (customHelpURL != null) {
            stmt.bindString(6, customHelpURL);
        }
        stmt.bindLong(7, entity.getPasswordMinLength());
        // Booleans are written as 1L or 0L, and readEntity turns them back into booleans with
        // getShort(...) != 0.
        stmt.bindLong(8, entity.getIsPasswordComplexityEnabled() ? 1L: 0L);
        stmt.bindLong(9, entity.getIsPasswordEnforceHistoryEnabled() ? 1L: 0L);
        stmt.bindLong(10, entity.getIsTwoFactorAuthEnabled() ? 1L: 0L);
        // WorkOrderPrefix, AssetIdentifierColumns and DefaultAssetPrefix are bound with no null
        // guard and their columns are NOT NULL. The entity must hold non-null strings in these
        // fields before it is inserted or updated.
        stmt.bindString(11, entity.getWorkOrderPrefix());
        stmt.bindLong(12, entity.getHasWorkOrderDueDateTime() ? 1L: 0L);
        stmt.bindString(13, entity.getAssetIdentifierColumns());

        String defaultBasemap = entity.getDefaultBasemap();
        if (defaultBasemap != null) {
            stmt.bindString(14, defaultBasemap);
        }
        stmt.bindLong(15, entity.getIsWorkOrderEnabled() ? 1L: 0L);
        stmt.bindString(16, entity.getDefaultAssetPrefix());
        stmt.bindLong(17, entity.getFileManagerProvider());

        // The local named lookupId holds the work-order parent folder name, ordinal 17, which
        // binds to parameter 18.
        String lookupId = entity.getWorkOrderParentFolderName();
        if (lookupId != null) {
            stmt.bindString(18, lookupId);
        }
        stmt.bindLong(19, entity.getUserPrivacy() ? 1L:0L);
        stmt.bindLong(20, entity.getUseAssetProjects() ? 1L:0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ClientSettings entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getClientId());
        stmt.bindLong(3, entity.getTimezoneId());

        String helpUrl = entity.getHelpUrl();
        if (helpUrl != null) {
            stmt.bindString(4, helpUrl);
        }

        String customHelpName = entity.getCustomHelpName();
        if (customHelpName != null) {
            stmt.bindString(5, customHelpName);
        }

        String customHelpURL = entity.getCustomHelpURL();
        if (customHelpURL != null) {
            stmt.bindString(6, customHelpURL);
        }
        stmt.bindLong(7, entity.getPasswordMinLength());
        stmt.bindLong(8, entity.getIsPasswordComplexityEnabled() ? 1L: 0L);
        stmt.bindLong(9, entity.getIsPasswordEnforceHistoryEnabled() ? 1L: 0L);
        stmt.bindLong(10, entity.getIsTwoFactorAuthEnabled() ? 1L: 0L);
        stmt.bindString(11, entity.getWorkOrderPrefix());
        stmt.bindLong(12, entity.getHasWorkOrderDueDateTime() ? 1L: 0L);
        stmt.bindString(13, entity.getAssetIdentifierColumns());

        String defaultBasemap = entity.getDefaultBasemap();
        if (defaultBasemap != null) {
            stmt.bindString(14, defaultBasemap);
        }
        stmt.bindLong(15, entity.getIsWorkOrderEnabled() ? 1L: 0L);
        stmt.bindString(16, entity.getDefaultAssetPrefix());
        stmt.bindLong(17, entity.getFileManagerProvider());

        String lookupId = entity.getWorkOrderParentFolderName();
        if (lookupId != null) {
            stmt.bindString(18, lookupId);
        }
        stmt.bindLong(19, entity.getUserPrivacy() ? 1L:0L);
        stmt.bindLong(20, entity.getUseAssetProjects() ? 1L:0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this table's columns begin, so the key is read at
        // offset+0. A NULL key returns null instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ClientSettings readEntity(Cursor cursor, int offset) {
        // Constructor arguments are passed by position in ordinal order, so the ClientSettings
        // constructor's parameter order must match the column order. For example, with offset 0,
        // cursor column 7 becomes isPasswordComplexityEnabled. Only the nullable TEXT columns and
        // the id are checked with isNull.
        ClientSettings entity = new ClientSettings(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // clientId
            cursor.getInt(offset + 2), // timezoneId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // helpUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // customHelpName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // customHelpURL
            cursor.getInt(offset + 6), // passwordMinLength
            cursor.getShort(offset + 7) != 0, // isPasswordComplexityEnabled
            cursor.getShort(offset + 8) != 0, // isPasswordEnforceHistoryEnabled
            cursor.getShort(offset + 9) != 0, // isTwoFactorAuthEnabled
            cursor.getString(offset + 10), // workOrderPrefix
            cursor.getShort(offset + 11) != 0, // hasWorkOrderDueDateTime
            cursor.getString(offset + 12), // assetIdentifierColumns
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // defaultBasemap
            cursor.getShort(offset + 14) != 0, // isWorkOrderEnabled
            cursor.getString(offset + 15), // defaultAssetPrefix
            cursor.getInt(offset + 16), // fileManagerProvider
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // workOrderParentFolderName
            cursor.getShort(offset + 18) != 0, // userPrivacy
                cursor.getShort(offset + 19) != 0 // useAssetProjects
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ClientSettings entity, int offset) {
        // Fills an existing instance with the same offsets and conversions as the constructing
        // readEntity, rather than creating a new object. Both methods must stay in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setClientId(cursor.getInt(offset + 1));
        entity.setTimezoneId(cursor.getInt(offset + 2));
        entity.setHelpUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCustomHelpName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCustomHelpURL(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPasswordMinLength(cursor.getInt(offset + 6));
        entity.setIsPasswordComplexityEnabled(cursor.getShort(offset + 7) != 0);
        entity.setIsPasswordEnforceHistoryEnabled(cursor.getShort(offset + 8) != 0);
        entity.setIsTwoFactorAuthEnabled(cursor.getShort(offset + 9) != 0);
        entity.setWorkOrderPrefix(cursor.getString(offset + 10));
        entity.setHasWorkOrderDueDateTime(cursor.getShort(offset + 11) != 0);
        entity.setAssetIdentifierColumns(cursor.getString(offset + 12));
        entity.setDefaultBasemap(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIsWorkOrderEnabled(cursor.getShort(offset + 14) != 0);
        entity.setDefaultAssetPrefix(cursor.getString(offset + 15));
        entity.setFileManagerProvider(cursor.getInt(offset + 16));
        entity.setWorkOrderParentFolderName(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setUserPrivacy(cursor.getShort(offset + 18) != 0);
        entity.setUseAssetProjects(cursor.getShort(offset + 19) != 0);

    }
    
    @Override
    protected final Long updateKeyAfterInsert(ClientSettings entity, long rowId) {
        // For an INTEGER PRIMARY KEY column, the rowId returned by the insert is the _id value.
        // For example, inserting an entity with a null id that lands as row 5 sets its id to 5, so
        // later updates and deletes can find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ClientSettings entity) {
        // A null entity yields a null key here rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }


    @Override
    public boolean hasKey(ClientSettings entity) {
        // Unlike getKey, this dereferences the entity directly, so callers must pass a non-null
        // entity. An entity whose id was never set or read back counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells greenDAO that rows of this table may be updated in place and
        // existing entity instances refreshed from the database.
        return true;
    }

}
