package app.action;

import android.Manifest;

import c.a.a.b_2;
import c.a.a.f_2;
import c.l.a.c_2;

import com.dorvevex.holofan.activity.MainActivity;
import com.dorvevex.holofan.model.PackageInfo;

import java.io.IOException;

public class PackageDownloadListener implements f_2.k_2 {

    public final MainActivity activity;
    public final PackageInfo info;

    public PackageDownloadListener(MainActivity activity, PackageInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void a(f_2 dialog, b_2 which) {
        // The subscription is kept in the activity's disposables.
        activity.disposables.c(
            new c_2(activity)
                .a(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                .b((Boolean granted) -> {
                    // Nothing is downloaded unless both storage permissions are granted.
                    if (granted) {
                        try {
                            // An IOException is only printed; the user sees nothing.
                            MainActivity.startDownload(activity, "https://download.example/" + info.path);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }));
    }

}
