/*
 * Sets up the greenDAO database layer at schema version 103, covering 44 DAO classes: asset
 * search, assets, auth, cache, contacts, dashboard, messages, permissions, projects, reports,
 * tasks and client settings. The open helpers stamp the database file with SCHEMA_VERSION. They
 * create every table on first open, and DevOpenHelper drops and recreates them all when the stored
 * version differs. The DaoMaster constructor registers the same 44 DAO classes into daoConfigMap,
 * and newSession hands that map to each DaoSession. An entity added to the schema must be listed
 * in createAllTables, dropAllTables and the constructor, or its table or its DAO will be missing.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetDefinition_TDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetElementAttribute_TDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetElementDefinition_TDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetElementsDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetSectionDefinition_TDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.PreviousAssetsDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElementDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElementExtDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElementObjectDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetFilesDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetLinksDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetSectionDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Auth.AuthDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Cache.WorkingCacheDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.ContactCompanyDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.ContactDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.ContactProjectDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.ContactTypeDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Dashboard.EnhancedDashboardVariableDao;
import com.zenbeno.nektarapps.Database.DaoClasses.ListItemDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Messages.MessageDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Messages.MessageFolderDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Messages.MessagesUnreadCountDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.PermissionDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.PermissionGroupsDao;
import com.zenbeno.nektarapps.Database.DaoClasses.ProjectDao;
import com.zenbeno.nektarapps.Database.DaoClasses.ReportDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefElementsDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefElementsExtDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefHeaderDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefSectionsDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskReferencesDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingContactDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElementDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElementExtDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElementObjectDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskSectionDao;
import com.zenbeno.nektarapps.Database.GeneralClasses.ClientDetailsDao;
import com.zenbeno.nektarapps.Database.GeneralClasses.ClientSettingsDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 103): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to every open helper and to the base master. When a device's stored version is lower,
     * opening runs onUpgrade, and with DevOpenHelper that wipes every table.
     */
    public static final int SCHEMA_VERSION = 103;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // The ifNotExists flag is passed through unchanged to each DAO's createTable. The calls
        // run in the same order as the drops and registrations below.
        SearchAssetDao.createTable(db, ifNotExists);
        SearchAsset_TDao.createTable(db, ifNotExists);
        SearchValueOccurrenceDao.createTable(db, ifNotExists);
        AssetDefinition_TDao.createTable(db, ifNotExists);
        AssetElementAttribute_TDao.createTable(db, ifNotExists);
        AssetElementDefinition_TDao.createTable(db, ifNotExists);
        AssetElementsDao.createTable(db, ifNotExists);
        AssetSectionDefinition_TDao.createTable(db, ifNotExists);
        PreviousAssetsDao.createTable(db, ifNotExists);
        WorkingAssetDao.createTable(db, ifNotExists);
        WorkingAssetElementDao.createTable(db, ifNotExists);
        WorkingAssetElementExtDao.createTable(db, ifNotExists);
        WorkingAssetElementObjectDao.createTable(db, ifNotExists);
        WorkingAssetFilesDao.createTable(db, ifNotExists);
        WorkingAssetLinksDao.createTable(db, ifNotExists);
        WorkingAssetSectionDao.createTable(db, ifNotExists);
        AuthDao.createTable(db, ifNotExists);
        WorkingCacheDao.createTable(db, ifNotExists);
        ContactDao.createTable(db, ifNotExists);
        ContactCompanyDao.createTable(db, ifNotExists);
        ContactProjectDao.createTable(db, ifNotExists);
        ContactTypeDao.createTable(db, ifNotExists);
        EnhancedDashboardVariableDao.createTable(db, ifNotExists);
        ListItemDao.createTable(db, ifNotExists);
        MessageDao.createTable(db, ifNotExists);
        MessageFolderDao.createTable(db, ifNotExists);
        MessagesUnreadCountDao.createTable(db, ifNotExists);
        PermissionDao.createTable(db, ifNotExists);
        PermissionGroupsDao.createTable(db, ifNotExists);
        ProjectDao.createTable(db, ifNotExists);
        ReportDao.createTable(db, ifNotExists);
        TaskDefElementsDao.createTable(db, ifNotExists);
        TaskDefElementsExtDao.createTable(db, ifNotExists);
        TaskDefHeaderDao.createTable(db, ifNotExists);
        TaskDefSectionsDao.createTable(db, ifNotExists);
        TaskReferencesDao.createTable(db, ifNotExists);
        WorkingContactDao.createTable(db, ifNotExists);
        WorkingTaskDao.createTable(db, ifNotExists);
        WorkingTaskElementDao.createTable(db, ifNotExists);
        WorkingTaskElementExtDao.createTable(db, ifNotExists);
        WorkingTaskElementObjectDao.createTable(db, ifNotExists);
        WorkingTaskSectionDao.createTable(db, ifNotExists);
        ClientDetailsDao.createTable(db, ifNotExists);
        ClientSettingsDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // Mirrors createAllTables entry for entry. Each DAO's dropTable gets ifExists unchanged,
        // so with true, a table that an older schema never had does not stop the remaining drops.
        SearchAssetDao.dropTable(db, ifExists);
        SearchAsset_TDao.dropTable(db, ifExists);
        SearchValueOccurrenceDao.dropTable(db, ifExists);
        AssetDefinition_TDao.dropTable(db, ifExists);
        AssetElementAttribute_TDao.dropTable(db, ifExists);
        AssetElementDefinition_TDao.dropTable(db, ifExists);
        AssetElementsDao.dropTable(db, ifExists);
        AssetSectionDefinition_TDao.dropTable(db, ifExists);
        PreviousAssetsDao.dropTable(db, ifExists);
        WorkingAssetDao.dropTable(db, ifExists);
        WorkingAssetElementDao.dropTable(db, ifExists);
        WorkingAssetElementExtDao.dropTable(db, ifExists);
        WorkingAssetElementObjectDao.dropTable(db, ifExists);
        WorkingAssetFilesDao.dropTable(db, ifExists);
        WorkingAssetLinksDao.dropTable(db, ifExists);
        WorkingAssetSectionDao.dropTable(db, ifExists);
        AuthDao.dropTable(db, ifExists);
        WorkingCacheDao.dropTable(db, ifExists);
        ContactDao.dropTable(db, ifExists);
        ContactCompanyDao.dropTable(db, ifExists);
        ContactProjectDao.dropTable(db, ifExists);
        ContactTypeDao.dropTable(db, ifExists);
        EnhancedDashboardVariableDao.dropTable(db, ifExists);
        ListItemDao.dropTable(db, ifExists);
        MessageDao.dropTable(db, ifExists);
        MessageFolderDao.dropTable(db, ifExists);
        MessagesUnreadCountDao.dropTable(db, ifExists);
        PermissionDao.dropTable(db, ifExists);
        PermissionGroupsDao.dropTable(db, ifExists);
        ProjectDao.dropTable(db, ifExists);
        ReportDao.dropTable(db, ifExists);
        TaskDefElementsDao.dropTable(db, ifExists);
        TaskDefElementsExtDao.dropTable(db, ifExists);
        TaskDefHeaderDao.dropTable(db, ifExists);
        TaskDefSectionsDao.dropTable(db, ifExists);
        TaskReferencesDao.dropTable(db, ifExists);
        WorkingContactDao.dropTable(db, ifExists);
        WorkingTaskDao.dropTable(db, ifExists);
        WorkingTaskElementDao.dropTable(db, ifExists);
        WorkingTaskElementExtDao.dropTable(db, ifExists);
        WorkingTaskElementObjectDao.dropTable(db, ifExists);
        WorkingTaskSectionDao.dropTable(db, ifExists);
        ClientDetailsDao.dropTable(db, ifExists);
        ClientSettingsDao.dropTable(db, ifExists);
    }
    
    /**
     * Only onCreate is defined here; upgrade handling comes from a subclass such as DevOpenHelper.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // Passing SCHEMA_VERSION is what lets the helper compare the file's stored version on
            // open and choose between onCreate and onUpgrade.
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // False is enough here because onCreate runs only on a database that has no tables
            // yet.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        /**
         * Adds no state; it exists to attach the drop-and-recreate onUpgrade below.
         */
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Any version change loses all stored rows. For example, opening a version-102 file
            // makes oldVersion 102 and newVersion 103, empties all 44 tables, and leaves only new
            // empty ones.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Tables must be gone before onCreate, because onCreate calls createAllTables with
            // ifNotExists false.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Each call builds a new DevOpenHelper, opens a writable database (upgrading and wiping it if
     * the version differs), wraps it in a new DaoMaster and returns a session with the default
     * Session scope.
     */
    public static DaoSession newDevSession(Context context, String name) {
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    /**
     * Wraps a raw Android SQLiteDatabase in greenDAO's StandardDatabase so both entry points share
     * the Database-based constructor.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // The base class keeps db and the schema version; the registrations that follow fill
        // daoConfigMap, which both newSession overloads pass on.
        super(db, SCHEMA_VERSION);
        // A DAO class left out of this list gets no config, so sessions built from this master
        // cannot serve it.
        registerDaoClass(SearchAssetDao.class);
        registerDaoClass(SearchAsset_TDao.class);
        registerDaoClass(SearchValueOccurrenceDao.class);
        registerDaoClass(AssetDefinition_TDao.class);
        registerDaoClass(AssetElementAttribute_TDao.class);
        registerDaoClass(AssetElementDefinition_TDao.class);
        registerDaoClass(AssetElementsDao.class);
        registerDaoClass(AssetSectionDefinition_TDao.class);
        registerDaoClass(PreviousAssetsDao.class);
        registerDaoClass(WorkingAssetDao.class);
        registerDaoClass(WorkingAssetElementDao.class);
        registerDaoClass(WorkingAssetElementExtDao.class);
        registerDaoClass(WorkingAssetElementObjectDao.class);
        registerDaoClass(WorkingAssetFilesDao.class);
        registerDaoClass(WorkingAssetLinksDao.class);
        registerDaoClass(WorkingAssetSectionDao.class);
        registerDaoClass(AuthDao.class);
        registerDaoClass(WorkingCacheDao.class);
        registerDaoClass(ContactDao.class);
        registerDaoClass(ContactCompanyDao.class);
        registerDaoClass(ContactProjectDao.class);
        registerDaoClass(ContactTypeDao.class);
        registerDaoClass(EnhancedDashboardVariableDao.class);
        registerDaoClass(ListItemDao.class);
        registerDaoClass(MessageDao.class);
        registerDaoClass(MessageFolderDao.class);
        registerDaoClass(MessagesUnreadCountDao.class);
        registerDaoClass(PermissionDao.class);
        registerDaoClass(PermissionGroupsDao.class);
        registerDaoClass(ProjectDao.class);
        registerDaoClass(ReportDao.class);
        registerDaoClass(TaskDefElementsDao.class);
        registerDaoClass(TaskDefElementsExtDao.class);
        registerDaoClass(TaskDefHeaderDao.class);
        registerDaoClass(TaskDefSectionsDao.class);
        registerDaoClass(TaskReferencesDao.class);
        registerDaoClass(WorkingContactDao.class);
        registerDaoClass(WorkingTaskDao.class);
        registerDaoClass(WorkingTaskElementDao.class);
        registerDaoClass(WorkingTaskElementExtDao.class);
        registerDaoClass(WorkingTaskElementObjectDao.class);
        registerDaoClass(WorkingTaskSectionDao.class);
        registerDaoClass(ClientDetailsDao.class);
        registerDaoClass(ClientSettingsDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Session scope makes entities loaded with the same key inside one session come back as
        // the same object instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets callers choose another greenDAO identity scope, such as None, so entity instances
        // are not cached by key.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
