/*
 * Checks the app's startup: before MainActivity runs, the database already has its tables and the
 * default EventBus has exactly one subscriber index. After start, the devices tab is checked and
 * shows a DeviceFragment, and ConnectionService is both started and bound to the activity. The
 * second test switches between the medias and devices tabs, before and after the activity is
 * recreated, and expects exactly one tab visible each time.
 */
package com.dorvevex.holofan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.support.v4.app.Fragment;

import com.dorvevex.holofan.App;
import com.dorvevex.holofan.AppHost;
import com.dorvevex.holofan.AppTestBase;
import com.dorvevex.holofan.R;
import com.dorvevex.holofan.fragment.DeviceFragment;
import com.dorvevex.holofan.fragment.MediasFragment;
import com.dorvevex.holofan.service.ConnectionService;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;

public class MainActivityTest extends AppTestBase {

    private AppHost host;

    @After
    public void stopApp() {
        // The host is null when a test fails before starting the app.
        if (host != null) host.stop();
    }

    @Test
    public void appStartsWithTheServiceBound() throws Exception {
        Set<String> tables = new HashSet<>();
        try (Cursor c = App.instance.getDaoSession().getDatabase()
                .rawQuery("SELECT name FROM sqlite_master WHERE type = ?", new String[]{"table"})) {
            while (c.moveToNext()) tables.add(c.getString(0));
        }
        assertTrue(tables.containsAll(Arrays.asList("DEVICE_INFO", "MEDIA_FILE", "DEVICE_FIRMWARE_INFO",
                "ROUTER_WIFI_INFO", "CLOUD_FILE", "PACKAGE_LOCAL")));
        // The field is private, so it is read by reflection. A value of 1 means exactly one
        // generated index was added when the default bus was built.
        Field indexCount = EventBus.class.getDeclaredField("indexCount");
        indexCount.setAccessible(true);
        assertEquals(1, indexCount.getInt(EventBus.getDefault()));

        host = AppHost.start();
        MainActivity activity = host.activity();
        assertEquals(2, activity.mNavigationBar.getChildCount());
        assertEquals(R.id.devices, activity.mNavigationBar.getCheckedRadioButtonId());
        assertTrue(tab(R.id.devices) instanceof DeviceFragment);
        assertTrue(tab(R.id.devices).isVisible());
        assertEquals(ConnectionService.class.getName(),
                shadowOf(App.instance).getNextStartedService().getComponent().getClassName());
        assertTrue(shadowOf(App.instance).getBoundServiceConnections().contains(activity.connection));
        // Binding completes asynchronously, so the test waits up to 5 s for the activity to
        // receive the service. It must be the same instance the host sees.
        assertTrue(AppHost.waitFor(() -> activity.connectionService != null, 5000));
        assertSame(host.connectionService(), activity.connectionService);
    }

    @Test
    public void tabsSwitchAlsoAfterRecreation() {
        host = AppHost.start();
        switchToMediasAndBack();
        // After recreate, tab() reads host.activity() again, so it finds the fragments of the new
        // activity instance.
        host.main.recreate();
        host.idle(100);
        switchToMediasAndBack();
    }

    private void switchToMediasAndBack() {
        host.activity().findViewById(R.id.medias).performClick();
        host.idle(100);
        assertTrue(tab(R.id.medias) instanceof MediasFragment);
        assertTrue(tab(R.id.medias).isVisible());
        assertTrue(tab(R.id.devices).isHidden());
        host.activity().findViewById(R.id.devices).performClick();
        host.idle(100);
        assertTrue(tab(R.id.medias).isHidden());
        assertTrue(tab(R.id.devices).isVisible());
    }

    private Fragment tab(int id) {
        // Tabs are tagged with their navigation button id as a string, for example R.id.medias, so
        // the button id alone finds its fragment.
        return host.activity().getSupportFragmentManager().findFragmentByTag(String.valueOf(id));
    }
}
