/*
 * Drives the local media preview screen end to end. It writes real JPEG frame folders with
 * matching DAO rows, opens the screen on two of them, pages from the picture to the video, plays
 * the video onto a recording canvas and then deletes it. Frame widths encode the frame number, so
 * the order in which the player draws frames can be read back from bitmap sizes alone. The checks
 * after the delete cover the result handed back to the caller, the folder on disk and the table,
 * and all three must agree.
 */
package com.dorvevex.holofan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorvevex.holofan.activity.MediaLocalPreviewActivity;
import com.dorvevex.holofan.model.MediaFile;
import com.dorvevex.holofan.model.MediaFileDao;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MediaLocalPreviewActivityTest extends AppTestBase {

    /** A stored medium: its row, and frames 1..n in its folder, frame i being i times as wide as high. */
    private static MediaFile stored(int fileType, String folder, int frames, int durationMs) throws Exception {
        File dir = new File(App.instance.getMediaFolder(), folder);
        // mkdirs returns false when the folder already exists, so each folder name can be used
        // only once per test.
        assertTrue(dir.mkdirs());
        for (int i = 1; i <= frames; i++) {
            // Frame i is 20*i by 20 pixels, so frame 3 is 60 by 20 with a ratio of 3; files are
            // named 1.bin to n.bin.
            ImageIO.write(new BufferedImage(20 * i, 20, BufferedImage.TYPE_INT_RGB), "jpg", new File(dir, i + ".bin"));
        }
        MediaFile file = new MediaFile(fileType, folder, folder, durationMs, frames);
        App.instance.getDaoSession().getMediaFileDao().insert(file);
        return file;
    }

    @Test
    public void pagesPlaysAndDeletesStoredMedia() throws Exception {
        ArrayList<MediaFile> media = new ArrayList<>();
        media.add(stored(0, "img1", 1, 5000));
        media.add(stored(2, "vid1", 3, 200));
        // Index 0 opens the screen on the picture, and the list order fixes the pager positions:
        // picture at 0, video at 1.
        Intent intent = new Intent().putExtra("com.xddzkj.rainbowifi.extra.INDEX_TO_SHOW", 0)
                .putParcelableArrayListExtra("com.xddzkj.rainbowifi.extra.MEDIA_LIST", media);
        MediaLocalPreviewActivity activity = Robolectric.buildActivity(MediaLocalPreviewActivity.class, intent)
                .setup().get();
        assertEquals("Image", activity.mType.getText().toString());
        // The 5000 ms given to stored shows as 5.0s, and the 200 ms of the video below shows as
        // 0.2s.
        assertEquals("5.0s", activity.mDuration.getText().toString());
        assertEquals("1 / 2", activity.mIndicator.getText().toString());
        assertEquals(View.GONE, activity.mPlayAndPause.getVisibility());

        activity.mViewPager.setCurrentItem(1, false);
        // Changing the page posts its label updates, so the main looper runs before the labels are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Video", activity.mType.getText().toString());
        assertEquals("0.2s", activity.mDuration.getText().toString());
        assertEquals("2 / 2", activity.mIndicator.getText().toString());
        assertEquals(View.VISIBLE, activity.mPlayAndPause.getVisibility());

        // Plays frames 1..3 in order, then shows the first one again.
        List<Integer> drawn = new ArrayList<>();
        Bitmap target = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // Records each drawn bitmap as its width over height, rounded, which for frames made by
        // stored is the frame number; a 40 by 20 frame gives 2.
        Canvas canvas = new Canvas(target) {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                // The list is locked on both sides because drawBitmap may be called away from the
                // test thread that reads it.
                synchronized (drawn) {
                    drawn.add(Math.round(bitmap.getWidth() / (float) bitmap.getHeight()));
                }
            }
        };
        // Only lockCanvas returns something, and every other holder call returns null, so posting
        // and callback registration do nothing.
        SurfaceHolder surface = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (proxy, method, args) ->
                        method.getName().equals("lockCanvas") ? canvas : null);
        com.dorvevex.holofan.view.ImagePlayView player =
                activity.mViewPager.findViewWithTag(1).findViewById(R.id.image_play_view);
        // Swapping the holder before the click makes the player draw into the recording canvas.
        player.holder = surface;
        activity.mPlayAndPause.performClick();
        assertTrue(activity.isPlaying);
        assertTrue(AppHost.waitFor(() -> !activity.isPlaying, 5000));
        assertTrue(AppHost.waitFor(() -> { synchronized (drawn) { return drawn.size() == 4; } }, 5000));
        // After frame 3 the player draws frame 1 once more, which leaves the first frame on
        // screen.
        assertEquals(List.of(1, 2, 3, 1), drawn);

        click(activity, R.id.title_action);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(AppHost.waitFor(activity::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The caller is told which position was deleted: 1, the video.
        assertEquals(1, shadowOf(activity).getResultIntent()
                .getIntExtra("com.xddzkj.rainbowifi.extra.INDEX_DELETED", -1));
        assertFalse(new File(App.instance.getMediaFolder(), "vid1").exists());
        assertTrue(new File(App.instance.getMediaFolder(), "img1").exists());
        MediaFileDao dao = App.instance.getDaoSession().getMediaFileDao();
        assertEquals(1, dao.loadAll().size());
        assertEquals("img1", dao.loadAll().get(0).getFolderName());
    }

    /**
     * Runs the main looper after the click so that posted work finishes before the test goes on.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
