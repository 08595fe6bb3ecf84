/*
 * Upgrades the GreenDAO database while keeping its rows, in three passes over six DAO tables.
 * First, each existing table is copied into a temporary table with the _TEMP suffix. Next, every
 * table is dropped and recreated from the current schema. Last, the columns that the old and new
 * tables share are copied back, and each temporary table is dropped. The passes must stay in this
 * order because recreating a table empties it. A failure on one table is logged, and the pass
 * continues with the next table.
 */
package app.core;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.dorvevex.holofan.model.CloudFileDao;
import com.dorvevex.holofan.model.DaoMaster;
import com.dorvevex.holofan.model.DeviceFirmwareInfoDao;
import com.dorvevex.holofan.model.DeviceInfoDao;
import com.dorvevex.holofan.model.MediaFileDao;
import com.dorvevex.holofan.model.PackageLocalDao;
import com.dorvevex.holofan.model.RouterWifiInfoDao;
import com.github.yuweiguocn.library.greendao.MigrationHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 数据库升级辅助类
 */

public class DatabaseMigrationHelper extends DaoMaster.OpenHelper {

    /**
     * Passes straight to DaoMaster.OpenHelper, which calls onUpgrade while opening when the stored
     * version is older than the schema version.
     */
    public DatabaseMigrationHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // The listener overrides nothing. It is held only through MigrationHelper.weakListener,
        // and whether that referent is still present decides which recreate path runs below.
        MigrationHelper.ReCreateAllTableListener listener = new MigrationHelper.ReCreateAllTableListener() {
        };

        // DAO classes whose tables are migrated
        Class[] daoClasses = {DeviceInfoDao.class, MediaFileDao.class, DeviceFirmwareInfoDao.class,
                RouterWifiInfoDao.class, CloudFileDao.class, PackageLocalDao.class};
        MigrationHelper.weakListener = new WeakReference<>(listener);

        // Copy every existing table into a temporary table
        for (int i = 0; i < daoClasses.length; i++) {
            DaoConfig daoConfig = new DaoConfig(db, daoClasses[i]);
            String tableName = daoConfig.tablename;
            // A table that does not exist yet gets no temp copy, so the restore pass skips it and
            // the newly created table starts empty.
            if (!MigrationHelper.isTableExists(db, false, tableName)) {
                String newTableMessage = "\u3010New Table\u3011" + tableName;
            } else {
                String tempTableName = null;
                try {
                    tempTableName = daoConfig.tablename.concat("_TEMP");
                    // Any temp table with the same name is dropped first, so the CREATE below
                    // cannot fail on a name clash.
                    db.execSQL("DROP TABLE IF EXISTS " + tempTableName + ";");
                    // CREATE TABLE AS SELECT copies columns and rows but no keys or constraints. A
                    // TEMPORARY table lives in this connection's temp schema, which is why the
                    // restore pass checks for it with true.
                    db.execSQL("CREATE TEMPORARY TABLE " + tempTableName + " AS SELECT * FROM " + tableName + ";");
                    StringBuilder tableInfo = new StringBuilder().append("\u3010Table\u3011").append(tableName)
                            .append("\n ---Columns-->");
                    StringBuilder columns = new StringBuilder();
                    for (int j = 0; j < daoConfig.allColumns.length; j++) {
                        columns.append(daoConfig.allColumns[j]);
                        columns.append(",");
                    }
                    if (columns.length() > 0) {
                        // Removes the trailing comma, for example "_id,NAME," becomes "_id,NAME".
                        columns.deleteCharAt(columns.length() - 1);
                    }
                    tableInfo.append(columns.toString()).toString();
                    String generatedMessage = "\u3010Generate temp table\u3011" + tempTableName;
                } catch (SQLException e) {
                    Log.e("MigrationHelper", "\u3010Failed to generate temp table\u3011" + tempTableName, e);
                }
            }
        }

        // Recreate all tables, through DaoMaster while the listener is still alive
        Object currentListener = null;
        WeakReference<MigrationHelper.ReCreateAllTableListener> listenerReference = MigrationHelper.weakListener;
        if (listenerReference != null) {
            currentListener = listenerReference.get();
        }
        if (currentListener != null) {
            // dropAllTables with true drops only the tables that exist. createAllTables with false
            // creates them without IF NOT EXISTS.
            DaoMaster.dropAllTables(db, true);
            DaoMaster.createAllTables(db, false);
        } else {
            // Fallback that reflectively calls each DAO class's static dropTable and createTable
            // with the same flags.
            MigrationHelper.reflectMethod(db, "dropTable", true, daoClasses);
            MigrationHelper.reflectMethod(db, "createTable", false, daoClasses);
        }

        // Copy the data of the shared columns back and drop the temporary tables
        for (int i = 0; i < daoClasses.length; i++) {
            DaoConfig daoConfig = new DaoConfig(db, daoClasses[i]);
            String tableName = daoConfig.tablename;
            String tempTableName = tableName.concat("_TEMP");
            if (MigrationHelper.isTableExists(db, true, tempTableName)) {
                try {
                    List<String> tempColumns = MigrationHelper.getColumns(db, tempTableName);
                    ArrayList<String> columnNames = new ArrayList<>(tempColumns.size());
                    for (int j = 0; j < daoConfig.properties.length; j++) {
                        String columnName = daoConfig.properties[j].columnName;
                        // Only columns present in both schemas are copied. For example, if the
                        // temp table has _id, NAME and OLD and the new table has _id, NAME and
                        // SIZE, then `_id`,`NAME` are copied, OLD is lost and SIZE keeps its
                        // default.
                        if (tempColumns.contains(columnName)) {
                            columnNames.add("`" + columnName + "`");
                        }
                    }
                    // With no shared column, the insert is skipped, but the temp table is still
                    // dropped.
                    if (columnNames.size() > 0) {
                        String columnSql = TextUtils.join(",", columnNames);
                        // The new table is empty here, so REPLACE INTO acts as a plain insert. Any
                        // rows clashing on a unique key would replace each other.
                        db.execSQL("REPLACE INTO " + tableName + " (" + columnSql + ") SELECT " + columnSql + " FROM "
                                + tempTableName + ";");
                        String restoreMessage = "\u3010Restore data\u3011 to " + tableName;
                    }
                    db.execSQL("DROP TABLE " + tempTableName);
                    String dropMessage = "\u3010Drop temp table\u3011" + tempTableName;
                } catch (SQLException e) {
                    // If the restore fails, the temp table and its rows remain until the
                    // connection closes.
                    Log.e("MigrationHelper", "\u3010Failed to restore data from temp table \u3011" + tempTableName, e);
                }
            }
        }
    }
}
