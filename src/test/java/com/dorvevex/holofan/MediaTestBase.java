package com.dorvevex.holofan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvevex.holofan.activity.EditMediaActivity;
import com.dorvevex.holofan.fragment.DeviceFragment;
import com.dorvevex.holofan.fragment.DevicePreviewFragment;
import com.dorvevex.holofan.fragment.EditVideoMediaFragment;
import com.zhihu.matisse.ui.MatisseActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import sim.FanSimulator;

/**
 * The phone with a fan stand-in connected and selected, a media store holding the files the test
 * makes, and the ways from the device screen into the editors.
 */
public abstract class MediaTestBase extends AppTestBase {

    /** Rows of the media store: {collection Uri, file, MIME type}; the id is the index + 1. */
    public static final List<Object[]> MEDIA = new ArrayList<>();

    /** The system's media store, over MEDIA. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        /**
         * Returns each row whose collection Uri equals the queried Uri, or whose collection Uri
         * plus its id does; the second file added as an image answers both the images collection
         * and that collection with /2. Selection, arguments and order are ignored.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < MEDIA.size(); i++) {
                Uri collection = (Uri) MEDIA.get(i)[0];
                File file = (File) MEDIA.get(i)[1];
                if (!uri.equals(collection) && !uri.equals(ContentUris.withAppendedId(collection, i + 1))) continue;
                Object[] values = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    // _ID gets the index plus one and DATA gets the absolute path; every other
                    // requested column gets the file's name.
                    values[c] = projection[c].equals(MediaStore.MediaColumns._ID) ? (Object) (i + 1)
                            : projection[c].equals(MediaStore.MediaColumns.DATA) ? file.getAbsolutePath() : file.getName();
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return (String) row(uri)[2]; }

        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The file is opened read only whatever mode is asked for.
            return ParcelFileDescriptor.open((File) row(uri)[1], ParcelFileDescriptor.MODE_READ_ONLY);
        }

        private static Object[] row(Uri uri) {
            // The Uri's id minus one is the MEDIA index, so id 1 is the first file added.
            return MEDIA.get((int) ContentUris.parseId(uri) - 1);
        }

        /**
         * Writes change nothing: insert returns null, and delete and update report zero rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Each test gets its own temporary folder for picture and video files, removed after the test.
     */
    @Rule public TemporaryFolder temp = new TemporaryFolder();

    public FanSimulator fan;
    public AppHost host;
    public DevicePreviewFragment preview;

    /**
     * FileProvider keeps the folders behind its paths in a static map, while every Robolectric test
     * has its own storage folders.
     */
    public static void forgetFileProviderRoots() throws Exception {
        // Reaches FileProvider's private static sCache by reflection; clearing it makes the next
        // use build its roots from the current test's folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Before
    public void startFanAndApp() throws Exception {
        forgetFileProviderRoots();
        // MEDIA is static and outlives a test, so the previous test's rows are dropped before the
        // provider serves anything.
        MEDIA.clear();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Granted up front so the add button goes straight to the media choices; askForStorage in
        // MediaSendTest denies it again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        fan = new FanSimulator("127.0.0.2", "Fan1");
        // The fan is started before the app, so it is already listening when the app starts.
        fan.start();
        host = AppHost.start();
        for (Fragment f : host.activity().getSupportFragmentManager().getFragments()) {
            if (f instanceof DeviceFragment) {
                // The preview is a child fragment of the DeviceFragment, found by its class name
                // used as the tag.
                preview = (DevicePreviewFragment) f.getChildFragmentManager()
                        .findFragmentByTag(DevicePreviewFragment.class.getName());
            }
        }
        // Tests begin only once the fan is selected and its playlist has loaded, waiting up to 20
        // s.
        assertTrue(AppHost.waitFor(() -> "127.0.0.2".equals(preview.selectedDeviceAddress)
                && !preview.loadingPlaylist, 20000));
    }

    @After
    public void stopFanAndApp() {
        // The null checks cover a setup that failed partway.
        if (host != null) host.stop();
        if (fan != null) fan.stop();
    }

    /** A JPEG of one colour, listed in the media store. */
    public File picture(String name, int width, int height, int rgb) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // Every pixel is set to rgb, so the JPEG is one colour throughout.
        for (int x = 0; x < width; x++) for (int y = 0; y < height; y++) image.setRGB(x, y, rgb);
        File file = new File(temp.getRoot(), name);
        ImageIO.write(image, "jpg", file);
        MEDIA.add(new Object[]{MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file, "image/jpeg"});
        return file;
    }

    /** An MP4 of ffmpeg's test pattern, listed in the media store. */
    public File video(String name, String seconds, String size, String rate) throws Exception {
        File file = new File(temp.getRoot(), name);
        // Runs ffmpeg from the path with the lavfi testsrc source; "4", "96x96" and "15" give four
        // seconds at 96 by 96, that is 60 frames, written as yuv420p.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i",
                "testsrc=duration=" + seconds + ":size=" + size + ":rate=" + rate, "-pix_fmt", "yuv420p",
                file.getAbsolutePath()).inheritIO().start();
        // A nonzero exit fails the test before the file is listed.
        assertEquals(0, ffmpeg.waitFor());
        MEDIA.add(new Object[]{MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file, "video/mp4"});
        return file;
    }

    /** Device screen → add → the given choice of dialog_select_media; the activity it starts. */
    public Intent addMedia(int choice) {
        click(preview.getView().findViewById(R.id.add_playlist));
        // The choice is clicked in the latest dialog, the one the add button has just opened.
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        // Returns the Intent of the activity the choice started; the caller builds that activity
        // or answers it.
        return shadowOf(host.activity()).getNextStartedActivity();
    }

    /** The editor the device screen opens for the picker's or the cloud list's answer. */
    public ActivityController<EditMediaActivity> editorFor(Intent request, int result, Intent data) {
        // Handing the result back to the device screen makes it start the editor, whose Intent is
        // then built into a live activity.
        shadowOf(host.activity()).receiveResult(request, result, data);
        Intent edit = shadowOf(host.activity()).getNextStartedActivity();
        return Robolectric.buildActivity(EditMediaActivity.class, edit).setup();
    }

    /** Device screen → add → local → the picker's row of that file → the editor. */
    public EditMediaActivity pickLocal(String name) {
        Intent pick = addMedia(R.id.click_local);
        assertEquals(MatisseActivity.class.getName(), pick.getComponent().getClassName());
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, pick).setup().get();
        // The picker's list is the content view's first child, and a row's second child holds the
        // file name.
        ListView list = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) ((ViewGroup) row).getChildAt(1)).getText().toString().equals(name)) {
                // Clicking the matching row ends the picker with a result, which is forwarded to
                // editorFor below.
                list.performItemClick(row, i, i);
            }
        }
        return editorFor(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent()).get();
    }

    /** The video editor once its TextureView has a surface, which Robolectric never gives it. */
    public static EditVideoMediaFragment videoEditor(EditMediaActivity activity) {
        EditVideoMediaFragment fragment = (EditVideoMediaFragment) activity.mediaSender;
        // Reports a SurfaceTexture built with texture name 0 as available at 100 by 100, so the
        // editor's video view can start.
        fragment.mVideoView.onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        return fragment;
    }

    /** A tap, then the main looper runs (ButterKnife takes no second click before that). */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger from one point to another in five steps. */
    public static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        // Sends a down, five moves 20 ms apart and an up at 120 ms; each move goes a fifth of the
        // way, so x from 100 to 130 passes 106, 112, 118, 124 and 130.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int step = 1; step <= 5; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * step / 5, y0 + (y1 - y0) * step / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Two fingers: the first stays at (20, 20), the second goes diagonally by that much a step (< 0: in). */
    public static void pinch(View view, int by) {
        // Both events share these arrays; pointer 1 is the finger that moves.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int p = 0; p < 2; p++) {
            properties[p] = new MotionEvent.PointerProperties();
            properties[p].id = p;
            coords[p] = new MotionEvent.PointerCoords();
            coords[p].x = coords[p].y = 20;
        }
        long t = SystemClock.uptimeMillis();
        // The first finger goes down alone at (20,20) as a single-pointer event.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int step = 0; step <= 5; step++) {
            // Step 0 puts the second finger at (220,220); with by = 40 it ends at (420,420),
            // doubling the gap from 200 to 400 on each axis, and with by = -20 it ends at
            // (120,120), halving it.
            coords[1].x = coords[1].y = 220 + step * by;
            // Step 0 is the second finger's ACTION_POINTER_DOWN, with pointer index 1 shifted into
            // the action; the later steps are moves.
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, action, 2, properties, coords,
                    0, 0, 1, 1, 0, 0, 0, 0));
        }
        // The second finger lifts first, and the first finger's ACTION_UP follows 20 ms later.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_POINTER_UP
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 140, MotionEvent.ACTION_UP, 20, 20, 0));
    }
}
