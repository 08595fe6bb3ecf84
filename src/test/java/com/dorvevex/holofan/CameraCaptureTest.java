/*
 * Covers two photo helpers. CameraCapture creates a JPEG file in the public Pictures folder and
 * starts the camera for it through a FileProvider Uri. ImageUtils.getScaledSize sizes an image to
 * the screen from a content stream alone.
 */
package com.dorvevex.holofan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import app.photo.picker.internal.model.CaptureOptions;
import app.photo.util.CameraCapture;
import app.photo.util.ImageUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

public class CameraCaptureTest extends AppTestBase {

    @Test
    public void takePictureMakesTheJpegAndStartsTheCamera() throws Exception {
        MediaTestBase.forgetFileProviderRoots();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        // A camera entry for ACTION_IMAGE_CAPTURE, so that intent resolves to an activity.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // As on a phone, the public folders lie in external storage (Robolectric keeps them apart).
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        CameraCapture capture = new CameraCapture(activity);
        // The authority given here is the one the photo Uri must carry.
        capture.setCaptureOptions(new CaptureOptions(true, "com.dorvevex.holofan.fileprovider"));
        capture.dispatchTakePicture(activity, 24);

        File photo = new File(capture.photoPath);
        assertTrue(photo.isFile());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), photo.getParentFile());
        // Eight digits, an underscore and six digits sit between "JPEG_" and ".jpg".
        assertTrue(photo.getName().matches("JPEG_\\d{8}_\\d{6}\\.jpg"));
        assertEquals("com.dorvevex.holofan.fileprovider", capture.photoUri.getAuthority());
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The request code passed to dispatchTakePicture comes back on the started activity.
        assertEquals(24, started.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        // The camera is told to write into the photo Uri, and the flag grants it write access.
        assertEquals(capture.photoUri, started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertTrue((started.intent.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
    }

    @Test
    public void scaledSizeFitsTheScreenEvenWithoutAFilePath() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File jpeg = new File(activity.getCacheDir(), "wide.jpg");
        // A 400 × 200 JPEG, so the expected size keeps a 2:1 ratio.
        ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        // No provider lists this Uri, so it has a stream but no file path.
        Uri uri = Uri.parse("content://gallery/images/1");
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new FileInputStream(jpeg));
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // The width is fitted to the screen and the height follows at half of it: a 320-pixel-wide
        // screen gives 320 × 160.
        assertEquals(new Point(width, width / 2), ImageUtils.getScaledSize(uri, activity));
    }
}
