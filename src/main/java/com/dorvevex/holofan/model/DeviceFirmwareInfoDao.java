/*
 * Maps DeviceFirmwareInfo entities to the SQLite table DEVICE_FIRMWARE_INFO for greenDAO's
 * AbstractDao, with a primitive long key. createTable and dropTable manage the schema. bindValues
 * copies entity fields into statement parameters 1 to 9, and readKey and readEntity copy them back
 * from cursor columns offset+0 to offset+8. The Properties ordinals, the CREATE statement, both
 * bindValues overloads and both readEntity overloads all share one column order, so adding or
 * moving a column means changing every one of them together. After an insert, updateKeyAfterInsert
 * writes the new row id back into the entity.
 */
package com.dorvevex.holofan.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class DeviceFirmwareInfoDao extends AbstractDao<DeviceFirmwareInfo, Long> {
    /**
     * The SQL in createTable and dropTable spells this table name out literally rather than using
     * this constant, so a rename must change all three places.
     */
    public static final String TABLENAME = "DEVICE_FIRMWARE_INFO";

    /**
     * 表 "DEVICE_FIRMWARE_INFO" 的列和属性定义
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, property name, primary-key flag and column name;
         * each ordinal equals the cursor index relative to offset and is one less than the bind
         * position, and Id is the only primary key, stored in "_id".
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Version = new Property(1, String.class, "version", false, "VERSION");
        public final static Property Des = new Property(2, String.class, "des", false, "DESCRIPTION");
        public final static Property CreateTime = new Property(3, int.class, "createTime", false, "CREATE_TIME");
        public final static Property Status = new Property(4, int.class, "status", false, "STATUS");
        public final static Property DownloadTimes = new Property(5, int.class, "downloadTimes", false, "DOWNLOAD_TIMES");
        public final static Property FileName = new Property(6, String.class, "fileName", false, "FILE_NAME");
        public final static Property FilePath = new Property(7, String.class, "filePath", false, "FILE_PATH");
        public final static Property File = new Property(8, byte[].class, "file", false, "FILE");
    }

    public DeviceFirmwareInfoDao(DaoConfig config) {
        super(config);
    }

    public DeviceFirmwareInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * 创建该类对应的表
     *
     * @param db 数据库
     * @param ifNotExists 为 true 时添加 IF NOT EXISTS，表已存在则不再创建
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true, the statement becomes "CREATE TABLE IF NOT EXISTS ...", so calling it again
        // on an existing table does nothing; with false, SQLite rejects a second create.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // TEXT and BLOB columns accept NULL, matching the null checks in bindValues and
        // readEntity, while the INTEGER columns are NOT NULL and are always bound from primitive
        // getters.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_FIRMWARE_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"VERSION\" TEXT," + // 1: version
                "\"DESCRIPTION\" TEXT," + // 2: des
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 3: createTime
                "\"STATUS\" INTEGER NOT NULL ," + // 4: status
                "\"DOWNLOAD_TIMES\" INTEGER NOT NULL ," + // 5: downloadTimes
                "\"FILE_NAME\" TEXT," + // 6: fileName
                "\"FILE_PATH\" TEXT," + // 7: filePath
                "\"FILE\" BLOB);"); // 8: file
    }

    /** 删除表 */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist is an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_FIRMWARE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, DeviceFirmwareInfo entity) {
        // The statement is reused across entities, and a null field below skips its bind, so
        // clearing first makes that parameter NULL instead of leaving the previous entity's value
        // in place.
        stmt.clearBindings();
 
        // Bind positions are 1-based, one above the column ordinal; id is a primitive long, so it
        // is always bound.
        stmt.bindLong(1, entity.getId());
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(2, version);
        }
 
        String des = entity.getDes();
        if (des != null) {
            stmt.bindString(3, des);
        }
        stmt.bindLong(4, entity.getCreateTime());
        stmt.bindLong(5, entity.getStatus());
        stmt.bindLong(6, entity.getDownloadTimes());
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(7, fileName);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(8, filePath);
        }
 
        // A null array leaves parameter 9 cleared, which stores NULL in FILE.
        byte[] file = entity.getFile();
        if (file != null) {
            stmt.bindBlob(9, file);
        }
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, DeviceFirmwareInfo entity) {
        // Same binding as the SQLiteStatement overload, but through greenDAO's DatabaseStatement
        // wrapper; both must keep the same parameter numbering.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(2, version);
        }
 
        String des = entity.getDes();
        if (des != null) {
            stmt.bindString(3, des);
        }
        stmt.bindLong(4, entity.getCreateTime());
        stmt.bindLong(5, entity.getStatus());
        stmt.bindLong(6, entity.getDownloadTimes());
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(7, fileName);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(8, filePath);
        }
 
        byte[] file = entity.getFile();
        if (file != null) {
            stmt.bindBlob(9, file);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, at offset + 0.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public DeviceFirmwareInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow column order; offset lets the entity be read from a row where its
        // columns start partway in, and nullable columns are checked with isNull so a stored NULL
        // comes back as null.
        DeviceFirmwareInfo entity = new DeviceFirmwareInfo(
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // version
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // des
            cursor.getInt(offset + 3), // createTime
            cursor.getInt(offset + 4), // status
            cursor.getInt(offset + 5), // downloadTimes
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fileName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // filePath
            cursor.isNull(offset + 8) ? null : cursor.getBlob(offset + 8) // file
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DeviceFirmwareInfo entity, int offset) {
        // Same column mapping as the constructor-based read, but fills an existing entity in
        // place.
        entity.setId(cursor.getLong(offset + 0));
        entity.setVersion(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDes(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateTime(cursor.getInt(offset + 3));
        entity.setStatus(cursor.getInt(offset + 4));
        entity.setDownloadTimes(cursor.getInt(offset + 5));
        entity.setFileName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFilePath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFile(cursor.isNull(offset + 8) ? null : cursor.getBlob(offset + 8));
     }
    
    @Override
    public final Long updateKeyAfterInsert(DeviceFirmwareInfo entity, long rowId) {
        // Because "_id" is an INTEGER PRIMARY KEY, SQLite's row id and _id are the same value, so
        // the id assigned on insert is copied into the entity and returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DeviceFirmwareInfo entity) {
        // A null entity gives a null key; otherwise the primitive id is boxed.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeviceFirmwareInfo entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
