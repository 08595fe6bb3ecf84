/*
 * Tests the launcher's Devices tab against FanSimulator instances bound to separate loopback
 * addresses, on a 360×800 dp screen. Each test registers its simulators through fan, starts them
 * and AppHost, then waits with until for the preview's device and playlist lists to match. Row
 * text is read via texts, which returns null until every row has a bound view holder. Interactions
 * go through click, tap, raw drag events and MaterialDialog buttons, and outcomes are checked both
 * in the views and in the simulators' state. until, click and latestDialog are static so the
 * details screen tests share them, and stopAll stops the host and every registered fan afterwards.
 */
package com.dorvevex.holofan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.action.LaunchRedirectActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorvevex.holofan.activity.CloudActivity;
import com.dorvevex.holofan.activity.DeviceDetailsActivity;
import com.dorvevex.holofan.activity.MainActivity;
import com.dorvevex.holofan.fragment.DeviceFragment;
import com.dorvevex.holofan.fragment.DevicePreviewFragment;
import com.shawnlin.numberpicker.NumberPicker;
import com.zhihu.matisse.ui.MatisseActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sim.FanSimulator;

/** The Devices tab as the launcher shows it, with simulated fans on their own loopback addresses. */
@Config(qualifiers = "w360dp-h800dp")
public class DevicesTest extends AppTestBase {

    /**
     * Every simulator a test makes, started or not, so teardown can stop them all.
     */
    private final List<FanSimulator> fans = new ArrayList<>();
    private AppHost host;
    /**
     * Set once a test has destroyed the main activity itself; teardown then stops only the service
     * instead of calling host.stop.
     */
    private boolean mainDestroyed;

    @After
    public void stopAll() {
        if (host != null) {
            if (mainDestroyed) AppHost.stopService(host.service);
            else host.stop();
        }
        for (FanSimulator fan : fans) fan.stop();
    }

    private FanSimulator fan(String address, String name) throws Exception {
        FanSimulator fan = new FanSimulator(address, name);
        fans.add(fan);
        return fan;
    }

    /** Runs the main looper, its clock included, until the condition holds. */
    static void until(BooleanSupplier condition, long millis) {
        // Each poll advances the main looper's clock by 20 ms before testing the condition, so
        // delayed posts run between checks. A false result from AppHost.waitFor within millis
        // fails the test.
        assertTrue(AppHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        }, millis));
    }

    static void click(View view) {
        // The 20 ms idle lets work posted by the click run before the caller looks at the result.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** A finger down and up on the view, as a tap reaches it. */
    static void tap(View view) {
        // Real touch events at (1, 1), 50 ms apart, reach views that act on touches rather than on
        // performClick; list rows are tapped this way.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    static MaterialDialog latestDialog() {
        // Throws ClassCastException when the latest dialog is not a MaterialDialog.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private DeviceFragment devices() {
        return (DeviceFragment) host.activity().getSupportFragmentManager()
                .findFragmentByTag(String.valueOf(R.id.devices));
    }

    private DevicePreviewFragment preview() {
        return (DevicePreviewFragment) devices().getChildFragmentManager()
                .findFragmentByTag(DevicePreviewFragment.class.getName());
    }

    /**
     * Returns null as soon as a position has no bound view holder, so a condition comparing
     * against an expected list reads false and is polled again. An empty adapter gives an empty
     * list.
     */
    private static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder == null) return null;
            texts.add(((TextView) holder.itemView.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private List<String> rows() {
        return texts(preview().mDeviceListView, R.id.device_name);
    }

    private List<String> playlist() {
        return texts(preview().mPlaylistView, R.id.item_name);
    }

    private View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The alias must equal a row's full text, including any second line such as the direct-mode
     * hint.
     */
    private View deviceRow(String alias) {
        return row(preview().mDeviceListView, rows().indexOf(alias));
    }

    private String label() {
        return host.activity().mDevices.getText().toString();
    }

    private String notificationText() {
        // The text of the service's last foreground notification, which ends with the device
        // count.
        Notification n = shadowOf(host.connectionService()).getLastForegroundNotification();
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static int iconOf(View row) {
        Drawable left = ((TextView) row.findViewById(R.id.item_name)).getCompoundDrawables()[0];
        // Resource id the row's left drawable was created from, or 0 when there is none, so icons
        // compare directly with R.drawable ids.
        return left == null ? 0 : shadowOf(left).getCreatedFromResId();
    }

    /** Two fans are found, listed by name in natural order and counted; a silent one is dropped. */
    @Test
    public void fansAreFoundListedCountedAndDropped() throws Exception {
        FanSimulator fan10 = fan("127.0.0.2", "Fan10");
        FanSimulator fan2 = fan("127.0.0.3", "Fan2");
        fan10.start();
        fan2.start();
        host = AppHost.start();
        // Fan10 sorts after Fan2 because the numbers in names compare as numbers; a plain
        // character comparison would put Fan10 first.
        until(() -> Arrays.asList("Fan2", "Fan10").equals(rows()), 15000);
        assertEquals("Devices (2)", label());
        assertTrue(notificationText().endsWith("2 device(s)"));
        assertEquals(View.GONE, preview().mIndicationNoDevice.getVisibility());

        // A silent fan keeps running but stops answering, and it is dropped within the 16 s wait.
        fan2.setSilent(true);
        until(() -> Arrays.asList("Fan10").equals(rows()), 16000);
        assertEquals("Devices (1)", label());
        assertTrue(notificationText().endsWith("1 device(s)"));

        fan10.stop();
        // With no fans left, the empty indication shows, the label loses its count and the service
        // leaves the foreground.
        until(() -> preview().mIndicationNoDevice.getVisibility() == View.VISIBLE, 5000);
        assertEquals("Devices", label());
        assertTrue(shadowOf(host.connectionService()).isForegroundStopped());

        // Recreating the activity must leave a single preview fragment rather than adding another.
        host.main.recreate();
        assertEquals(1, devices().getChildFragmentManager().getFragments().size());
    }

    /** Select a fan, see and refresh its playlist, play an item; tap a direct-mode fan to join it. */
    @Test
    public void selectRefreshAndPlayThenJoinTheTappedDirectFan() throws Exception {
        // Alpha starts alone, and its playlist is the one the preview shows before Beta appears.
        FanSimulator alpha = fan("127.0.0.2", "Alpha").addItem("Demo", 2, 150, 66).addItem("Logo", 0, 1, 5000);
        FanSimulator beta = fan("127.0.0.3", "Beta").addItem("Clip", 2, 30, 66);
        alpha.start();
        host = AppHost.start();
        until(() -> Arrays.asList("Demo", "Logo").equals(playlist()), 15000);
        beta.start();
        until(() -> Arrays.asList("Alpha", "Beta").equals(rows()), 15000);
        assertEquals("9.9s", ((TextView) row(preview().mPlaylistView, 0).findViewById(R.id.duration)).getText().toString());

        // Tapping a row selects that fan and loads that fan's own playlist.
        tap(deviceRow("Beta"));
        until(() -> Arrays.asList("Clip").equals(playlist()), 5000);
        tap(deviceRow("Alpha"));
        until(() -> Arrays.asList("Demo", "Logo").equals(playlist()), 5000);

        // Added on the simulator only; the app sees it after a refresh.
        alpha.addItem("Late", 0, 1, 5000);
        SwipeRefreshLayout refresh = preview().mSwipeRefresh;
        // SwipeRefreshLayout keeps its listener in the private mListener field, and calling
        // onRefresh on it runs the same refresh without a pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        until(() -> Arrays.asList("Demo", "Logo", "Late").equals(playlist()), 5000);

        // The first tap on an entry plays it: the icon turns to showing and the simulator reports
        // 1 as playing.
        tap(row(preview().mPlaylistView, 0));
        until(() -> iconOf(row(preview().mPlaylistView, 0)) == R.drawable.ic_showing, 5000);
        assertEquals(1, alpha.getPlaying());
        // A second tap on the playing entry switches it to repeat, which the fan reports as play
        // mode 1.
        tap(row(preview().mPlaylistView, 0));
        until(() -> iconOf(row(preview().mPlaylistView, 0)) == R.drawable.ic_playing_repeatedly, 5000);
        assertEquals(1, alpha.getPlayMode());

        String betaAddress = "127.0.0.3";
        // After Beta's network config is reset, its row gains a second line inviting a tap to join
        // a router.
        host.connectionService().resetNetworkConfig(betaAddress);
        until(() -> rows() != null && rows().get(1).startsWith("Beta \n"), 5000);
        tap(deviceRow("Beta \n(tap to join a router)"));
        MaterialDialog join = latestDialog();
        ((EditText) join.getCustomView().findViewById(R.id.router_ssid)).setText("Office");
        ((EditText) join.getCustomView().findViewById(R.id.router_password)).setText("pw2");
        click(join.getActionButton(DialogAction.POSITIVE));
        // Only the tapped fan is joined; Alpha keeps the SSID the simulator started with.
        until(() -> beta.getNetworkType() == 1 && "Office".equals(beta.getSsid()), 5000);
        assertEquals("HomeWiFi", alpha.getSsid());
    }

    /**
     * A playlist request left unanswered blocks neither a tapped fan nor the same fan coming back;
     * the selected fan gone, its power, rows and details do nothing.
     */
    @Test
    public void unansweredPlaylistRequestAndAGoneSelection() throws Exception {
        // Alpha never answers the command given to setUnanswered, so that request stays pending.
        FanSimulator alpha = fan("127.0.0.2", "Alpha").setUnanswered(0x31);
        FanSimulator beta = fan("127.0.0.3", "Beta").addItem("Clip", 2, 30, 66);
        alpha.start();
        host = AppHost.start();
        until(() -> Arrays.asList("Alpha").equals(rows()), 15000);
        beta.start();
        until(() -> Arrays.asList("Alpha", "Beta").equals(rows()), 15000);
        // Switching to Beta while Alpha's request is pending still loads Beta's playlist.
        tap(deviceRow("Beta"));
        until(() -> Arrays.asList("Clip").equals(playlist()), 5000);

        // Alpha is selected and then vanishes, so the selection points at a fan that is gone.
        tap(deviceRow("Alpha"));
        alpha.stop();
        until(() -> Arrays.asList("Beta").equals(rows()), 5000);
        // Power, a playlist row, settings, the details arrow and rename all act on the gone
        // selection. None of them may reach Beta or fail the test.
        click(preview().getView().findViewById(R.id.power_label));
        tap(row(preview().mPlaylistView, 0));
        click(preview().getView().findViewById(R.id.settings));
        DeviceDetailsActivity details = Robolectric.buildActivity(DeviceDetailsActivity.class,
                shadowOf(host.activity()).getNextStartedActivity()).setup().get();
        until(() -> details.connectionService != null, 3000);
        tap(details.findViewById(R.id.right));
        click(details.findViewById(R.id.device_name_label));

        // A new simulator on Alpha's old address comes back and its playlist loads, so the earlier
        // unanswered request does not hold it up.
        fan("127.0.0.2", "Alpha").addItem("Demo", 2, 150, 66).start();
        until(() -> Arrays.asList("Demo").equals(playlist()), 15000);
        // Beta stays powered and not playing, so none of the actions above reached it.
        assertEquals(1, beta.getPower());
        assertEquals(0, beta.getPlaying());
    }

    /** Edit an entry (names out of range refused with a toast), delete one, drag one to reorder. */
    @Test
    public void editDeleteAndReorderEntries() throws Exception {
        FanSimulator alpha = fan("127.0.0.2", "Alpha").addItem("Demo", 2, 150, 66).addItem("Logo", 0, 1, 5000)
                .addItem("Last", 0, 1, 5000);
        alpha.start();
        host = AppHost.start();
        until(() -> Arrays.asList("Demo", "Logo", "Last").equals(playlist()), 15000);

        // Edit opens a dialog with name, repeat count and visibility fields.
        click(row(preview().mPlaylistView, 1).findViewById(R.id.edit));
        MaterialDialog edit = latestDialog();
        EditText name = edit.getCustomView().findViewById(R.id.name);
        View submit = edit.getActionButton(DialogAction.POSITIVE);
        // An empty name is refused before length is checked.
        name.setText("");
        click(submit);
        assertEquals("The name must not be empty", ShadowToast.getTextOfLatestToast());
        // Eleven characters are refused, while the ten used next are accepted.
        name.setText("一二三四五六七八九十a");
        click(submit);
        assertEquals("The name is too long", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isShowing());
        name.setText("一二三四五六七八九十");
        ((NumberPicker) edit.getCustomView().findViewById(R.id.repeat_count)).setValue(3);
        ((SwitchCompat) edit.getCustomView().findViewById(R.id.is_visible)).setChecked(false);
        // A valid submit closes the dialog, and the row then shows the new name, 3x and the hidden
        // icon.
        click(submit);
        until(() -> Arrays.asList("Demo", "一二三四五六七八九十", "Last").equals(playlist()), 5000);
        View edited = row(preview().mPlaylistView, 1);
        assertEquals("3x", ((TextView) edited.findViewById(R.id.repeat_count)).getText().toString());
        assertEquals(R.drawable.ic_hiden, iconOf(edited));
        assertFalse(edit.isShowing());

        // Delete asks for confirmation. After it, both the list and the simulator drop the first
        // entry.
        click(row(preview().mPlaylistView, 0).findViewById(R.id.delete));
        click(latestDialog().getActionButton(DialogAction.POSITIVE));
        until(() -> Arrays.asList("一二三四五六七八九十", "Last").equals(playlist()), 5000);
        assertEquals(Arrays.asList("一二三四五六七八九十", "Last"), alpha.getPlaylistNames());

        RecyclerView list = preview().mPlaylistView;
        View handle = row(list, 0).findViewById(R.id.drag_handle);
        // The handle's window position minus the list's gives a point relative to the list, which
        // is the frame events dispatched to it use. The point is then moved to the handle's
        // centre.
        int[] at = new int[2];
        int[] origin = new int[2];
        handle.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        float x = at[0] - origin[0] + handle.getWidth() / 2f;
        float y = at[1] - origin[1] + handle.getHeight() / 2f;
        float rowHeight = row(list, 0).getHeight();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Six moves of a quarter row each, 20 ms of looper time apart, carry the touch 6 / 4 = 1.5
        // rows down, past the middle of the second row. The release lands there as well.
        for (int step = 1; step <= 6; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, x,
                    y + rowHeight * step / 4f, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + rowHeight * 1.5f, 0));
        // The two rows swap on screen, while the simulator's own list keeps its earlier order.
        until(() -> Arrays.asList("Last", "一二三四五六七八九十").equals(playlist()), 3000);
        assertEquals(Arrays.asList("一二三四五六七八九十", "Last"), alpha.getPlaylistNames());
    }

    /** Power all fans and the selected one, brightness for all; a tap on a row is ignored while off. */
    @Test
    public void powerAndBrightness() throws Exception {
        FanSimulator alpha = fan("127.0.0.2", "Alpha").addItem("Demo", 2, 150, 66);
        FanSimulator beta = fan("127.0.0.3", "Beta");
        alpha.start();
        host = AppHost.start();
        until(() -> Arrays.asList("Demo").equals(playlist()), 15000);
        beta.start();
        until(() -> Arrays.asList("Alpha", "Beta").equals(rows()), 15000);

        DeviceFragment devices = devices();
        // The main power switch is toggled twice, half a second apart, and both fans are expected
        // off afterwards.
        devices.mMainPower.toggle(false);
        host.idle(500);
        devices.mMainPower.toggle(false);
        until(() -> alpha.getPower() == 0 && beta.getPower() == 0, 5000);
        until(() -> !preview().mPower.isChecked(), 3000);
        // With power off, a tap on an entry sends nothing, so the simulator still reports 0 as
        // playing after 300 ms.
        tap(row(preview().mPlaylistView, 0));
        host.idle(300);
        assertEquals(0, alpha.getPlaying());

        // The preview's own power label turns on only the selected fan, leaving Beta off.
        click(preview().getView().findViewById(R.id.power_label));
        until(() -> alpha.getPower() == 1 && preview().mPower.isChecked(), 5000);
        assertEquals(0, beta.getPower());

        // Low brightness chosen in the main control goes to every fan.
        click(devices.mBrightControl.findViewById(R.id.low));
        until(() -> alpha.getBrightness() == 2 && beta.getBrightness() == 2, 5000);
    }

    /** Firmware below 1.40: the fan is listed with its older playlist records, stored, and its details open. */
    @Test
    public void olderFirmwareFanIsListedWithItsPlaylist() throws Exception {
        FanSimulator old = fan("127.0.0.2", "Old").setFirmwareVersion(1, 30).addItem("Clip", 2, 30, 66);
        old.start();
        host = AppHost.start();
        until(() -> Arrays.asList("Old").equals(rows()) && Arrays.asList("Clip").equals(playlist()), 15000);
        assertEquals("2.0s", ((TextView) row(preview().mPlaylistView, 0).findViewById(R.id.duration)).getText().toString());
        // Renaming through the service shows in the list, and the fan ends up as one stored
        // DeviceInfo row.
        host.connectionService().setAlias("127.0.0.2", "Old2");
        until(() -> Arrays.asList("Old2").equals(rows()), 5000);
        until(() -> App.instance.getDaoSession().getDeviceInfoDao().count() == 1, 5000);

        click(preview().getView().findViewById(R.id.settings));
        DeviceDetailsActivity details = Robolectric.buildActivity(DeviceDetailsActivity.class,
                shadowOf(host.activity()).getNextStartedActivity()).setup().get();
        until(() -> details.connectionService != null, 3000);
        assertEquals("Firmware: 1.30", ((TextView) details.findViewById(R.id.firmware_version)).getText().toString());
        // This screen shows the angle of this older fan as 0.0.
        assertEquals("0.0", ((TextView) details.findViewById(R.id.display_value)).getText().toString());
    }

    /** Add media: the storage explanation, then the dialog with cloud, local and cancel. */
    @Test
    public void addMediaAsksForStorageThenOffersCloudLocalAndCancel() {
        host = AppHost.start();
        MainActivity main = host.activity();
        // Without the storage permission, add first shows an explanation dialog.
        click(preview().getView().findViewById(R.id.add_playlist));
        MaterialDialog explanation = latestDialog();
        click(explanation.getActionButton(DialogAction.POSITIVE));
        // The grant is set on the application shadow, and the result is delivered straight to the
        // fragment RxPermissions adds under its tag, completing the request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Fragment request = main.getSupportFragmentManager().findFragmentByTag("RxPermissions");
        request.onRequestPermissionsResult(42, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));

        Dialog media = ShadowDialog.getLatestDialog();
        // A different dialog, the media chooser, now shows.
        assertNotEquals(explanation, media);
        click(media.findViewById(R.id.click_cloud));
        assertEquals(CloudActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // With the permission held, later presses go straight to the chooser.
        click(preview().getView().findViewById(R.id.add_playlist));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.click_local));
        assertEquals(MatisseActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        click(preview().getView().findViewById(R.id.add_playlist));
        Dialog third = ShadowDialog.getLatestDialog();
        click(third.findViewById(R.id.click_cancel));
        assertFalse(third.isShowing());
    }

    /** Add device, About, the sliding panel, Back, and the notification that brings the app back. */
    @Test
    public void sideButtonsBackAndNotification() throws Exception {
        fan("127.0.0.2", "Fan1").start();
        host = AppHost.start();
        MainActivity main = host.activity();
        until(() -> Arrays.asList("Fan1").equals(rows()), 15000);

        click(preview().getView().findViewById(R.id.add_device));
        // Add device opens the system Wi-Fi settings.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        click(devices().getView().findViewById(R.id.about));
        assertEquals("HoloFan version 1.1.3.8", latestDialog().getContentView().getText().toString());

        View panel = devices().mDevicePreview;
        // Tapping the main control slides the preview panel until its top margin equals the up
        // dimension in pixels.
        int up = (int) main.getResources().getDimension(R.dimen.device_preview_up_margin_top);
        click(devices().mMainControl);
        until(() -> ((ConstraintLayout.LayoutParams) panel.getLayoutParams()).topMargin == up, 3000);

        main.onBackPressed();
        // Back moves the task to the background instead of finishing the activity.
        assertTrue(shadowOf(main).isTaskMovedToBack());

        Notification notification = shadowOf(host.connectionService()).getLastForegroundNotification();
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        // The foreground notification's tap intent targets LaunchRedirectActivity.
        assertEquals(LaunchRedirectActivity.class.getName(), tapped.getComponent().getClassName());
        LaunchRedirectActivity redirect = Robolectric.buildActivity(LaunchRedirectActivity.class, tapped).setup().get();
        // While MainActivity is alive, the redirect finishes and starts nothing.
        assertTrue(redirect.isFinishing());
        assertEquals(null, shadowOf(redirect).getNextStartedActivity());

        host.main.pause().stop().destroy();
        mainDestroyed = true;
        // Once MainActivity is destroyed, the redirect starts it again with FLAG_ACTIVITY_NEW_TASK
        // set.
        redirect = Robolectric.buildActivity(LaunchRedirectActivity.class, tapped).setup().get();
        Intent started = shadowOf(redirect).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
