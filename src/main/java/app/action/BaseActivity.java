package app.action;

import android.support.v7.app.AppCompatActivity;

/**
 * Common superclass of MainActivity and DeviceDetailsActivity.
 */
public class BaseActivity extends AppCompatActivity {
}
