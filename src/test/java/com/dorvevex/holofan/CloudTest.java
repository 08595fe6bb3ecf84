/*
 * Drives the whole app against a local CloudServer that reads its catalogue from stubs/sim/data on
 * port 443. Each test starts the server, starts the app through AppHost and taps through to the
 * Medias tab or the device screen. It then polls with AppHost.waitFor until fragments, network
 * answers and views settle. Helpers find fragments by their tags, grant or answer the storage
 * request, and open a video preview from a grid tap. Server and app are stopped after every test
 * so the next one can bind the same port.
 */
package com.dorvevex.holofan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvevex.holofan.activity.CloudActivity;
import com.dorvevex.holofan.activity.EditMediaActivity;
import com.dorvevex.holofan.activity.MediaCloudPreviewActivity;
import com.dorvevex.holofan.fragment.CloudListFragment;
import com.dorvevex.holofan.fragment.DeviceFragment;
import com.dorvevex.holofan.fragment.DevicePreviewFragment;
import com.dorvevex.holofan.fragment.MediaCloudFragment;
import com.dorvevex.holofan.fragment.MediaCloudListFragment;
import com.dorvevex.holofan.fragment.MediasFragment;
import com.dorvevex.holofan.model.CloudFile;
import com.dorvevex.holofan.model.CloudFileDao;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import sim.CloudServer;

/** The Medias tab: the storage gate, the cloud catalogue and the preview of a cloud video. */
public class CloudTest extends AppTestBase {

    /**
     * The order matters, because assertArrayEquals compares this array element by element with
     * what the app requests.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Gives noCategoriesShowTheNoDataText a fresh folder for its own server data, which is removed
     * after the test.
     */
    @Rule public TemporaryFolder temp = new TemporaryFolder();

    private CloudServer server;
    /**
     * Stays null until a test starts the app, which is why stopAll checks it.
     */
    private AppHost host;

    @Before
    public void startServer() throws Exception {
        // Started before every test, so each one begins with the catalogue reachable, including
        // the tests that stop it.
        server = new CloudServer(new File("stubs/sim/data"), 443);
        server.start();
    }

    @After
    public void stopAll() {
        if (host != null) host.stop();
        // Always stopped, even when a test replaced it with its own, so port 443 is free for the
        // next test.
        server.stop();
    }

    /** Starts the app and taps the Medias tab. */
    private MediasFragment openMedias() {
        host = AppHost.start();
        // Tab fragments are tagged with the tab's view id as a string, which is how the Medias
        // fragment is found after the tap and the short idle.
        host.activity().findViewById(R.id.medias).performClick();
        host.idle(100);
        return (MediasFragment) host.activity().getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.medias));
    }

    private static MediaCloudFragment cloudPage(MediasFragment medias) {
        // Null until storage is granted, as the permission tests assert.
        return (MediaCloudFragment) medias.getChildFragmentManager().findFragmentByTag(String.valueOf(R.id.media_cloud));
    }

    private static MediaCloudListFragment grid(MediasFragment medias, int position) {
        FragmentManager fm = medias.getChildFragmentManager();
        // FragmentPagerAdapter tags each page "android:switcher:" plus the pager id and position,
        // so this is null until the pager has built that page.
        return (MediaCloudListFragment) fm.findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Storage granted, the Medias tab shows the first category's grid. */
    private MediaCloudListFragment openFirstGrid() {
        // Granting first means the tab opens straight to the catalogue, and 18 is the page size
        // the grid asks for, so a full first page has arrived.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        MediasFragment medias = openMedias();
        assertTrue(AppHost.waitFor(() -> grid(medias, 0) != null && grid(medias, 0).videos.size() == 18, 10000));
        return grid(medias, 0);
    }

    /** Taps the video at this grid position and opens the preview the tap asks for. */
    private ActivityController<MediaCloudPreviewActivity> preview(MediaCloudListFragment grid, int position) {
        // The RecyclerView binds rows only after layout, so the holder at this position is awaited
        // before its thumbnail is tapped.
        assertTrue(AppHost.waitFor(() -> grid.mMediaListView.findViewHolderForAdapterPosition(position) != null, 5000));
        grid.mMediaListView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.media).performClick();
        Intent intent = shadowOf(host.activity()).getNextStartedActivity();
        assertEquals(MediaCloudPreviewActivity.class.getName(), intent.getComponent().getClassName());
        // The tap only records the started intent. Building the preview from that same intent runs
        // it as Android would, through create, start and resume.
        return Robolectric.buildActivity(MediaCloudPreviewActivity.class, intent).setup();
    }

    @Test
    public void mediasTabAsksForStorageBeforeTheCloudPage() {
        MediasFragment medias = openMedias();
        PermissionsRequest request = shadowOf(host.activity()).getLastRequestedPermission();
        // Without a grant, opening the tab asks for both storage permissions and adds no cloud
        // page.
        assertArrayEquals(STORAGE, request.requestedPermissions);
        assertNull(cloudPage(medias));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // The permission is granted in the shadow before the callback runs, so any check the app
        // makes inside it agrees with the reported result.
        host.activity().onRequestPermissionsResult(request.requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        host.idle(100);
        assertEquals(View.GONE, medias.mRequestPermission.getVisibility());
        assertTrue(cloudPage(medias).isAdded());
    }

    /** The system's answer to the last storage request, as Android delivers it. */
    private void answer(int result) {
        // Robolectric records a permission request as an activity started for result. Feeding its
        // intent back with the names and results extras delivers the answer through the activity's
        // result path.
        shadowOf(host.activity()).receiveResult(shadowOf(host.activity()).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, STORAGE)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result, result}));
        host.idle(100);
    }

    @Test
    public void deniedStorageShowsTheRequestTextAndATapAsksAgain() {
        MediasFragment medias = openMedias();
        answer(PackageManager.PERMISSION_DENIED);
        // A denial leaves the tap-to-grant text visible, shows the please-grant toast and still
        // adds no cloud page.
        assertEquals(View.VISIBLE, medias.mRequestPermission.getVisibility());
        assertEquals(host.activity().getString(R.string.all_toast_please_grant_permission), ShadowToast.getTextOfLatestToast());
        assertNull(cloudPage(medias));

        medias.mRequestPermission.performClick();
        host.idle(100);
        // Tapping the text sends the same two-permission request again.
        assertArrayEquals(STORAGE, shadowOf(host.activity()).getLastRequestedPermission().requestedPermissions);
        // Granted this time, the prompt goes and the cloud page comes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals(View.GONE, medias.mRequestPermission.getVisibility());
        assertTrue(cloudPage(medias).isAdded());
    }

    @Test
    public void categoriesAreTabsOfVideoGridsAndPullingLoadsTheNextPage() {
        MediaCloudListFragment grid = openFirstGrid();
        MediaCloudFragment page = cloudPage((MediasFragment) grid.getParentFragment());
        // Each category becomes a tab, shown by its English name under the default locale.
        assertEquals(2, page.mCategoriesLayout.getTabCount());
        assertEquals("Test patterns", page.mCategoriesLayout.getTabAt(0).getText().toString());
        assertEquals("Abstract", page.mCategoriesLayout.getTabAt(1).getText().toString());
        // The identifier is either 40 uppercase or 32 lowercase hex characters, and the types
        // request sends it under the key "deivceid" exactly as written.
        assertTrue(App.instance.getDeviceIdentifier().matches("[0-9A-F]{40}|[0-9a-f]{32}"));
        assertEquals("{\"deivceid\":\"" + App.instance.getDeviceIdentifier() + "\"}", server.lastRequestBody(CloudServer.PATH_TYPES));
        // The first videos request asks for type 1, page 1 and 18 items.
        assertEquals("{\"type\":1,\"page\":1,\"pagecount\":18}", server.lastRequestBody(CloudServer.PATH_VIDEOS));

        assertEquals(3, ((GridLayoutManager) grid.mMediaListView.getLayoutManager()).getSpanCount());
        assertTrue(AppHost.waitFor(() -> grid.mMediaListView.findViewHolderForAdapterPosition(0) != null, 5000));
        View item = grid.mMediaListView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Test card", text(item.findViewById(R.id.description)));
        assertEquals("2s", text(item.findViewById(R.id.duration)));
        ImageView thumbnail = item.findViewById(R.id.media);
        // The thumbnail loads in the background, so the drawable is awaited before checking that
        // the server's /thumbnails path was requested.
        assertTrue(AppHost.waitFor(() -> thumbnail.getDrawable() != null, 5000));
        assertTrue(server.requestCount("/thumbnails/1.png") > 0);

        // A pull (the refresh listener is loadVideos) loads the next page, offset 19, and puts it
        // first; a short page ends the list.
        grid.loadVideos();
        // 19 is the 18 loaded items plus the single item the next page returns.
        assertTrue(AppHost.waitFor(() -> grid.videos.size() == 19, 5000));
        assertEquals("{\"type\":1,\"page\":19,\"pagecount\":18}", server.lastRequestBody(CloudServer.PATH_VIDEOS));
        assertEquals(21, grid.videos.get(0).id);
        assertEquals(1, grid.videos.get(1).id);
        grid.loadVideos();
        host.idle(300);
        // After the list has ended, the second pull sends nothing, so the videos request count
        // stays at two.
        assertEquals(2, server.requestCount(CloudServer.PATH_VIDEOS));
        // The pull still ends with the refresh spinner stopped even though nothing was loaded.
        assertFalse(grid.mRefresh.isRefreshing());
    }

    @Test
    @Config(qualifiers = "zh")
    public void inChineseTheTabsAndVideosShowTheirChineseNames() {
        MediaCloudListFragment grid = openFirstGrid();
        MediaCloudFragment page = cloudPage((MediasFragment) grid.getParentFragment());
        assertEquals("测试图", page.mCategoriesLayout.getTabAt(0).getText().toString());
        assertEquals("抽象", page.mCategoriesLayout.getTabAt(1).getText().toString());
        assertTrue(AppHost.waitFor(() -> grid.mMediaListView.findViewHolderForAdapterPosition(0) != null, 5000));
        assertEquals("测试卡", text(grid.mMediaListView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.description)));
    }

    @Test
    public void aTappedVideoIsDownloadedPlayedSavedAndRemoved() throws Exception {
        MediaCloudListFragment grid = openFirstGrid();
        ActivityController<MediaCloudPreviewActivity> controller = preview(grid, 0);
        MediaCloudPreviewActivity preview = controller.get();
        // The served file is read from the same data folder to compare byte for byte with the
        // downloaded cache.
        byte[] video = Files.readAllBytes(new File("stubs/sim/data/videos/1.mp4").toPath());
        // The download counts as done once its progress view is gone and the cache has reached the
        // served length.
        assertTrue(AppHost.waitFor(() -> preview.mDownloadingView.getVisibility() == View.GONE
                && preview.cacheFile.length() == video.length, 10000));
        assertArrayEquals(video, Files.readAllBytes(preview.cacheFile.toPath()));
        assertEquals(100, preview.mDownloadingProgress.getProgress());
        assertEquals("file://" + preview.cacheFile.getAbsolutePath(), shadowOf(preview.mVideoView).getVideoURIString());
        // The video fetch sends a form body carrying the device identifier and an enstr field.
        assertTrue(server.lastRequestBody(CloudServer.PATH_GETVIDEO).startsWith("deviceid=" + App.instance.getDeviceIdentifier() + "&enstr="));

        // Saving writes the thumbnail to a file, so the bitmap is awaited before the tap.
        assertTrue(AppHost.waitFor(() -> preview.mThumbnail.getDrawable() instanceof BitmapDrawable, 5000));
        preview.mSave.performClick();
        assertEquals(host.activity().getString(R.string.all_success_save), ShadowToast.getTextOfLatestToast());
        // A successful save closes the preview and stores a CloudFile row under the video's id 1
        // that points at the cache file.
        assertTrue(preview.isFinishing());
        CloudFile saved = App.instance.getDaoSession().getCloudFileDao().load(1L);
        assertEquals(preview.cacheFile.getAbsolutePath(), saved.getFileUrl());
        assertTrue(new File(saved.getThumbnail()).length() > 0);
        controller.pause().stop().destroy();

        // Opened again, the button removes the saved copy.
        host.idle(100);
        // The idle lets the closed preview's work finish before the same video is opened again.
        MediaCloudPreviewActivity again = preview(grid, 0).get();
        // With a saved row present the button reads as delete, and tapping it removes the row.
        assertEquals(host.activity().getString(R.string.media_cloud_preview_delete_from_local), text(again.mSave));
        again.mSave.performClick();
        assertEquals(host.activity().getString(R.string.all_success_delete), ShadowToast.getTextOfLatestToast());
        assertNull(App.instance.getDaoSession().getCloudFileDao().load(1L));
    }

    @Test
    public void aCachedVideoOfTheSameSizeIsPlayedWithoutDownloading() throws Exception {
        MediaCloudListFragment grid = openFirstGrid();
        long size = new File("stubs/sim/data/videos/1.mp4").length();
        // The cache file is named by the video id, here 1, in the app's files folder.
        File cache = new File(RuntimeEnvironment.getApplication().getFilesDir(), "1");
        // The cached copy is all zeros but as long as the served video, so unchanged content shows
        // that no download replaced it.
        byte[] cached = new byte[(int) size];
        Files.write(cache.toPath(), cached);
        MediaCloudPreviewActivity preview = preview(grid, 0).get();
        assertTrue(AppHost.waitFor(() -> shadowOf(preview.mVideoView).getVideoURIString() != null, 10000));
        // One fetch still runs, yet the matching size alone lets the preview play the cached copy.
        assertEquals(1, server.requestCount(CloudServer.PATH_GETVIDEO));
        assertArrayEquals(cached, Files.readAllBytes(cache.toPath()));
    }

    @Test
    public void onMobileDataThePreviewAsksBeforeDownloading() {
        MediaCloudListFragment grid = openFirstGrid();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network is switched to mobile data, after the catalogue has loaded over
        // Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        MediaCloudPreviewActivity preview = preview(grid, 0).get();
        assertTrue(AppHost.waitFor(() -> preview.mNotWifiIndicationView.getVisibility() == View.VISIBLE, 10000));
        assertTrue(text(preview.mNotWifiIndicationText).contains(" 0.0MB "));
        // Nothing is written to the cache until the user agrees.
        assertFalse(preview.cacheFile.exists());

        // The token in use before the prompt is kept so it can be compared after the confirmed
        // download.
        String token = App.token;
        preview.mNotWifiIndicationAction.performClick();
        assertTrue(AppHost.waitFor(() -> shadowOf(preview.mVideoView).getVideoURIString() != null, 10000));
        // The second answer's token is the one the next fetch encrypts.
        assertNotEquals(token, App.token);
        assertEquals(View.GONE, preview.mNotWifiIndicationView.getVisibility());
        assertEquals(new File("stubs/sim/data/videos/1.mp4").length(), preview.cacheFile.length());
        // The prompt's fetch and the confirmed fetch make two video requests.
        assertEquals(2, server.requestCount(CloudServer.PATH_GETVIDEO));
    }

    @Test
    public void serverDownShowsTapToRetryAndARetryLoadsTheCategories() throws Exception {
        // The server is stopped before the app starts, so the category load fails and the
        // tap-to-retry text appears.
        server.stop();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        MediasFragment medias = openMedias();
        MediaCloudFragment page = cloudPage(medias);
        String retry = host.activity().getString(R.string.all_indication_network_error_click_for_retry);
        assertTrue(AppHost.waitFor(() -> retry.equals(text(page.mIndication)), 10000));
        assertEquals(View.VISIBLE, page.mIndication.getVisibility());

        // A retry while it is still down: the failure reaches the views on the main thread only.
        page.mIndication.performClick();
        String loading = host.activity().getString(R.string.all_loading);
        // The tap switches the text to loading at once, before any answer.
        assertEquals(loading, text(page.mIndication));
        // The sleep does not run the main looper, so a failure already reached in the background
        // cannot change the text yet. Only waitFor's idling delivers it.
        Thread.sleep(1000);
        assertEquals(loading, text(page.mIndication));
        assertTrue(AppHost.waitFor(() -> retry.equals(text(page.mIndication)), 10000));

        // With the server back, a retry loads both categories and hides the indication.
        server.start();
        page.mIndication.performClick();
        assertTrue(AppHost.waitFor(() -> page.mCategoriesLayout.getTabCount() == 2, 10000));
        assertEquals(View.GONE, page.mIndication.getVisibility());
    }

    @Test
    public void noCategoriesShowTheNoDataText() throws Exception {
        // The default server is replaced by one reading a temporary copy whose categories.json is
        // an empty list.
        server.stop();
        File data = new File(temp.getRoot(), "data");
        assertTrue(data.mkdir());
        // The key files sit beside the data folder, as in stubs/sim, so they are copied to the
        // temporary root and packages.json goes into data.
        for (String name : new String[]{"server.p12", "rsa_private_key.pem", "data/packages.json"}) {
            Files.copy(new File("stubs/sim", name).toPath(), new File(temp.getRoot(), name).toPath());
        }
        Files.write(new File(data, "categories.json").toPath(), "[]".getBytes());
        server = new CloudServer(data, 443);
        server.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        MediaCloudFragment page = cloudPage(openMedias());
        String noData = host.activity().getString(R.string.media_cloud_indication_retrieve_no_data);
        assertTrue(AppHost.waitFor(() -> noData.equals(text(page.mIndication)), 10000));
        // An empty category list gives the no-data text and no tabs.
        assertEquals(0, page.mCategoriesLayout.getTabCount());
    }

    @Test
    public void aFailureEnvelopeShowsItsMessageAndTheGridRetries() {
        // The next videos answer is a failure envelope carrying this message.
        server.failNext(CloudServer.PATH_VIDEOS, "Catalogue closed for maintenance");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        MediasFragment medias = openMedias();
        String retry = host.activity().getString(R.string.all_indication_network_error_click_for_retry);
        assertTrue(AppHost.waitFor(() -> grid(medias, 0) != null && retry.equals(text(grid(medias, 0).mIndication)), 10000));
        // The envelope's msg is shown as a toast while the grid offers a retry.
        assertTrue(ShadowToast.showedToast("Catalogue closed for maintenance"));

        MediaCloudListFragment grid = grid(medias, 0);
        // The retry fetches again and, with the failure used up, gets the full page of 18.
        grid.mIndication.performClick();
        assertTrue(AppHost.waitFor(() -> grid.videos.size() == 18, 10000));
        assertEquals(View.GONE, grid.mIndication.getVisibility());
    }

    private static CloudFile saved(long id, String nameEn, File file, int saveStatus) {
        // Only the id, English name, file and save status vary, and the thumbnail path is the file
        // path plus ".jpg".
        return new CloudFile(id, CloudFile.FILE_TYPE_VIDEO, "视频", nameEn, 4633, file.getAbsolutePath(), 0, 2,
                file.getAbsolutePath() + ".jpg", saveStatus);
    }

    @Test
    public void theDeviceScreensCloudChoiceListsSavedVideosAndOpensTheChosenOne() throws Exception {
        server.setApplicationVersion(1138);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        File filesDir = RuntimeEnvironment.getApplication().getFilesDir();
        File video = new File(filesDir, "3");
        Files.copy(new File("stubs/sim/data/videos/3.mp4").toPath(), video.toPath());
        Files.write(new File(filesDir, "2").toPath(), new byte[]{0});
        // Three rows cover the cases: id 3 is saved with its file present, id 4 is saved with no
        // file, and id 2 has a file but is not saved.
        CloudFileDao dao = App.instance.getDaoSession().getCloudFileDao();
        dao.insert(saved(3L, "Mandelbrot", video, CloudFile.SAVE_STATUS_TRUE));
        dao.insert(saved(4L, "Gone", new File(filesDir, "4"), CloudFile.SAVE_STATUS_TRUE));
        dao.insert(saved(2L, "Not saved", new File(filesDir, "2"), CloudFile.SAVE_STATUS_FALSE));

        host = AppHost.start();
        Fragment devices = host.activity().getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.devices));
        DevicePreviewFragment device = (DevicePreviewFragment) ((DeviceFragment) devices).getChildFragmentManager()
                .findFragmentByTag(DevicePreviewFragment.class.getName());
        // The device screen's add-to-playlist button opens a dialog whose cloud choice starts
        // CloudActivity.
        device.getView().findViewById(R.id.add_playlist).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.click_cloud).performClick();
        Intent pick = shadowOf(host.activity()).getNextStartedActivity();
        assertEquals(CloudActivity.class.getName(), pick.getComponent().getClassName());
        // Recreated with its saved state, the screen still holds one list.
        CloudActivity cloud = Robolectric.buildActivity(CloudActivity.class, pick).setup().recreate().get();
        assertEquals(1, cloud.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CloudListFragment).count());
        CloudListFragment list = (CloudListFragment) cloud.getSupportFragmentManager().findFragmentByTag(CloudListFragment.class.getName());
        assertTrue(AppHost.waitFor(() -> list.mMediaListView.findViewHolderForAdapterPosition(0) != null, 5000));
        // Only the saved row whose file exists is listed.
        assertEquals(1, list.files.size());
        View item = list.mMediaListView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Mandelbrot", text(item.findViewById(R.id.description)));
        item.findViewById(R.id.media).performClick();
        // Tapping the item finishes CloudActivity with a result for its caller.
        assertTrue(cloud.isFinishing());

        // The result is passed back to MainActivity under the same intent, as on return from the
        // screen. MainActivity then opens EditMediaActivity for file 3 by content Uri, name and
        // path.
        shadowOf(host.activity()).receiveResult(pick, shadowOf(cloud).getResultCode(), shadowOf(cloud).getResultIntent());
        Intent edit = shadowOf(host.activity()).getNextStartedActivity();
        assertEquals(EditMediaActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("content://com.dorvevex.holofan.provider/files/3", edit.getData().toString());
        assertEquals("Mandelbrot", edit.getStringExtra("com.3ddisplay.extra.MEDIA_NAME"));
        assertEquals(video.getAbsolutePath(), edit.getStringExtra("com.3ddisplay.extra.MEDIA_PATH"));
    }
}
