/*
 * Maps PackageLocal objects to the PACKAGE_LOCAL table for greenDAO, using eight columns in a
 * fixed order. Properties, createTable, both bindValues overloads and both readEntity forms all
 * share that order: the field at ordinal n is statement parameter n+1 and cursor column offset+n.
 * An insert writes the SQLite row id back into the entity, after which getKey and hasKey report
 * it.
 */
package com.dorvevex.holofan.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO mapping PackageLocal to table PACKAGE_LOCAL, keyed by the Long row id stored in "_id".
 */
public class PackageLocalDao extends AbstractDao<PackageLocal, Long> {

    public static final String TABLENAME = "PACKAGE_LOCAL";

    /**
     * Properties of entity PackageLocal.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals must mirror createTable's column order. For example, Path is ordinal 6, so it
         * binds to parameter 7 and is read from column offset+6.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PlatformId = new Property(1, int.class, "platformId", false, "PLATFORM_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Packagename = new Property(3, String.class, "packagename", false, "PACKAGENAME");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property Version = new Property(5, int.class, "version", false, "VERSION");
        public final static Property Path = new Property(6, String.class, "path", false, "PATH");
        public final static Property Description = new Property(7, String.class, "description", false, "DESCRIPTION");
    }


    public PackageLocalDao(DaoConfig config) {
        super(config);
    }

    public PackageLocalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating over an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PACKAGE_LOCAL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PLATFORM_ID\" INTEGER NOT NULL ," + // 1: platformId
                "\"NAME\" TEXT," + // 2: name
                "\"PACKAGENAME\" TEXT," + // 3: packagename
                "\"TYPE\" INTEGER NOT NULL ," + // 4: type
                "\"VERSION\" INTEGER NOT NULL ," + // 5: version
                "\"PATH\" TEXT," + // 6: path
                "\"DESCRIPTION\" TEXT);"); // 7: description
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table does nothing instead of failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PACKAGE_LOCAL\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, PackageLocal entity) {
        // clearBindings drops values left from the previous entity on a reused statement; without
        // it, a null field would inherit the last row's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // With no id the parameter stays NULL and SQLite assigns the next rowid; a set id becomes
        // the row key itself.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive int fields always bind, which matches their NOT NULL columns.
        stmt.bindLong(2, entity.getPlatformId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String packagename = entity.getPackagename();
        if (packagename != null) {
            stmt.bindString(4, packagename);
        }
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getVersion());

        String path = entity.getPath();
        // Null strings are left unbound and are stored as NULL.
        if (path != null) {
            stmt.bindString(7, path);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(8, description);
        }
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, PackageLocal entity) {
        // Same binding as the SQLiteStatement overload, for greenDAO's database-neutral statement
        // type; a column change must be made in both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPlatformId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String packagename = entity.getPackagename();
        if (packagename != null) {
            stmt.bindString(4, packagename);
        }
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getVersion());

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(7, path);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(8, description);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the id is at offset and
        // description at offset+7.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PackageLocal readEntity(Cursor cursor, int offset) {
        // The NOT NULL int columns are read directly; the id and the four text columns map SQL
        // NULL to Java null.
        PackageLocal entity = new PackageLocal( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // platformId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // packagename
            cursor.getInt(offset + 4), // type
            cursor.getInt(offset + 5), // version
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // path
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // description
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PackageLocal entity, int offset) {
        // Refills an existing entity in place with the same mapping, instead of allocating a new
        // one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPlatformId(cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPackagename(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setVersion(cursor.getInt(offset + 5));
        entity.setPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDescription(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    public final Long updateKeyAfterInsert(PackageLocal entity, long rowId) {
        // Stores the SQLite row id in the entity so later updates and deletes address the same
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PackageLocal entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PackageLocal entity) {
        // Unlike getKey, this dereferences the entity, so it must not be null.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returns true, so greenDAO may update loaded entities in place.
        return true;
    }

}
