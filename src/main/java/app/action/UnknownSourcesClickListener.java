package app.action;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import c.a.a.b_2;
import c.a.a.f_2;

import com.dorvevex.holofan.activity.MainActivity;

public class UnknownSourcesClickListener implements f_2.k_2 {
    public final MainActivity activity;

    public UnknownSourcesClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void a(f_2 dialog, b_2 which) {
        // Opens the unknown-sources settings page for this package.
        Uri packageURI = Uri.parse("package:com.dorvevex.holofan");
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        // The result returns to the activity under this request code, which its result handling
        // must match.
        activity.startActivityForResult(intent, 10086);
    }
}
