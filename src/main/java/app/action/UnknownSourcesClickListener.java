/*
 * A dialog button callback that opens the system settings screen where the user can allow this
 * package to install unknown apps.
 */
package app.action;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.dorvevex.holofan.activity.MainActivity;

public class UnknownSourcesClickListener implements MaterialDialog.SingleButtonCallback {
    public final MainActivity activity;

    public UnknownSourcesClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        // The package: URI selects this app's own entry on that settings screen.
        Uri packageURI = Uri.parse("package:com.dorvevex.holofan");
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        // The screen is started for a result, so MainActivity can recognise the return by request
        // code 10086.
        activity.startActivityForResult(intent, 10086);
    }
}
