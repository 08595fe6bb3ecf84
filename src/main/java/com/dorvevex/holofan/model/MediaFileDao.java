/*
 * Translates MediaFile objects to and from rows of MEDIA_FILE for greenDAO. Properties fixes each
 * field's position, and bindValues, readKey and readEntity all rely on that order: statement
 * parameters are the position plus one, and cursor columns are the offset plus the position. After
 * an insert the new row id is written back into the entity, so getKey and hasKey then see it.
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
 * DAO mapping MediaFile to table MEDIA_FILE, keyed by the Long row id stored in "_id".
 */
public class MediaFileDao extends AbstractDao<MediaFile, Long> {

    public static final String TABLENAME = "MEDIA_FILE";

    /**
     * Properties of entity MediaFile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 5 must match the column order in createTable and the offsets used by the
         * read methods.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FileType = new Property(1, int.class, "fileType", false, "FILE_TYPE");
        public final static Property FolderName = new Property(2, String.class, "folderName", false, "FOLDER_NAME");
        public final static Property MediaName = new Property(3, String.class, "mediaName", false, "MEDIA_NAME");
        public final static Property PlayDuration = new Property(4, int.class, "playDuration", false, "PLAY_DURATION");
        public final static Property FrameCount = new Property(5, int.class, "frameCount", false, "FRAME_COUNT");
    }


    public MediaFileDao(DaoConfig config) {
        super(config);
    }

    public MediaFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating over an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MEDIA_FILE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"FILE_TYPE\" INTEGER NOT NULL ," + // 1: fileType
                "\"FOLDER_NAME\" TEXT," + // 2: folderName
                "\"MEDIA_NAME\" TEXT," + // 3: mediaName
                "\"PLAY_DURATION\" INTEGER NOT NULL ," + // 4: playDuration
                "\"FRAME_COUNT\" INTEGER NOT NULL );"); // 5: frameCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table does nothing instead of failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEDIA_FILE\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, MediaFile entity) {
        // clearBindings resets values left over from a reused statement, so a skipped null field
        // binds as SQL NULL. A null id then lets SQLite assign the INTEGER PRIMARY KEY.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameter indices are 1-based, the property ordinal plus one; fileType is ordinal 1 and
        // binds to parameter 2.
        stmt.bindLong(2, entity.getFileType());

        String folderName = entity.getFolderName();
        if (folderName != null) {
            stmt.bindString(3, folderName);
        }

        String mediaName = entity.getMediaName();
        if (mediaName != null) {
            stmt.bindString(4, mediaName);
        }
        // Primitive int fields always bind, which matches their NOT NULL columns.
        stmt.bindLong(5, entity.getPlayDuration());
        stmt.bindLong(6, entity.getFrameCount());
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, MediaFile entity) {
        // Same binding as the SQLiteStatement overload, for greenDAO's database-neutral statement
        // type; keep both in step when columns change.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getFileType());

        String folderName = entity.getFolderName();
        if (folderName != null) {
            stmt.bindString(3, folderName);
        }

        String mediaName = entity.getMediaName();
        if (mediaName != null) {
            stmt.bindString(4, mediaName);
        }
        stmt.bindLong(5, entity.getPlayDuration());
        stmt.bindLong(6, entity.getFrameCount());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, which is nonzero when the row
        // holds other columns first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MediaFile readEntity(Cursor cursor, int offset) {
        // NOT NULL int columns are read without a null check; the id and text columns map SQL NULL
        // to Java null.
        MediaFile entity = new MediaFile( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // fileType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // folderName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mediaName
            cursor.getInt(offset + 4), // playDuration
            cursor.getInt(offset + 5) // frameCount
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MediaFile entity, int offset) {
        // Refills an existing entity in place with the same column mapping, instead of allocating
        // a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFileType(cursor.getInt(offset + 1));
        entity.setFolderName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMediaName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPlayDuration(cursor.getInt(offset + 4));
        entity.setFrameCount(cursor.getInt(offset + 5));
    }

    @Override
    public final Long updateKeyAfterInsert(MediaFile entity, long rowId) {
        // Stores the SQLite row id in the entity so that later updates and deletes can find the
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MediaFile entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MediaFile entity) {
        // Unlike getKey, this dereferences the entity, so it must not be null.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returns true, so greenDAO may update loaded entities in place.
        return true;
    }

}
