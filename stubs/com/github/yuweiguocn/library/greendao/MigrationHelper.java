// Stand-in for GreenDaoUpgradeHelper's MigrationHelper (com.github.yuweiguocn:GreenDaoUpgradeHelper),
// which no registry here serves. Only the members app.core.DatabaseMigrationHelper uses; the three
// helpers that are private in the library are public here because the app calls them.
package com.github.yuweiguocn.library.greendao;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;

public final class MigrationHelper {

    /**
     * Marks that a migration recreates the schema; the app's listener has no members.
     */
    public interface ReCreateAllTableListener {
    }

    public static WeakReference<ReCreateAllTableListener> weakListener;

    private MigrationHelper() {
    }

    /**
     * Whether a table of that name exists, in the temporary schema when isTemp is set.
     */
    public static boolean isTableExists(Database db, boolean isTemp, String tableName) {
        String master = isTemp ? "sqlite_temp_master" : "sqlite_master";
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + master + " WHERE type = ? AND name = ?",
                new String[]{"table", tableName});
        // A failure to find or invoke a method is rethrown as a RuntimeException, and a
        // RuntimeException from the DAO method passes through as it is; GreenDaoUpgradeHelper's
        // own reflectMethod catches these failures and only prints their stack traces.
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Column names of the table.
     */
    public static List<String> getColumns(Database db, String tableName) {
        Cursor cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
        try {
            return Arrays.asList(cursor.getColumnNames());
        } finally {
            cursor.close();
        }
    }

    /**
     * Calls the static methodName(Database, boolean) of each DAO class, e.g. "dropTable" / "createTable".
     */
    @SafeVarargs
    public static void reflectMethod(Database db, String methodName, boolean flag,
                                     Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            try {
                daoClass.getDeclaredMethod(methodName, Database.class, boolean.class).invoke(null, db, flag);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new RuntimeException(cause);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
