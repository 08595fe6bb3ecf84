package app.photo.util;

import a.b.g.a.g_2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import app.photo.picker.internal.model.CaptureOptions;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraCapture {


    /**
     * Held weakly so this helper does not keep the activity alive after it is destroyed.
     */
    public final WeakReference<Activity> activityRef;


    public final WeakReference<g_2> fragmentRef;
    public Uri photoUri;
    public String photoPath;
    public CameraCapture(Activity activity) {
        this.activityRef = new WeakReference<>(activity);

        // This constructor sets up only activity-based capture, so the fragment reference stays
        // null.
        this.fragmentRef = null;
    }

    public void onPhotoSelected(CaptureOptions photo) {

    }

    public void dispatchTakePicture( Context context,int caprureno) {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
         // Capture is attempted only when some installed app can handle ACTION_IMAGE_CAPTURE.
         if (captureIntent.resolveActivity(context.getPackageManager()) != null) {
            try {
                if (false) {
                    throw (IOException) null;
                }
                String.format("JPEG_%s.jpg",
                        new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()));
                // no image file is created here; this always ends in a NullPointerException
                throw null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
