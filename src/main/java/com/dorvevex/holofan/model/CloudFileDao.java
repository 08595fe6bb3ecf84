/*
 * Maps CloudFile objects to the CLOUD_FILE SQLite table for greenDAO. createTable and dropTable
 * manage the schema. bindValues copies an entity into ten statement parameters, and readEntity and
 * readKey rebuild it from a cursor row starting at a given column offset. Column positions are
 * fixed: the column order in the CREATE statement, the 1-based bind indexes, the 0-based cursor
 * offsets and the Properties ordinals must all agree. DaoSession builds this DAO through the
 * session-aware constructor.
 */
package com.dorvevex.holofan.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * Describe:  云端资源数据库类
 */
public class CloudFileDao extends AbstractDao<CloudFile, Long> {

  public static final String TABLENAME = "CLOUD_FILE";

  public CloudFileDao(org.greenrobot.greendao.internal.DaoConfig config) {
    super(config);
  }

  public CloudFileDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
  }

  /**
   * When ifNotExists is true, IF NOT EXISTS makes a repeated call do nothing; otherwise SQLite
   * fails on an existing table. _id is INTEGER PRIMARY KEY, so a NULL id on insert gets a row id
   * assigned.
   */
  public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
    String constraint = ifNotExists ? "IF NOT EXISTS " : "";
    db.execSQL("CREATE TABLE " + constraint + "\"CLOUD_FILE\" (" +
        "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
        "\"FILE_TYPE\" INTEGER NOT NULL ," + // 1: fileType
        "\"FILE_NAME\" TEXT," + // 2: fileName
        "\"FILENAME_EN\" TEXT," + // 3: fileName_en
        "\"FILE_SIZE\" INTEGER NOT NULL ," + // 4: fileSize
        "\"FILE_URL\" TEXT," + // 5: fileUrl
        "\"PRICE\" INTEGER NOT NULL ," + // 6: price
        "\"DURATION\" INTEGER NOT NULL ," + // 7: duration
        "\"THUMBNAIL\" TEXT," + // 8: thumbnail
        "\"SAVE_STATUS\" INTEGER NOT NULL );"); // 9: saveStatus
  }

  public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
    // With ifExists true, dropping a table that is not there is not an error.
    String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLOUD_FILE\"";
    db.execSQL(sql);
  }

  @Override
  public final void bindValues(SQLiteStatement stmt, CloudFile entity) {
    // Statements are reused, and a null id or String skips its bind, so without clearing, the
    // previous entity's value would stay in that slot instead of NULL.
    stmt.clearBindings();

    Long id = entity.getId();
    // A null id stays unbound, so SQLite assigns the key; bind index 1 matches column 0.
    if (id != null) {
      stmt.bindLong(1, id);
    }
    // Int fields are bound unconditionally because their columns are NOT NULL.
    stmt.bindLong(2, entity.getFileType());

    String fileName = entity.getFileName();
    if (fileName != null) {
      stmt.bindString(3, fileName);
    }

    String fileName_en = entity.getFileName_en();
    if (fileName_en != null) {
      stmt.bindString(4, fileName_en);
    }
    stmt.bindLong(5, entity.getFileSize());

    String fileUrl = entity.getFileUrl();
    if (fileUrl != null) {
      stmt.bindString(6, fileUrl);
    }

    stmt.bindLong(7, entity.getPrice());
    stmt.bindLong(8, entity.getDuration());

    String thumbnail = entity.getThumbnail();
    if (thumbnail != null) {
      stmt.bindString(9, thumbnail);
    }
    stmt.bindLong(10, entity.getSaveStatus());
  }

  /**
   * Same bindings as the SQLiteStatement overload, made through greenDAO's statement wrapper; both
   * overloads must change together.
   */
  @Override
  public final void bindValues(DatabaseStatement stmt, CloudFile entity) {
    stmt.clearBindings();

    Long id = entity.getId();
    if (id != null) {
      stmt.bindLong(1, id.longValue());
    }
    stmt.bindLong(2, entity.getFileType());

    String fileName = entity.getFileName();
    if (fileName != null) {
      stmt.bindString(3, fileName);
    }

    String fileName_en = entity.getFileName_en();
    if (fileName_en != null) {
      stmt.bindString(4, fileName_en);
    }
    stmt.bindLong(5, entity.getFileSize());

    String fileUrl = entity.getFileUrl();
    if (fileUrl != null) {
      stmt.bindString(6, fileUrl);
    }

    stmt.bindLong(7, entity.getPrice());
    stmt.bindLong(8, entity.getDuration());

    String thumbnail = entity.getThumbnail();
    if (thumbnail != null) {
      stmt.bindString(9, thumbnail);
    }
    stmt.bindLong(10, entity.getSaveStatus());
  }

  @Override
  public Long readKey(Cursor cursor, int offset) {
    // Column offset+0 is _id, and a NULL there yields a null key.
    return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
  }

  @Override
  public CloudFile readEntity(Cursor cursor, int offset) {
    // offset allows reading when this table's columns do not start at cursor index 0; with offset
    // 10, fileType comes from column 11. Text columns are checked with isNull, and NOT NULL int
    // columns are read directly.
    CloudFile entity =
        new CloudFile(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // fileType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fileName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fileName_en
            cursor.getInt(offset + 4), // fileSize
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // fileUrl
            cursor.getInt(offset + 6), // price
            cursor.getInt(offset + 7), // duration
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // thumbnail
            cursor.getInt(offset + 9) // saveStatus
        );
    return entity;
  }

  @Override
  public void readEntity(Cursor cursor, CloudFile entity, int offset) {
    entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    entity.setFileType(cursor.getInt(offset + 1));
    entity.setFileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    entity.setFileName_en(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    entity.setFileSize(cursor.getInt(offset + 4));
    entity.setFileUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    entity.setPrice(cursor.getInt(offset + 6));
    entity.setDuration(cursor.getInt(offset + 7));
    entity.setThumbnail(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    entity.setSaveStatus(cursor.getInt(offset + 9));
  }

  @Override
  public final Long updateKeyAfterInsert(CloudFile entity, long rowId) {
    entity.setId(rowId);
    return rowId;
  }

  @Override
  public Long getKey(CloudFile entity) {
    if (entity != null) {
      return entity.getId();
    } else {
      return null;
    }
  }

  @Override
  public boolean hasKey(CloudFile entity) {
    // A null id marks an entity that has not been inserted yet.
    return entity.getId() != null;
  }

  @Override
  public final boolean isEntityUpdateable() {
    return true;
  }

  /**
   * Each ordinal equals the cursor offset and the column position, the boolean marks Id as the
   * primary key, and the last argument is the SQL column name used in queries.
   */
  public static class Properties {
    public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    public static final Property FileType = new Property(1, int.class, "fileType", false, "FILE_TYPE");
    public static final Property FileName = new Property(2, String.class, "fileName", false, "FILE_NAME");
    public static final Property FileName_en = new Property(3, String.class, "fileName_en", false, "FILENAME_EN");
    public static final Property FileSize = new Property(4, int.class, "fileSize", false, "FILE_SIZE");
    public static final Property FileUrl = new Property(5, String.class, "fileUrl", false, "FILE_URL");
    public static final Property Price = new Property(6, int.class, "price", false, "PRICE");
    public static final Property Duration = new Property(7, int.class, "duration", false, "DURATION");
    public static final Property Thumbnail = new Property(8, String.class, "thumbnail", false, "THUMBNAIL");
    public static final Property SaveStatus = new Property(9, int.class, "saveStatus", false, "SAVE_STATUS");
  }

}
