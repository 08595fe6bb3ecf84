package com.dorvevex.holofan;

import static com.dorvevex.holofan.DevicesTest.click;
import static com.dorvevex.holofan.DevicesTest.latestDialog;
import static com.dorvevex.holofan.DevicesTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.RadioButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorvevex.holofan.activity.DeviceDetailsActivity;
import com.dorvevex.holofan.fragment.DeviceFragment;
import com.dorvevex.holofan.fragment.DevicePreviewFragment;
import com.dorvevex.holofan.model.RouterWifiInfo;
import com.dorvevex.holofan.model.RouterWifiInfoDao;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import sim.FanSimulator;

/** The details screen of the selected fan, opened from the Devices tab's settings button. */
public class DeviceDetailsActivityTest extends AppTestBase {

    /**
     * Created and started by the first openDetails call; later calls in the same test reuse it.
     */
    private FanSimulator fan;
    /**
     * Stays null until the first openDetails call, and that null is what makes the call start
     * everything.
     */
    private AppHost host;

    @After
    public void stopAll() {
        // Either field may still be null when a test failed before openDetails finished its
        // startup.
        if (host != null) host.stop();
        if (fan != null) fan.stop();
    }

    /** Starts the app with one fan and opens its details as the settings button does. */
    private ActivityController<DeviceDetailsActivity> openDetails() throws Exception {
        // A second call in one test skips startup and only opens the screen again over the same
        // host and fan.
        if (host == null) {
            fan = new FanSimulator("127.0.0.2", "Fan1").setMac("12:34:56:AB:CD:EF");
            fan.start();
            host = AppHost.start();
            // Waiting for a non-null alias, not just any info, means discovery has finished
            // describing the fan before the settings button is used.
            until(() -> host.connectionService().getDeviceInfo("127.0.0.2") != null
                    && host.connectionService().getDeviceInfo("127.0.0.2").getAlias() != null, 15000);
        }
        // The tab fragment is registered under the string form of its menu id, so it is looked up
        // by that tag.
        DeviceFragment devices = (DeviceFragment) host.activity().getSupportFragmentManager()
                .findFragmentByTag(String.valueOf(R.id.devices));
        DevicePreviewFragment preview = (DevicePreviewFragment) devices.getChildFragmentManager()
                .findFragmentByTag(DevicePreviewFragment.class.getName());
        click(preview.getView().findViewById(R.id.settings));
        // The click only records the launch. The shadow hands back that Intent, so the screen is
        // built with the extras the app itself put in.
        Intent intent = shadowOf(host.activity()).getNextStartedActivity();
        ActivityController<DeviceDetailsActivity> details =
                Robolectric.buildActivity(DeviceDetailsActivity.class, intent).setup();
        // The service binding completes asynchronously, so the activity is not usable until its
        // connectionService is set.
        until(() -> details.get().connectionService != null, 3000);
        return details;
    }

    private static String text(DeviceDetailsActivity details, int id) {
        return ((android.widget.TextView) details.findViewById(id)).getText().toString();
    }

    /**
     * Down time and event time are equal and the touch lands at (1, 1). Unlike performClick, this
     * reaches the view's own touch handling, which the hold-to-repeat arrows react to.
     */
    private static void touch(View view, int action) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
    }

    /**
     * Details shown; brightness and angle for this fan (a cancelled hold stops and sends too, 180
     * is sent as 360); leaving after an angle change asks the status.
     */
    @Test
    public void detailsBrightnessAndAngle() throws Exception {
        ActivityController<DeviceDetailsActivity> controller = openDetails();
        DeviceDetailsActivity details = controller.get();
        assertEquals("Fan1", text(details, R.id.device_name));
        assertEquals("Firmware: 1.40", text(details, R.id.firmware_version));
        assertEquals("MAC: 12:34:56:AB:CD:EF", text(details, R.id.mac_address));
        assertEquals("Storage: 10.00GB free of 15.00GB", text(details, R.id.capacity));
        assertTrue(((RadioButton) details.findViewById(R.id.high)).isChecked());
        // The angle shows as half the fan's value, as the 359 → 179.5 check further down confirms.
        assertEquals("50.0", text(details, R.id.display_value));

        // Choosing low sends brightness 2 to the fan.
        click(details.findViewById(R.id.low));
        until(() -> fan.getBrightness() == 2, 5000);

        View right = details.findViewById(R.id.right);
        // The sleep passes time without running the main looper, so only the step made on the
        // press itself shows: 50.0 → 50.5. After host.idle, the held repeats must have added at
        // least two more 0.5 steps by release (≥ 51.5).
        touch(right, MotionEvent.ACTION_DOWN);
        Thread.sleep(450);
        assertEquals("50.5", text(details, R.id.display_value));
        host.idle(50);
        touch(right, MotionEvent.ACTION_UP);
        float shown = Float.parseFloat(text(details, R.id.display_value));
        assertTrue(shown >= 51.5f);
        // The fan holds twice the shown value, for example 51.5 → 103.
        until(() -> fan.getAngle() == (int) (shown * 2), 5000);
        touch(right, MotionEvent.ACTION_DOWN);
        // A cancel ends the hold just as a release does.
        touch(right, MotionEvent.ACTION_CANCEL);
        String cancelled = text(details, R.id.display_value);
        Thread.sleep(300);
        host.idle(50);
        // The same text after more time shows that no repeat kept running after the cancel.
        assertEquals(cancelled, text(details, R.id.display_value));
        // The cancelled hold still sent its last value, doubled, to the fan.
        until(() -> fan.getAngle() == (int) (Float.parseFloat(cancelled) * 2), 5000);

        // Destroying the screen after the angle change must send one more command. The test checks
        // its code and a zero first payload byte.
        controller.pause().stop().destroy();
        until(() -> fan.getLastCommand() == 0x35, 5000);
        assertEquals(0, fan.getLastPayload()[0]);

        host.connectionService().setAngle("127.0.0.2", 359);
        // Each command goes on its own thread, so the info is asked once the fan holds the angle.
        until(() -> fan.getAngle() == 359, 5000);
        // Refreshes the service's cached info, so the next screen reads 359 rather than the
        // earlier angle.
        host.connectionService().requestDeviceInfo("127.0.0.2");
        until(() -> host.connectionService().getDeviceInfo("127.0.0.2").getAngle() == 359, 5000);
        // host is already set, so this only clicks settings again and builds a fresh screen.
        DeviceDetailsActivity edge = openDetails().get();
        // 359 / 2 = 179.5.
        assertEquals("179.5", text(edge, R.id.display_value));
        touch(edge.findViewById(R.id.right), MotionEvent.ACTION_DOWN);
        touch(edge.findViewById(R.id.right), MotionEvent.ACTION_UP);
        // One press and release steps 179.5 up to 180, which reaches the fan as 180 × 2 = 360.
        until(() -> fan.getAngle() == 360, 5000);
    }

    /** Rename (a name over 10 GBK bytes refused with a toast); the screen closes when the fan drops. */
    @Test
    public void renameThenTheFanDrops() throws Exception {
        DeviceDetailsActivity details = openDetails().get();
        // Tapping the name label opens the rename input dialog.
        click(details.findViewById(R.id.device_name_label));
        MaterialDialog rename = latestDialog();
        // Six CJK characters take 12 bytes in GBK, two over the 10-byte limit.
        rename.getInputEditText().setText("风扇风扇风扇");
        click(rename.getActionButton(DialogAction.POSITIVE));
        assertEquals("The name is too long", ShadowToast.getTextOfLatestToast());
        // A refused name keeps the dialog open for another try.
        assertTrue(rename.isShowing());
        // Four ASCII letters are four GBK bytes, within the limit.
        rename.getInputEditText().setText("Fan9");
        click(rename.getActionButton(DialogAction.POSITIVE));
        until(() -> "Fan9".equals(text(details, R.id.device_name)), 5000);
        assertEquals("Fan9", fan.getName());
        assertEquals("Done", ShadowToast.getTextOfLatestToast());

        // Stopping the simulator makes the fan drop out, which closes this screen with a toast.
        fan.stop();
        until(details::isFinishing, 5000);
        assertEquals("The fan disconnected", ShadowToast.getTextOfLatestToast());
    }

    /** Back to direct mode, then join a router with a saved pair (one deleted); empty fields refused. */
    @Test
    public void directModeThenJoinARouterWithASavedPair() throws Exception {
        // The pairs are stored before the screen opens so that the join dialog can offer them.
        RouterWifiInfoDao saved = App.instance.getDaoSession().getRouterWifiInfoDao();
        saved.insert(new RouterWifiInfo("Home", "pw1"));
        saved.insert(new RouterWifiInfo("Office", "pw2"));
        DeviceDetailsActivity details = openDetails().get();

        // The first press, made while the fan is not in direct mode, asks to switch to it, and
        // confirming sends that change.
        click(details.findViewById(R.id.switch_network_mode));
        click(latestDialog().getActionButton(DialogAction.POSITIVE));
        until(() -> fan.getNetworkType() == 0 && "Done".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // Also waits for the service's cached info to report direct mode before the next press,
        // which then opens the join dialog.
        until(() -> host.connectionService().getDeviceInfo("127.0.0.2").getNetworkType() == 0, 5000);

        click(details.findViewById(R.id.switch_network_mode));
        MaterialDialog join = latestDialog();
        EditText ssid = join.getCustomView().findViewById(R.id.router_ssid);
        EditText password = join.getCustomView().findViewById(R.id.router_password);
        View submit = join.getActionButton(DialogAction.POSITIVE);
        // With both fields empty, the SSID is checked first.
        click(submit);
        assertEquals("Please enter the router SSID", ShadowToast.getTextOfLatestToast());
        ssid.setText("Cafe");
        click(submit);
        assertEquals("Please enter the router password", ShadowToast.getTextOfLatestToast());
        assertTrue(join.isShowing());

        // A tap one pixel inside the field's right edge opens the popup of saved pairs. The 20 ms
        // idle lets it show before the application shadow hands it back.
        long t = SystemClock.uptimeMillis();
        ssid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, ssid.getWidth() - 1, 1, 0));
        ssid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, ssid.getWidth() - 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        ListPopupWindow pairs = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
        ListView list = pairs.getListView();
        // Rows read as SSID / password, with Home first here.
        assertEquals("Home / pw1", list.getAdapter().getItem(0));
        // A long press on a row asks to delete that pair. Confirming removes it from both the
        // database and the open list.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        click(latestDialog().getActionButton(DialogAction.POSITIVE));
        List<RouterWifiInfo> left = saved.loadAll();
        assertEquals(1, left.size());
        assertEquals(1, list.getAdapter().getCount());
        // After the delete, position 0 is Office, and picking it fills both fields.
        list.performItemClick(null, 0, 0);
        assertEquals("Office", ssid.getText().toString());
        assertEquals("pw2", password.getText().toString());

        click(submit);
        until(() -> fan.getNetworkType() == 1 && "Office".equals(fan.getSsid()) && "pw2".equals(fan.getPassword()), 5000);
        // Joining with a pair that is already saved leaves one stored row, not a duplicate.
        assertEquals(1, saved.loadAll().size());
    }
}
