/*
 * Maps DeviceInfo objects to rows of the DEVICE_INFO SQLite table through greenDAO's AbstractDao,
 * keyed by a Long id. The Properties ordinals, the column order in createTable, the bind indexes
 * in both bindValues methods and the cursor offsets in both readEntity methods all follow one
 * column order, so a column that is added or moved must be changed in all of them together.
 * greenDAO calls bindValues to insert or update a row, readKey and readEntity to load one, and
 * updateKeyAfterInsert after an insert to copy the new row id back into the entity.
 */
package com.dorvevex.holofan.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DEVICE_INFO".
*/
public class DeviceInfoDao extends AbstractDao<DeviceInfo, Long> {

    /**
     * The same name is also written out, quoted, inside the SQL in createTable and dropTable, so
     * renaming it here alone would leave those statements pointing at the old table.
     */
    public static final String TABLENAME = "DEVICE_INFO";

    /**
     * Properties of entity DeviceInfo.
     */
    public static class Properties {
        /**
         * Each Property records its ordinal, Java type, entity field name, whether it is the
         * primary key, and its column name. The ordinal is the column's position when a row is
         * read at offset 0, and one less than its bind index in bindValues. Id is the only primary
         * key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SsidAp = new Property(1, String.class, "ssidAp", false, "SSID_AP");
        public final static Property StorageCapacity = new Property(2, int.class, "storageCapacity", false, "STORAGE_CAPACITY");
        public final static Property StorageAvailable = new Property(3, int.class, "storageAvailable", false, "STORAGE_AVAILABLE");
        /**
         * state, powerState, bright and networkType are primitive bytes, and storageCapacity and
         * storageAvailable are primitive ints, so their columns are created NOT NULL.
         */
        public final static Property State = new Property(4, byte.class, "state", false, "STATE");
        public final static Property PowerState = new Property(5, byte.class, "powerState", false, "POWER_STATE");
        public final static Property MacAddress = new Property(6, String.class, "macAddress", false, "MAC_ADDRESS");
        public final static Property Bright = new Property(7, byte.class, "bright", false, "BRIGHT");
        public final static Property NetworkType = new Property(8, byte.class, "networkType", false, "NETWORK_TYPE");
        public final static Property Alias = new Property(9, String.class, "alias", false, "ALIAS");
        public final static Property PasswordAp = new Property(10, String.class, "passwordAp", false, "PASSWORD_AP");
        public final static Property SsidSta = new Property(11, String.class, "ssidSta", false, "SSID_STA");
        public final static Property PasswordSta = new Property(12, String.class, "passwordSta", false, "PASSWORD_STA");
        /**
         * The field firmwareVersion is stored in a column called VERSION_CODE rather than one
         * named after the field, so raw SQL must use VERSION_CODE.
         */
        public final static Property FirmwareVersion = new Property(13, byte[].class, "firmwareVersion", false, "VERSION_CODE");
        /**
         * From here on every type is boxed (Byte, Integer) or a byte array, matching columns
         * created without NOT NULL, so each of these values may be absent and read back as null.
         */
        public final static Property DeviceModel = new Property(14, Byte.class, "deviceModel", false, "DEVICE_MODEL");
        public final static Property HardwareVersion = new Property(15, Byte.class, "hardwareVersion", false, "HARDWARE_VERSION");
        public final static Property Angle = new Property(16, Integer.class, "angle", false, "ANGLE");
        public final static Property RgbScale = new Property(17, byte[].class, "rgbScale", false, "RGB_SCALE");
        public final static Property SpecialId = new Property(18, Integer.class, "specialId", false, "SPECIAL_ID");
        public final static Property FunctionFlag = new Property(19, byte[].class, "functionFlag", false, "FUNCTION_FLAG");
        public final static Property ManufactureDate = new Property(20, byte[].class, "manufactureDate", false, "MANUFACTURE_DATE");
        public final static Property SyncFlag = new Property(21, Byte.class, "syncFlag", false, "SYNC_FLAG");
        public final static Property SyncId = new Property(22, Integer.class, "syncId", false, "SYNC_ID");
        public final static Property TimerSwitch = new Property(23, Byte.class, "timerSwitch", false, "TIMER_SWITCH");
        public final static Property Timer = new Property(24, byte[].class, "timer", false, "TIMER");
    }


    /**
     * Builds the DAO from a DaoConfig alone; no DaoSession is passed to AbstractDao.
     */
    public DeviceInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Used when the DAO belongs to a DaoSession; the session is handed on to AbstractDao together
     * with the config.
     */
    public DeviceInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS "DEVICE_INFO"
        // (...), so running it on a database that already has the table does nothing. With false,
        // an existing table makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is declared INTEGER PRIMARY KEY, which in SQLite makes it the row id, so an insert
        // with no id bound gets a fresh id that updateKeyAfterInsert then stores in the entity.
        // Columns backed by primitives are NOT NULL; the TEXT, BLOB and boxed INTEGER columns
        // accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SSID_AP\" TEXT," + // 1: ssidAp
                "\"STORAGE_CAPACITY\" INTEGER NOT NULL ," + // 2: storageCapacity
                "\"STORAGE_AVAILABLE\" INTEGER NOT NULL ," + // 3: storageAvailable
                "\"STATE\" INTEGER NOT NULL ," + // 4: state
                "\"POWER_STATE\" INTEGER NOT NULL ," + // 5: powerState
                "\"MAC_ADDRESS\" TEXT," + // 6: macAddress
                "\"BRIGHT\" INTEGER NOT NULL ," + // 7: bright
                "\"NETWORK_TYPE\" INTEGER NOT NULL ," + // 8: networkType
                "\"ALIAS\" TEXT," + // 9: alias
                "\"PASSWORD_AP\" TEXT," + // 10: passwordAp
                "\"SSID_STA\" TEXT," + // 11: ssidSta
                "\"PASSWORD_STA\" TEXT," + // 12: passwordSta
                "\"VERSION_CODE\" BLOB," + // 13: firmwareVersion
                "\"DEVICE_MODEL\" INTEGER," + // 14: deviceModel
                "\"HARDWARE_VERSION\" INTEGER," + // 15: hardwareVersion
                "\"ANGLE\" INTEGER," + // 16: angle
                "\"RGB_SCALE\" BLOB," + // 17: rgbScale
                "\"SPECIAL_ID\" INTEGER," + // 18: specialId
                "\"FUNCTION_FLAG\" BLOB," + // 19: functionFlag
                "\"MANUFACTURE_DATE\" BLOB," + // 20: manufactureDate
                "\"SYNC_FLAG\" INTEGER," + // 21: syncFlag
                "\"SYNC_ID\" INTEGER," + // 22: syncId
                "\"TIMER_SWITCH\" INTEGER," + // 23: timerSwitch
                "\"TIMER\" BLOB);"); // 24: timer
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail; with true
        // it does nothing. All stored devices are lost either way.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_INFO\"";
        db.execSQL(sql);
    }

    /**
     * Fills the insert or update statement from the entity. Bind index is the ordinal plus one,
     * because SQLite parameters count from 1, so id goes to 1 and timer to 25.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, DeviceInfo entity) {
        // Clearing comes first because the statement can be reused. A nullable field that is null
        // is simply not bound below, so without this it would keep the previous entity's value
        // instead of becoming NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so on insert SQLite picks a new row id for the
        // INTEGER PRIMARY KEY column.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String ssidAp = entity.getSsidAp();
        if (ssidAp != null) {
            stmt.bindString(2, ssidAp);
        }
        // These four come from primitive getters, so they are always bound and satisfy the NOT
        // NULL columns. Byte values widen to long with their sign, so a state of -1 is stored as
        // -1, not 255.
        stmt.bindLong(3, entity.getStorageCapacity());
        stmt.bindLong(4, entity.getStorageAvailable());
        stmt.bindLong(5, entity.getState());
        stmt.bindLong(6, entity.getPowerState());
 
        String macAddress = entity.getMacAddress();
        if (macAddress != null) {
            stmt.bindString(7, macAddress);
        }
        // bright and networkType are bound unconditionally for the same reason: their getters
        // return primitives.
        stmt.bindLong(8, entity.getBright());
        stmt.bindLong(9, entity.getNetworkType());
 
        String alias = entity.getAlias();
        if (alias != null) {
            stmt.bindString(10, alias);
        }
 
        String passwordAp = entity.getPasswordAp();
        if (passwordAp != null) {
            stmt.bindString(11, passwordAp);
        }
 
        String ssidSta = entity.getSsidSta();
        if (ssidSta != null) {
            stmt.bindString(12, ssidSta);
        }
 
        String passwordSta = entity.getPasswordSta();
        if (passwordSta != null) {
            stmt.bindString(13, passwordSta);
        }
 
        // Byte arrays go in as BLOBs. A null array stays unbound, and therefore NULL, rather than
        // becoming an empty blob.
        byte[] firmwareVersion = entity.getFirmwareVersion();
        if (firmwareVersion != null) {
            stmt.bindBlob(14, firmwareVersion);
        }
 
        // Byte and Integer values are unboxed and widened to long. A null leaves the parameter
        // NULL instead of storing 0, so readEntity can tell the two apart.
        Byte deviceModel = entity.getDeviceModel();
        if (deviceModel != null) {
            stmt.bindLong(15, deviceModel);
        }
 
        Byte hardwareVersion = entity.getHardwareVersion();
        if (hardwareVersion != null) {
            stmt.bindLong(16, hardwareVersion);
        }
 
        Integer angle = entity.getAngle();
        if (angle != null) {
            stmt.bindLong(17, angle);
        }
 
        byte[] rgbScale = entity.getRgbScale();
        if (rgbScale != null) {
            stmt.bindBlob(18, rgbScale);
        }
 
        Integer specialId = entity.getSpecialId();
        if (specialId != null) {
            stmt.bindLong(19, specialId);
        }
 
        byte[] functionFlag = entity.getFunctionFlag();
        if (functionFlag != null) {
            stmt.bindBlob(20, functionFlag);
        }
 
        byte[] manufactureDate = entity.getManufactureDate();
        if (manufactureDate != null) {
            stmt.bindBlob(21, manufactureDate);
        }
 
        Byte syncFlag = entity.getSyncFlag();
        if (syncFlag != null) {
            stmt.bindLong(22, syncFlag);
        }
 
        Integer syncId = entity.getSyncId();
        if (syncId != null) {
            stmt.bindLong(23, syncId);
        }
 
        Byte timerSwitch = entity.getTimerSwitch();
        if (timerSwitch != null) {
            stmt.bindLong(24, timerSwitch);
        }
 
        byte[] timer = entity.getTimer();
        if (timer != null) {
            stmt.bindBlob(25, timer);
        }
    }

    /**
     * Makes the same bindings as the DatabaseStatement version, but on Android's SQLiteStatement
     * directly. A change to one method must be copied to the other, or the two paths would write
     * different rows.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, DeviceInfo entity) {
        // Cleared for the same reason as above: unbound nullable parameters must end up NULL, not
        // keep an earlier row's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String ssidAp = entity.getSsidAp();
        if (ssidAp != null) {
            stmt.bindString(2, ssidAp);
        }
        stmt.bindLong(3, entity.getStorageCapacity());
        stmt.bindLong(4, entity.getStorageAvailable());
        stmt.bindLong(5, entity.getState());
        stmt.bindLong(6, entity.getPowerState());
 
        String macAddress = entity.getMacAddress();
        if (macAddress != null) {
            stmt.bindString(7, macAddress);
        }
        stmt.bindLong(8, entity.getBright());
        stmt.bindLong(9, entity.getNetworkType());
 
        String alias = entity.getAlias();
        if (alias != null) {
            stmt.bindString(10, alias);
        }
 
        String passwordAp = entity.getPasswordAp();
        if (passwordAp != null) {
            stmt.bindString(11, passwordAp);
        }
 
        String ssidSta = entity.getSsidSta();
        if (ssidSta != null) {
            stmt.bindString(12, ssidSta);
        }
 
        String passwordSta = entity.getPasswordSta();
        if (passwordSta != null) {
            stmt.bindString(13, passwordSta);
        }
 
        byte[] firmwareVersion = entity.getFirmwareVersion();
        if (firmwareVersion != null) {
            stmt.bindBlob(14, firmwareVersion);
        }
 
        Byte deviceModel = entity.getDeviceModel();
        if (deviceModel != null) {
            stmt.bindLong(15, deviceModel);
        }
 
        Byte hardwareVersion = entity.getHardwareVersion();
        if (hardwareVersion != null) {
            stmt.bindLong(16, hardwareVersion);
        }
 
        Integer angle = entity.getAngle();
        if (angle != null) {
            stmt.bindLong(17, angle);
        }
 
        byte[] rgbScale = entity.getRgbScale();
        if (rgbScale != null) {
            stmt.bindBlob(18, rgbScale);
        }
 
        Integer specialId = entity.getSpecialId();
        if (specialId != null) {
            stmt.bindLong(19, specialId);
        }
 
        byte[] functionFlag = entity.getFunctionFlag();
        if (functionFlag != null) {
            stmt.bindBlob(20, functionFlag);
        }
 
        byte[] manufactureDate = entity.getManufactureDate();
        if (manufactureDate != null) {
            stmt.bindBlob(21, manufactureDate);
        }
 
        Byte syncFlag = entity.getSyncFlag();
        if (syncFlag != null) {
            stmt.bindLong(22, syncFlag);
        }
 
        Integer syncId = entity.getSyncId();
        if (syncId != null) {
            stmt.bindLong(23, syncId);
        }
 
        Byte timerSwitch = entity.getTimerSwitch();
        if (timerSwitch != null) {
            stmt.bindLong(24, timerSwitch);
        }
 
        byte[] timer = entity.getTimer();
        if (timer != null) {
            stmt.bindBlob(25, timer);
        }
    }

    /**
     * offset is where this table's columns begin in the cursor row. It is 0 unless other columns
     * come first. The key is the first column; a NULL _id returns null instead of reading it as a
     * number.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Passes all 25 columns to DeviceInfo's constructor in ordinal order, reading column offset +
     * ordinal. Nullable columns are checked with isNull first so they become null; NOT NULL
     * columns are read directly. Byte fields are read with getShort and narrowed by a cast, so a
     * stored -1 comes back as -1 and a stored 5 as 5, matching the byte values bindValues writes.
     */
    @Override
    public DeviceInfo readEntity(Cursor cursor, int offset) {
        DeviceInfo entity = new DeviceInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ssidAp
            cursor.getInt(offset + 2), // storageCapacity
            cursor.getInt(offset + 3), // storageAvailable
            (byte) cursor.getShort(offset + 4), // state
            (byte) cursor.getShort(offset + 5), // powerState
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // macAddress
            (byte) cursor.getShort(offset + 7), // bright
            (byte) cursor.getShort(offset + 8), // networkType
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // alias
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // passwordAp
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // ssidSta
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // passwordSta
            cursor.isNull(offset + 13) ? null : cursor.getBlob(offset + 13), // firmwareVersion
            cursor.isNull(offset + 14) ? null : (byte) cursor.getShort(offset + 14), // deviceModel
            cursor.isNull(offset + 15) ? null : (byte) cursor.getShort(offset + 15), // hardwareVersion
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // angle
            cursor.isNull(offset + 17) ? null : cursor.getBlob(offset + 17), // rgbScale
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // specialId
            cursor.isNull(offset + 19) ? null : cursor.getBlob(offset + 19), // functionFlag
            cursor.isNull(offset + 20) ? null : cursor.getBlob(offset + 20), // manufactureDate
            cursor.isNull(offset + 21) ? null : (byte) cursor.getShort(offset + 21), // syncFlag
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // syncId
            cursor.isNull(offset + 23) ? null : (byte) cursor.getShort(offset + 23), // timerSwitch
            cursor.isNull(offset + 24) ? null : cursor.getBlob(offset + 24) // timer
        );
        return entity;
    }
     
    /**
     * Fills an existing entity from the row instead of building a new one, using the same column
     * mapping as the constructor path. Every field is overwritten, including the id and any field
     * whose column is NULL. The two readEntity methods must stay in step.
     */
    @Override
    public void readEntity(Cursor cursor, DeviceInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSsidAp(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStorageCapacity(cursor.getInt(offset + 2));
        entity.setStorageAvailable(cursor.getInt(offset + 3));
        entity.setState((byte) cursor.getShort(offset + 4));
        entity.setPowerState((byte) cursor.getShort(offset + 5));
        entity.setMacAddress(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBright((byte) cursor.getShort(offset + 7));
        entity.setNetworkType((byte) cursor.getShort(offset + 8));
        entity.setAlias(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPasswordAp(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSsidSta(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPasswordSta(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setFirmwareVersion(cursor.isNull(offset + 13) ? null : cursor.getBlob(offset + 13));
        entity.setDeviceModel(cursor.isNull(offset + 14) ? null : (byte) cursor.getShort(offset + 14));
        entity.setHardwareVersion(cursor.isNull(offset + 15) ? null : (byte) cursor.getShort(offset + 15));
        entity.setAngle(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setRgbScale(cursor.isNull(offset + 17) ? null : cursor.getBlob(offset + 17));
        entity.setSpecialId(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setFunctionFlag(cursor.isNull(offset + 19) ? null : cursor.getBlob(offset + 19));
        entity.setManufactureDate(cursor.isNull(offset + 20) ? null : cursor.getBlob(offset + 20));
        entity.setSyncFlag(cursor.isNull(offset + 21) ? null : (byte) cursor.getShort(offset + 21));
        entity.setSyncId(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setTimerSwitch(cursor.isNull(offset + 23) ? null : (byte) cursor.getShort(offset + 23));
        entity.setTimer(cursor.isNull(offset + 24) ? null : cursor.getBlob(offset + 24));
     }
    
    /**
     * rowId is the row id SQLite returned for the insert, which equals _id because that column is
     * INTEGER PRIMARY KEY. Storing it in the entity lets a later update or delete of the same
     * object find its row. The same value is returned boxed as the key.
     */
    @Override
    public final Long updateKeyAfterInsert(DeviceInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * A null entity gives a null key rather than an exception.
     */
    @Override
    public Long getKey(DeviceInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Reports whether the entity already has an id. Unlike getKey, it calls getId without a null
     * check, so the entity passed in must not be null.
     */
    @Override    
    public boolean hasKey(DeviceInfo entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets AbstractDao's update methods run for DeviceInfo rows.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
