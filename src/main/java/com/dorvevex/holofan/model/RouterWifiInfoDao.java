/*
 * Maps RouterWifiInfo entities, each an id, an SSID and a password, to and from the
 * ROUTER_WIFI_INFO table through greenDAO's AbstractDao. The Properties ordinals 0 to 2, the
 * statement bind indexes 1 to 3 and the cursor offsets offset+0 to offset+2 all describe the same
 * column order, so the three must change together. An entity inserted with a null id gets its key
 * from SQLite, and updateKeyAfterInsert writes that key back into the entity.
 */
package com.dorvevex.holofan.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class RouterWifiInfoDao extends AbstractDao<RouterWifiInfo, Long> {

    public static final String TABLENAME = "ROUTER_WIFI_INFO";

    /**
     * Properties of entity RouterWifiInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument marks Id as the primary key, and its column is "_id" rather than
         * "ID".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Ssid = new Property(1, String.class, "ssid", false, "SSID");
        public final static Property Password = new Property(2, String.class, "password", false, "PASSWORD");
    }


    public RouterWifiInfoDao(DaoConfig config) {
        super(config);
    }
    
    public RouterWifiInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY column is an alias for the SQLite rowid, so an insert that leaves
        // _id unbound gets the next free rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"ROUTER_WIFI_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SSID\" TEXT," + // 1: ssid
                "\"PASSWORD\" TEXT);"); // 2: password
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROUTER_WIFI_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, RouterWifiInfo entity) {
        // Clearing first resets every parameter to NULL, so a null field is stored as NULL.
        // Without it, an entity with a null password bound after one with "abc" on the same
        // statement would store "abc" again.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // SQLite parameters are 1-based, so column 0 binds at index 1, ssid at 2 and password
            // at 3.
            stmt.bindLong(1, id);
        }
 
        String ssid = entity.getSsid();
        if (ssid != null) {
            stmt.bindString(2, ssid);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, RouterWifiInfo entity) {
        // Same binding as the SQLiteStatement overload, for greenDAO's Database wrapper statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String ssid = entity.getSsid();
        if (ssid != null) {
            stmt.bindString(2, ssid);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the entity's columns start partway through a wider cursor row. A NULL
        // _id reads as a null key, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
 
    @Override
    public RouterWifiInfo readEntity(Cursor cursor, int offset) {
        RouterWifiInfo entity = new RouterWifiInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ssid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // password
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RouterWifiInfo entity, int offset) {
        // Refreshes an existing instance in place with the same column order as the constructor
        // path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSsid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPassword(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    public final Long updateKeyAfterInsert(RouterWifiInfo entity, long rowId) {
        // The rowId returned by the insert becomes the entity's id, so later updates and deletes
        // of this instance find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RouterWifiInfo entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RouterWifiInfo entity) {
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
