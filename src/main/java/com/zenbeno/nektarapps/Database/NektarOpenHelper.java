/*
 * Runs schema upgrades for the app's SQLite database on top of a generated
 * DaoMaster.DevOpenHelper. For a set of target versions, it applies each versioned step the
 * database has not reached yet, using raw SQL that adds tables or columns and keeps existing rows.
 * Any other target version is left to the inherited upgrade. Each step is a private method that
 * runs its SQL in order on the handle passed to onUpgrade.
 */
package com.zenbeno.nektarapps.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch.DaoMaster;

public class NektarOpenHelper extends DaoMaster.DevOpenHelper {

    private static final String TAG = NektarOpenHelper.class.getCanonicalName();

    /**
     * Both constructors only pass their arguments through to the generated helper.
     */
    public NektarOpenHelper(Context context, String name) {
        super(context, name);
    }

    public NektarOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Every listed step after oldVersion up to newVersion runs in order, and every newVersion
        // not listed goes to the inherited handler.
        Log.d(TAG, "Upgrading schema from version "
                + oldVersion + " to " + newVersion);
        
        /**
         * Add code for all incremental database upgrades for each version
         * on separate lines, one for each version:
         * eg. createOnUpgrade(db)
         * 
         * Note: Only send versions which contain scheme changes to this method.
         */

        if (newVersion == 80 || newVersion == 81 || newVersion == 82 || newVersion == 83 || newVersion == 102){
            // Every newVersion in this branch is at least 80, so step 80 needs only the oldVersion
            // check. For example, 81 to 83 runs steps 82 and 83, 83 to 102 runs only step 102, and
            // 79 to 102 runs all five.
            if (oldVersion < 80) onUpgrade_80(db);
            if (oldVersion < 81 && newVersion >= 81) onUpgrade_81(db);
            if (oldVersion < 82 && newVersion >= 82) onUpgrade_82(db);
            if (oldVersion < 83 && newVersion >= 83) onUpgrade_83(db);
            if (oldVersion < 102 && newVersion >= 102) onUpgrade_102(db);
        }else {
            // For instance, an upgrade to version 84 or 101 lands here, and no versioned step
            // runs.
            super.onUpgrade(db, oldVersion, newVersion);
        }

    }

    /**
     * Creates the contact-project link table. IF NOT EXISTS lets the step run on a database that
     * already has the table without failing.
     */
    private void onUpgrade_80(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS \"CONTACT_PROJECTS\" " +
                "(\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"CompanyID\" INTEGER NOT NULL ," +
                "\"ContactID\" INTEGER NOT NULL ," +
                "\"TypeID\" INTEGER NOT NULL ," +
                "\"ClientID\" INTEGER NOT NULL ," +
                "\"ProjectID\" INTEGER NOT NULL ," +
                "\"LastModified\" TEXT NOT NULL " +
                ");";
        db.execSQL(sql);
    }

    private void onUpgrade_81(SQLiteDatabase db){
        // SQLite only allows a NOT NULL column to be added when it has a non-null default, so
        // existing rows get 0.
        String sql = "ALTER TABLE TASK_DEFINITION_SECTIONS ADD COLUMN CollapsedByDefault INTEGER DEFAULT 0 NOT NULL";
        db.execSQL(sql);
    }

    private void onUpgrade_82(SQLiteDatabase db){
        // Dropping first discards any existing rows and guarantees the table ends up with exactly
        // the columns below, whatever shape it had before.
        db.execSQL("DROP TABLE IF EXISTS WORKING_ASSET_FILES");

        String sql = "CREATE TABLE IF NOT EXISTS \"WORKING_ASSET_FILES\" " +
                "(\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"AssetID\" TEXT," +
                "\"AssetNumber\" TEXT," +
                "\"FolderID\" TEXT," +
                "\"FolderName\" TEXT," +
                "\"ParentFolderID\" TEXT," +
                "\"FileID\" TEXT," +
                "\"FileName\" TEXT," +
                "\"FileType\" TEXT," +
                "\"FileURL\" TEXT," +
                "\"LastModified\" TEXT" +
                ");";
        db.execSQL(sql);

        // Adds the avatar flag to element objects. Existing rows read as 0.
        String sql2 = "ALTER TABLE WORKING_ASSET_ELEMENT_OBJECTS ADD COLUMN IsAvatar INTEGER DEFAULT 0 NOT NULL";
        db.execSQL(sql2);
    }

    private void onUpgrade_83(SQLiteDatabase db){
        // Creates the dashboard variable table. Every column except _id is NOT NULL, so inserts
        // must supply all of them.
        String sql = "CREATE TABLE IF NOT EXISTS" +
                "\"DASHBOARD_VARIABLE\" " +
                "(\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"GlobalVariableID\" INTEGER NOT NULL ," +
                "\"VariableName\" TEXT NOT NULL ," +
                "\"DefaultValue\" TEXT NOT NULL ," +
                "\"Type\" TEXT NOT NULL ," +
                "\"ClientID\" INTEGER NOT NULL ," +
                "\"UserID\" INTEGER NOT NULL ," +
                "\"LayoutID\" INTEGER NOT NULL ," +
                "\"ListID\" INTEGER NOT NULL " +
                ");";
        db.execSQL(sql);
    }

    private void onUpgrade_102(SQLiteDatabase db){
        // Each ALTER has its own try block, so if the first fails, for example because the column
        // already exists, the second is still attempted. Errors are printed and not rethrown.
        try{
            String sql = "ALTER TABLE ASSET_DEFINITIONS_T ADD COLUMN DataObjectType TEXT DEFAULT ''";
            db.execSQL(sql);
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            // Existing rows receive 0 for Locked because of the non-null default.
            String sql = "ALTER TABLE ASSET_DEFINITIONS_T ADD COLUMN Locked INTEGER DEFAULT 0 NOT NULL";
            db.execSQL(sql);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    private void createOnUpgrade(SQLiteDatabase db) {

        try{
            String sql = "CREATE TABLE IF NOT EXISTS \"CONTACT_PROJECTS\" " +
                    "(\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                    "\"CompanyID\" INTEGER NOT NULL ," +
                    "\"ContactID\" INTEGER NOT NULL ," +
                    "\"TypeID\" INTEGER NOT NULL ," +
                    "\"ClientID\" INTEGER NOT NULL ," +
                    "\"ProjectID\" INTEGER NOT NULL ," +
                    "\"LastModified\" TEXT NOT NULL " +
                    ");";
            db.execSQL(sql);
        }catch (Exception e){
            e.printStackTrace();
        }

        String sql5 = "ALTER TABLE TASK_DEFINITION_SECTIONS ADD COLUMN CollapsedByDefault INTEGER DEFAULT 0 NOT NULL";
        db.execSQL(sql5);

        db.execSQL("DROP TABLE IF EXISTS WORKING_ASSET_FILES");

        String sql6 = "CREATE TABLE IF NOT EXISTS \"WORKING_ASSET_FILES\" " +
                "(\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"AssetID\" TEXT," +
                "\"AssetNumber\" TEXT," +
                "\"FolderID\" TEXT," +
                "\"FolderName\" TEXT," +
                "\"ParentFolderID\" TEXT," +
                "\"FileID\" TEXT," +
                "\"FileName\" TEXT," +
                "\"FileType\" TEXT," +
                "\"FileURL\" TEXT," +
                "\"LastModified\" TEXT" +
                ");";
        db.execSQL(sql6);

        String sql7 = "ALTER TABLE WORKING_ASSET_ELEMENT_OBJECTS ADD COLUMN IsAvatar INTEGER DEFAULT 0 NOT NULL";
        db.execSQL(sql7);

        String sql8 = "CREATE TABLE IF NOT EXISTS" +
                "\"DASHBOARD_VARIABLES\" " +
                "(\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"GlobalVariableID\" INTEGER NOT NULL ," +
                "\"VariableName\" TEXT NOT NULL ," +
                "\"DefaultValue\" TEXT NOT NULL ," +
                "\"Type\" TEXT NOT NULL ," +
                "\"ClientID\" INTEGER NOT NULL ," +
                "\"UserID\" INTEGER NOT NULL ," +
                "\"LayoutID\" INTEGER NOT NULL ," +
                "\"ListID\" INTEGER NOT NULL " +
                ");";
        db.execSQL(sql8);
    }
}
