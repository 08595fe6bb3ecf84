/*
 * Entry point to the greenDAO database. The constructor registers each of the six DAO classes so
 * their configs exist for new sessions. createAllTables and dropAllTables run each table's DDL,
 * and the OpenHelper classes hook these into Android's create and upgrade callbacks. A caller
 * opens a database through a helper, wraps it in a DaoMaster, then calls newSession to get the
 * per-table DAOs.
 */
package com.dorvevex.holofan.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 6): knows all DAOs and handles creation and upgrade.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Handed to the open helper as the database version; with DevOpenHelper, a database stored at
     * version 5 that is opened at version 6 loses all its tables' rows.
     */
    public static final int SCHEMA_VERSION = 6;

    /**
     * Wraps the platform database in greenDAO's StandardDatabase adapter and continues in the
     * other constructor.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        // Every DAO that DaoSession builds must be registered here, because the session looks up
        // each config by DAO class in daoConfigMap.
        super(db, SCHEMA_VERSION);
        registerDaoClass(DeviceFirmwareInfoDao.class);
        registerDaoClass(MediaFileDao.class);
        registerDaoClass(RouterWifiInfoDao.class);
        registerDaoClass(CloudFileDao.class);
        registerDaoClass(PackageLocalDao.class);
        registerDaoClass(DeviceInfoDao.class);
    }

    /**
     * Creates underlying database tables using DAOs.
     */
    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        DeviceFirmwareInfoDao.createTable(db, ifNotExists);
        MediaFileDao.createTable(db, ifNotExists);
        RouterWifiInfoDao.createTable(db, ifNotExists);
        CloudFileDao.createTable(db, ifNotExists);
        PackageLocalDao.createTable(db, ifNotExists);
        DeviceInfoDao.createTable(db, ifNotExists);
    }
    /**
     * Drops underlying database tables using DAOs.
     */
    public static void dropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        DeviceFirmwareInfoDao.dropTable(db, ifExists);
        MediaFileDao.dropTable(db, ifExists);
        RouterWifiInfoDao.dropTable(db, ifExists);
        CloudFileDao.dropTable(db, ifExists);
        PackageLocalDao.dropTable(db, ifExists);
        DeviceInfoDao.dropTable(db, ifExists);
    }



    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // Opens the database file named name through DevOpenHelper, creating tables on first use
        // and dropping all data when the stored version is older than SCHEMA_VERSION.
        org.greenrobot.greendao.database.Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    @Override
    public DaoSession newSession() {
        // Same as newSession(type) with IdentityScopeType.Session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // DaoSession clones each config from daoConfigMap, so sessions do not share identity
        // caches.
        return new DaoSession(db, type, daoConfigMap);

    }





    /**
     * Creates all tables when the database is first created.
     */
    public static abstract class OpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            // createAllTables runs with ifNotExists false here, so a table that already existed
            // would make table creation fail.
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");

            // ifExists true tolerates tables absent from the old schema; onCreate then rebuilds
            // the current schema empty, so every stored row is lost.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
