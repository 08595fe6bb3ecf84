/*
 * Each test runs against a simulated cloud server on port 443 that serves files from
 * stubs/sim/data. The server is started before each test and stopped after it, together with the
 * app if the test started one. The first test follows an app update from the update dialog through
 * the download, the permission dialog and the unknown-sources settings screen to the install
 * intent. The second test checks that firmware is stored as PackageLocal row 1, is not downloaded
 * again when unchanged, and is replaced when the server offers a newer version.
 */
package com.dorvevex.holofan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorvevex.holofan.model.PackageLocal;
import com.dorvevex.holofan.model.PackageLocalDao;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sim.CloudServer;

/** The app and firmware update checks MainActivity runs when it starts. */
public class UpdateTest extends AppTestBase {

    private CloudServer server;
    private AppHost host;

    @Before
    public void startServer() throws Exception {
        server = new CloudServer(new File("stubs/sim/data"), 443);
        server.start();
    }

    @After
    public void stopAll() {
        // The host is null when a test fails before starting the app, so only the server is
        // stopped then.
        if (host != null) host.stop();
        server.stop();
    }

    /**
     * Serves as a polling condition: it is true only when the latest dialog is a MaterialDialog
     * that is showing with exactly this title.
     */
    private static boolean showing(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof MaterialDialog && dialog.isShowing()
                && title.equals(((MaterialDialog) dialog).getTitleView().getText().toString());
    }

    /**
     * Reads the very file the server sends for that path, so downloaded bytes can be compared byte
     * for byte.
     */
    private static byte[] served(String path) throws Exception {
        return Files.readAllBytes(new File("stubs/sim/data", path).toPath());
    }

    @Test
    public void aNewerAppIsDownloadedAndInstalledOnceUnknownSourcesAreAllowed() throws Exception {
        // The permissions are granted before AppHost.start, so they already hold when MainActivity
        // begins its checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        host = AppHost.start();
        Activity activity = host.activity();
        assertTrue(AppHost.waitFor(() -> showing(activity.getString(R.string.app_update_title)), 10000));
        MaterialDialog update = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("1.1.3.9: bug fixes", update.getContentView().getText().toString());
        update.getActionButton(DialogAction.POSITIVE).performClick();

        MaterialDialog progress = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.app_progress_title), progress.getTitleView().getText().toString());
        // The permission dialog appears only after the download has ended. By then the progress
        // dialog must have reached 100 and closed, and the success toast must have shown.
        assertTrue(AppHost.waitFor(() -> showing("权限获取"), 10000));
        assertEquals(100, progress.getCurrentProgress());
        assertFalse(progress.isShowing());
        assertTrue(ShadowToast.showedToast("下载成功"));
        File apk = new File(App.instance.getPackageFolder(), "app.apk");
        assertArrayEquals(served("download/holofan-1.1.3.9.apk"), Files.readAllBytes(apk.toPath()));

        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        assertEquals("package:com.dorvevex.holofan", settings.intent.getDataString());
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.dorvevex.holofan.fileprovider/external/package/app.apk", install.getDataString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void aNewerFirmwareIsStoredAndAnUnchangedOneIsNotDownloadedAgain() throws Exception {
        PackageLocalDao dao = App.instance.getDaoSession().getPackageLocalDao();
        host = AppHost.start();
        // The firmware row has id 1. Its version 141, platform 1, type 1 and path
        // packageFolder/1.pov are all checked, along with the file's bytes and the App-wide
        // version.
        assertTrue(AppHost.waitFor(() -> dao.load(1L) != null, 10000));
        PackageLocal local = dao.load(1L);
        assertEquals(141, local.getVersion());
        assertEquals(1, local.getPlatformId());
        assertEquals(1, local.getType());
        assertEquals(new File(App.instance.getPackageFolder(), "1.pov").getAbsolutePath(), local.getPath());
        assertArrayEquals(served("update/firmware/fan-1.41.pov"), Files.readAllBytes(new File(local.getPath()).toPath()));
        assertEquals(141, App.localFirmwareVersion);

        // Started again with the same firmware on the server: nothing is downloaded.
        host.stop();
        host = AppHost.start();
        // Each start requests PATH_FIRMWARE once, so a count of 2 means the second start has
        // checked. The 500 ms idle lets any download show up before the test asserts that the file
        // was fetched only once.
        assertTrue(AppHost.waitFor(() -> server.requestCount(CloudServer.PATH_FIRMWARE) == 2, 10000));
        host.idle(500);
        assertEquals(1, server.requestCount("/firmware/fan-1.41.pov"));
        assertEquals(141, dao.load(1L).getVersion());
        assertEquals(141, App.localFirmwareVersion);

        // A newer one replaces the stored row.
        server.setFirmwareVersion(142);
        host.stop();
        host = AppHost.start();
        assertTrue(AppHost.waitFor(() -> dao.load(1L) != null && dao.load(1L).getVersion() == 142, 10000));
        assertEquals(2, server.requestCount("/firmware/fan-1.41.pov"));
        assertEquals(142, App.localFirmwareVersion);
    }
}
