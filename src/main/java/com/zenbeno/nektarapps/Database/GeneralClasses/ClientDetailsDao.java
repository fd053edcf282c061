/*
 * Maps ClientDetails objects to rows of the CLIENT_DETAILS SQLite table for greenDAO's
 * AbstractDao, keyed by a nullable Long id in the _id column. createTable and dropTable manage the
 * schema, bindValues writes an entity's fields into a prepared statement by 1-based parameter
 * index, and readEntity and readKey read them back from a cursor by 0-based column offset. Four
 * lists must stay in step: the ordinals in Properties, the column order in createTable, the bind
 * indexes and the cursor offsets. The bind index is always ordinal plus one, and the cursor column
 * is offset plus ordinal. After an insert, updateKeyAfterInsert writes the new row id back into
 * the entity.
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

/** DAO for table "CLIENT_DETAILS". */
public class ClientDetailsDao extends AbstractDao<ClientDetails, Long> {

    /**
     * The same name is also written as a literal inside createTable and dropTable, so renaming the
     * table means changing all three places.
     */
    public static final String TABLENAME = "CLIENT_DETAILS";

    /** Properties of entity ClientDetails.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, field name, primary-key flag and column
         * name; Id is the only one flagged as primary key, at ordinal 0 on column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Several field names differ from their column names (clientShortName is ShortForm,
         * province is ProvState, postalCode is PostalZip, isActive is Active, phoneNumber is
         * Phone), and queries built from these Properties use the column name, so a column rename
         * must be made here and in createTable together.
         */
        public final static Property ClientId = new Property(1, int.class, "clientId", false, "ClientID");
        public final static Property ClientName = new Property(2, String.class, "clientName", false, "ClientName");
        public final static Property ClientShortName = new Property(3, String.class, "clientShortName", false, "ShortForm");
        public final static Property DatabaseId = new Property(4, int.class, "databaseId", false, "DatabaseID");
        /**
         * Boolean properties are stored as INTEGER 0 or 1; bindValues writes 1L or 0L and
         * readEntity treats any nonzero value as true.
         */
        public final static Property V2Enabled = new Property(5, boolean.class, "v2Enabled", false, "V2Enabled");
        public final static Property PhoneNumber = new Property(6, String.class, "phoneNumber", false, "Phone");
        public final static Property Address1 = new Property(7, String.class, "address1", false, "Address1");
        public final static Property Address2 = new Property(8, String.class, "address2", false, "Address2");
        public final static Property City = new Property(9, String.class, "city", false, "City");
        public final static Property Province = new Property(10, String.class, "province", false, "ProvState");
        public final static Property Country = new Property(11, String.class, "country", false, "Country");
        public final static Property PostalCode = new Property(12, String.class, "postalCode", false, "PostalZip");
        public final static Property AdminFirstName = new Property(13, String.class, "adminFirstName", false, "AdminFirstName");
        public final static Property AdminLastName = new Property(14, String.class, "adminLastName", false, "AdminLastName");
        public final static Property AdminPhone = new Property(15, String.class, "adminPhone", false, "AdminPhone");
        public final static Property AdminEmail = new Property(16, String.class, "adminEmail", false, "AdminEmail");
        /**
         * ActivationDate and LastModified are plain TEXT columns, so any ordering or range
         * condition on them compares strings, not dates.
         */
        public final static Property ActivationDate = new Property(17, String.class, "activationDate", false, "ActivationDate");
        public final static Property WebAddress = new Property(18, String.class, "webAddress", false, "WebAddress");
        public final static Property CurrentStatus = new Property(19, String.class, "currentStatus", false, "CurrentStatus");
        public final static Property IsActive = new Property(20, boolean.class, "isActive", false, "Active");
        public final static Property LastModifiedDate = new Property(21, String.class, "lastModifiedDate", false, "LastModified");
        /**
         * IsSelected is the last ordinal, 22, giving 23 columns in all, which is why bindValues
         * ends at parameter 23 and readEntity at offset + 22.
         */
        public final static Property IsSelected = new Property(22, boolean.class, "isSelected", false, "IsSelected");
    }


    /**
     * Builds the DAO from a DaoConfig alone, without a DaoSession.
     */
    public ClientDetailsDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the DaoSession to AbstractDao along with the table configuration.
     */
    public ClientDetailsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so a second call
        // on an existing database does nothing; with false, SQLite raises an error if the table is
        // already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only the columns backed by Java primitives (clientId, databaseId and the three booleans)
        // are NOT NULL, matching bindValues, which binds those unconditionally; _id uses
        // AUTOINCREMENT, so a NULL key on insert gets a new value larger than any used before in
        // this table.
        db.execSQL("CREATE TABLE " + constraint + "\"CLIENT_DETAILS\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ClientID\" INTEGER NOT NULL ," + // 1: clientId
                "\"ClientName\" TEXT," + // 2: clientName
                "\"ShortForm\" TEXT," + // 3: clientShortName
                "\"DatabaseID\" INTEGER NOT NULL ," + // 4: databaseId
                "\"V2Enabled\" INTEGER NOT NULL ," + // 5: v2Enabled
                "\"Phone\" TEXT," + // 6: phoneNumber
                "\"Address1\" TEXT," + // 7: address1
                "\"Address2\" TEXT," + // 8: address2
                "\"City\" TEXT," + // 9: city
                "\"ProvState\" TEXT," + // 10: province
                "\"Country\" TEXT," + // 11: country
                "\"PostalZip\" TEXT," + // 12: postalCode
                "\"AdminFirstName\" TEXT," + // 13: adminFirstName
                "\"AdminLastName\" TEXT," + // 14: adminLastName
                "\"AdminPhone\" TEXT," + // 15: adminPhone
                "\"AdminEmail\" TEXT," + // 16: adminEmail
                "\"ActivationDate\" TEXT," + // 17: activationDate
                "\"WebAddress\" TEXT," + // 18: webAddress
                "\"CurrentStatus\" TEXT," + // 19: currentStatus
                "\"Active\" INTEGER NOT NULL ," + // 20: isActive
                "\"LastModified\" TEXT," + // 21: lastModifiedDate
                "\"IsSelected\" INTEGER NOT NULL );"); // 22: isSelected
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes SQLite raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLIENT_DETAILS\"";
        db.execSQL(sql);
    }

    /**
     * Binds the entity through greenDAO's DatabaseStatement wrapper; the SQLiteStatement overload
     * below must bind exactly the same values at the same indexes.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ClientDetails entity) {
        // The statement is reused for many entities and null fields are skipped rather than bound,
        // so without clearing, a slot would keep the previous entity's value instead of being
        // NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, i.e. NULL, so the database assigns the key; a
        // non-null id such as 7 is bound and the row is written with _id 7.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameter index is the Property ordinal plus one: clientId has ordinal 1, so it binds at
        // 2, and databaseId with ordinal 4 binds at 5.
        stmt.bindLong(2, entity.getClientId());
 
        String clientName = entity.getClientName();
        if (clientName != null) {
            stmt.bindString(3, clientName);
        }
 
        String clientShortName = entity.getClientShortName();
        if (clientShortName != null) {
            stmt.bindString(4, clientShortName);
        }
        stmt.bindLong(5, entity.getDatabaseId());
        // The boolean becomes 1L or 0L since SQLite has no boolean type; true binds 1 into
        // V2Enabled.
        stmt.bindLong(6, entity.getV2Enabled() ? 1L: 0L);
 
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(7, phoneNumber);
        }
 
        String address1 = entity.getAddress1();
        if (address1 != null) {
            stmt.bindString(8, address1);
        }
 
        String address2 = entity.getAddress2();
        if (address2 != null) {
            stmt.bindString(9, address2);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(10, city);
        }
 
        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(11, province);
        }
 
        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(12, country);
        }
 
        String postalCode = entity.getPostalCode();
        if (postalCode != null) {
            stmt.bindString(13, postalCode);
        }
 
        String adminFirstName = entity.getAdminFirstName();
        if (adminFirstName != null) {
            stmt.bindString(14, adminFirstName);
        }
 
        String adminLastName = entity.getAdminLastName();
        if (adminLastName != null) {
            stmt.bindString(15, adminLastName);
        }
 
        String adminPhone = entity.getAdminPhone();
        if (adminPhone != null) {
            stmt.bindString(16, adminPhone);
        }
 
        String adminEmail = entity.getAdminEmail();
        if (adminEmail != null) {
            stmt.bindString(17, adminEmail);
        }
 
        String activationDate = entity.getActivationDate();
        if (activationDate != null) {
            stmt.bindString(18, activationDate);
        }
 
        String webAddress = entity.getWebAddress();
        if (webAddress != null) {
            stmt.bindString(19, webAddress);
        }
 
        String currentStatus = entity.getCurrentStatus();
        if (currentStatus != null) {
            stmt.bindString(20, currentStatus);
        }
        // Active is NOT NULL, so isActive is always bound as 1L or 0L, never skipped.
        stmt.bindLong(21, entity.getIsActive() ? 1L: 0L);
 
        String lastModifiedDate = entity.getLastModifiedDate();
        if (lastModifiedDate != null) {
            stmt.bindString(22, lastModifiedDate);
        }
        // Parameter 23 is the highest index because IsSelected has ordinal 22.
        stmt.bindLong(23, entity.getIsSelected() ? 1L: 0L);
    }

    /**
     * Same bindings as the DatabaseStatement overload, for a plain Android SQLiteStatement; any
     * column added or moved has to be changed in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ClientDetails entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getClientId());
 
        String clientName = entity.getClientName();
        if (clientName != null) {
            stmt.bindString(3, clientName);
        }
 
        String clientShortName = entity.getClientShortName();
        if (clientShortName != null) {
            stmt.bindString(4, clientShortName);
        }
        stmt.bindLong(5, entity.getDatabaseId());
        stmt.bindLong(6, entity.getV2Enabled() ? 1L: 0L);
 
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(7, phoneNumber);
        }
 
        String address1 = entity.getAddress1();
        if (address1 != null) {
            stmt.bindString(8, address1);
        }
 
        String address2 = entity.getAddress2();
        if (address2 != null) {
            stmt.bindString(9, address2);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(10, city);
        }
 
        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(11, province);
        }
 
        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(12, country);
        }
 
        String postalCode = entity.getPostalCode();
        if (postalCode != null) {
            stmt.bindString(13, postalCode);
        }
 
        String adminFirstName = entity.getAdminFirstName();
        if (adminFirstName != null) {
            stmt.bindString(14, adminFirstName);
        }
 
        String adminLastName = entity.getAdminLastName();
        if (adminLastName != null) {
            stmt.bindString(15, adminLastName);
        }
 
        String adminPhone = entity.getAdminPhone();
        if (adminPhone != null) {
            stmt.bindString(16, adminPhone);
        }
 
        String adminEmail = entity.getAdminEmail();
        if (adminEmail != null) {
            stmt.bindString(17, adminEmail);
        }
 
        String activationDate = entity.getActivationDate();
        if (activationDate != null) {
            stmt.bindString(18, activationDate);
        }
 
        String webAddress = entity.getWebAddress();
        if (webAddress != null) {
            stmt.bindString(19, webAddress);
        }
 
        String currentStatus = entity.getCurrentStatus();
        if (currentStatus != null) {
            stmt.bindString(20, currentStatus);
        }
        stmt.bindLong(21, entity.getIsActive() ? 1L: 0L);
 
        String lastModifiedDate = entity.getLastModifiedDate();
        if (lastModifiedDate != null) {
            stmt.bindString(22, lastModifiedDate);
        }
        stmt.bindLong(23, entity.getIsSelected() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read from rows where this entity's columns do not start at
        // column 0, such as joined results; a NULL _id gives null rather than being read as a
        // number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ClientDetails readEntity(Cursor cursor, int offset) {
        // Arguments are positional, so their order must match the constructor's parameter order as
        // well as the column order; primitive columns are read without an isNull check because
        // createTable declares them NOT NULL.
        ClientDetails entity = new ClientDetails(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // clientId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // clientName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // clientShortName
            cursor.getInt(offset + 4), // databaseId
            cursor.getShort(offset + 5) != 0, // v2Enabled
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // phoneNumber
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // address1
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // address2
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // city
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // province
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // country
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // postalCode
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // adminFirstName
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // adminLastName
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // adminPhone
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // adminEmail
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // activationDate
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // webAddress
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // currentStatus
            cursor.getShort(offset + 20) != 0, // isActive
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // lastModifiedDate
            cursor.getShort(offset + 22) != 0 // isSelected
        );
        // Every field of the returned entity comes from the cursor row; none keeps a default.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ClientDetails entity, int offset) {
        // Refills an existing entity instead of building a new one, reading the same offsets in
        // the same order as the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setClientId(cursor.getInt(offset + 1));
        entity.setClientName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setClientShortName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDatabaseId(cursor.getInt(offset + 4));
        // Any nonzero stored value reads as true, so 2 would also give true.
        entity.setV2Enabled(cursor.getShort(offset + 5) != 0);
        entity.setPhoneNumber(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAddress1(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAddress2(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCity(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setProvince(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCountry(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPostalCode(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAdminFirstName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAdminLastName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setAdminPhone(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setAdminEmail(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setActivationDate(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setWebAddress(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setCurrentStatus(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        // isActive comes from offset + 20, the Active column, not from a column named isActive.
        entity.setIsActive(cursor.getShort(offset + 20) != 0);
        entity.setLastModifiedDate(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setIsSelected(cursor.getShort(offset + 22) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ClientDetails entity, long rowId) {
        // The rowId returned by the insert is stored as the entity's id; since _id is an INTEGER
        // PRIMARY KEY, rowid and _id are the same value.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ClientDetails entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ClientDetails entity) {
        // Unlike getKey, a null entity here throws NullPointerException; false means the entity
        // has no id yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that ClientDetails entities may be updated and
        // refreshed in place.
        return true;
    }
    
}
