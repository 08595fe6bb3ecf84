/*
 * A dialog button callback that asks for external storage read and write permissions through
 * RxPermissions. Once they are granted, it starts a download of the PackageInfo's path through
 * MainActivity.
 */
package app.action;

import android.Manifest;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import com.dorvevex.holofan.activity.MainActivity;
import com.dorvevex.holofan.model.PackageInfo;

import java.io.IOException;

public class PackageDownloadListener implements MaterialDialog.SingleButtonCallback {

    public final MainActivity activity;
    public final PackageInfo info;

    public PackageDownloadListener(MainActivity activity, PackageInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        // Adding the subscription to activity.disposables ties its lifetime to whatever clears
        // that container.
        activity.disposables.add(
            new RxPermissions(activity)
                .request(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe((Boolean granted) -> {
                    // When several permissions are requested, RxPermissions.request emits one
                    // combined boolean that is true only if all of them were granted.
                    if (granted) {
                        try {
                            // The URL is a fixed base with info.path appended directly, and no
                            // separator is inserted between them.
                            MainActivity.startDownload(activity, "https://download.example/" + info.path);
                        } catch (IOException e) {
                            // A failed download start is only printed to the stack trace; the user
                            // sees no message.
                            e.printStackTrace();
                        }
                    }
                }));
    }

}
