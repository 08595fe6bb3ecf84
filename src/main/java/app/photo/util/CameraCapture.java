/*
 * Starts the system camera so that it saves a full-size photo into a file this class creates
 * first. dispatchTakePicture picks the storage folder from captureOptions, creates a time-stamped
 * JPEG file and wraps it in a FileProvider content URI. It then starts the capture activity for a
 * result from the held activity. setCaptureOptions must be called before it, because
 * captureOptions is read directly. photoPath and photoUri keep the target of the latest launch for
 * the code that handles the result.
 */
package app.photo.util;

import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import app.photo.picker.internal.model.CaptureOptions;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraCapture {


    public final WeakReference<Activity> activityRef;


    public final WeakReference<Fragment> fragmentRef;
    /**
     * Content URI given to the camera as its output target; it is replaced on each successful
     * launch.
     */
    public Uri photoUri;
    public String photoPath;
    public CaptureOptions captureOptions;
    public CameraCapture(Activity activity) {
        this.activityRef = new WeakReference<>(activity);

        this.fragmentRef = null;
    }

    public void setCaptureOptions(CaptureOptions options) {
        captureOptions = options;
    }

    public void dispatchTakePicture( Context context,int requestCode) {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
         // With no app able to handle the capture intent, nothing is launched and photoPath and
         // photoUri keep their earlier values.
         if (captureIntent.resolveActivity(context.getPackageManager()) != null) {
            try {
                // The public pictures folder or the app's own, as captureOptions says.
                File storageDir = captureOptions.isPublic
                        ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        : context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                storageDir.mkdirs();
                // Names only change once per second, so two calls in the same second share a name;
                // createNewFile then returns false and the existing file is reused.
                File photoFile = new File(storageDir, String.format("JPEG_%s.jpg",
                        new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date())));
                photoFile.createNewFile();
                photoPath = photoFile.getAbsolutePath();
                // The authority must name a FileProvider whose configured paths cover storageDir,
                // or getUriForFile throws.
                photoUri = FileProvider.getUriForFile(context, captureOptions.authority, photoFile);
                // The camera app writes the picture into the file behind photoUri.
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                if (fragmentRef != null) {
                    fragmentRef.get().startActivityForResult(captureIntent, requestCode);
                } else {
                    activityRef.get().startActivityForResult(captureIntent, requestCode);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
