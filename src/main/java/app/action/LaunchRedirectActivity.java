/*
 * A launch activity that closes itself at once and starts MainActivity in a new task only when the
 * stored "app_quit" preference is true. A fade animation replaces the default exit transition.
 */
package app.action;

import android.support.v7.app.AppCompatActivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.dorvevex.holofan.App;
import com.dorvevex.holofan.R;
import com.dorvevex.holofan.activity.MainActivity;

public class LaunchRedirectActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is still alive until onCreate returns, so the startActivity below runs even
        // though finish comes first.
        finish();

        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(App.instance);
        final boolean quitMark = pref.getBoolean("app_quit", false);
        if (quitMark) {
            Intent mainIntent = new Intent(LaunchRedirectActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mainIntent);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition is called right after finish so that it applies to this exit.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
