/*
 * Builds main.db by hand as an older schema, one version below DaoMaster's, with one PACKAGE_LOCAL
 * row. It then opens the database through DatabaseMigrationHelper and checks that the row survives
 * the upgrade.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dorvevex.holofan.App;
import com.dorvevex.holofan.AppTestBase;
import com.dorvevex.holofan.model.DaoMaster;
import com.dorvevex.holofan.model.DaoSession;
import com.dorvevex.holofan.model.PackageLocal;

import org.junit.Test;

public class DatabaseMigrationHelperTest extends AppTestBase {

    @Test
    public void olderMainDbUpgradesAndKeepsItsRows() {
        // The app's session holds main.db open, so it is closed before the file is deleted and
        // rebuilt.
        App.instance.getDaoSession().getDatabase().close();
        App.instance.deleteDatabase("main.db");
        SQLiteDatabase old = App.instance.openOrCreateDatabase("main.db", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE PACKAGE_LOCAL (_id INTEGER PRIMARY KEY, PLATFORM_ID INTEGER NOT NULL,"
                + " NAME TEXT, PACKAGENAME TEXT, TYPE INTEGER NOT NULL, VERSION INTEGER NOT NULL, PATH TEXT)");
        old.execSQL("INSERT INTO PACKAGE_LOCAL VALUES (?, ?, ?, ?, ?, ?, ?)",
                new Object[]{1, 1, "firmware", "fan", 1, 140, "/package/1.pov"});
        // A version one below the current one makes the helper take the upgrade path rather than
        // create a new database.
        old.setVersion(DaoMaster.SCHEMA_VERSION - 1);
        old.close();

        DaoSession session = new DaoMaster(
                new DatabaseMigrationHelper(App.instance, "main.db", null).getWritableDb()).newSession();
        PackageLocal local = session.getPackageLocalDao().load(1L);
        assertEquals(140, local.getVersion());
        assertEquals("/package/1.pov", local.getPath());
        // The older table has no DESCRIPTION column, so the column the upgrade adds reads null for
        // the kept row.
        assertNull(local.getDescription());
        assertEquals(0, session.getCloudFileDao().count());
    }
}
