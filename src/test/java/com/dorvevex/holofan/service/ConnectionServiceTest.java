/*
 * Runs ConnectionService as MainActivity starts it, against simulated fans on loopback addresses.
 * The first test stores a firmware package before start and expects it pushed to the fan without
 * its first 8 bytes, with the size sent first. It then checks the commands that resetDevice and
 * setPlaybackMode send. The second test drops a fan during a transfer and expects the service to
 * forget it and still serve a second fan.
 */
package com.dorvevex.holofan.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvevex.holofan.App;
import com.dorvevex.holofan.AppHost;
import com.dorvevex.holofan.AppTestBase;
import com.dorvevex.holofan.model.MediaFile;
import com.dorvevex.holofan.model.PackageLocal;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import sim.FanSimulator;

/** ConnectionService as MainActivity starts it, talking to simulated fans. */
public class ConnectionServiceTest extends AppTestBase {

    private final List<FanSimulator> fans = new ArrayList<>();
    private AppHost host;

    @After
    public void stopAll() {
        if (host != null) host.stop();
        for (FanSimulator fan : fans) fan.stop();
    }

    private FanSimulator startFan(String address) throws Exception {
        // Fans are named Fan0, Fan1 and so on, in start order.
        FanSimulator fan = new FanSimulator(address, "Fan" + fans.size());
        fans.add(fan);
        fan.start();
        return fan;
    }

    /**
     * Waits up to 15 s until the service has info for that address that includes a MAC address.
     */
    private void waitForInfo(String address) {
        assertTrue(AppHost.waitFor(() -> host.connectionService().getDeviceInfo(address) != null
                && host.connectionService().getDeviceInfo(address).getMacAddress() != null, 15000));
    }

    private static List<MediaFile> oneImage() {
        // A new mutable list is returned each time, so a transfer never shares a list with another
        // one.
        return new ArrayList<>(Arrays.asList(new MediaFile(0, "clipimage", "IMG_1", 5000, 1)));
    }

    /** A newer stored firmware package goes to the fan without its 8-byte head, its size told first. */
    @Test
    public void firmwarePushAndTheCallsNoScreenMakes() throws Exception {
        File image = new File(App.instance.getFilesDir(), "1.pov");
        // The 1000 bytes count 0, 1, 2 and so on, wrapping as bytes, so any offset shows up in the
        // comparison. Version 141 is stored in row 1 before the app starts.
        byte[] content = new byte[1000];
        for (int i = 0; i < content.length; i++) content[i] = (byte) i;
        Files.write(image.toPath(), content);
        App.instance.getDaoSession().getPackageLocalDao().insert(
                new PackageLocal(1, "fw", "fw", 1, 141, image.getAbsolutePath(), ""));
        host = AppHost.start();
        FanSimulator fan = startFan("127.0.0.2");

        assertTrue(AppHost.waitFor(() -> fan.getFirmwareReceived().length >= 992, 15000));
        // Idling lets any bytes still in flight arrive before the exact comparison. The announced
        // size must be 1000 − 8 = 992, and the content must be bytes 8 through 999.
        host.idle(300);
        assertEquals(992, fan.getFirmwareAnnounced());
        assertArrayEquals(Arrays.copyOfRange(content, 8, 1000), fan.getFirmwareReceived());

        host.connectionService().resetDevice("127.0.0.2");
        // The fan records the last command byte it got. resetDevice must show as 0x19, and
        // setPlaybackMode(…, 1, 0) as 0x33 with payload {2, 1}.
        assertTrue(AppHost.waitFor(() -> fan.getLastCommand() == 0x19, 5000));
        fan.setSilent(true);
        host.connectionService().setPlaybackMode("127.0.0.2", 1, 0);
        assertTrue(AppHost.waitFor(() -> fan.getLastCommand() == 0x33, 5000));
        assertArrayEquals(new byte[]{2, 1}, fan.getLastPayload());
    }

    /** A fan that drops while a transfer waits, or before one, leaves the next one listed and sent to. */
    @Test
    public void fanDroppingDuringATransfer() throws Exception {
        FanSimulator first = startFan("127.0.0.2");
        host = AppHost.start();
        ConnectionService service = host.connectionService();
        waitForInfo("127.0.0.2");
        // With the fan silent, the transfer is sent (0x30 is seen) and left waiting. The fan is
        // then stopped, and the service must drop its address within 5 s.
        first.setSilent(true);
        service.startFileTransfer("127.0.0.2", oneImage());
        assertTrue(AppHost.waitFor(() -> first.getLastCommand() == 0x30, 5000));
        first.stop();
        assertTrue(AppHost.waitFor(() -> service.getDeviceAddresses().isEmpty(), 5000));

        // The second fan has one playlist item, so a non-null playlist shows the service has read
        // it.
        FanSimulator second = startFan("127.0.0.3").addItem("Demo", 2, 150, 66);
        assertTrue(AppHost.waitFor(() -> service.getPlaylist("127.0.0.3") != null, 15000));
        service.startFileTransfer("127.0.0.2", oneImage());
        second.setSilent(true);
        service.startFileTransfer("127.0.0.3", oneImage());
        assertTrue(AppHost.waitFor(() -> second.getLastCommand() == 0x30, 5000));
    }
}
