/*
 * Brings up MainActivity and ConnectionService in the order Android would, then drives the main
 * looper by polling. waitFor repeatedly idles the looper and sleeps so the app's background
 * threads can post results. start must come first; stop tears both down and closes the service's
 * sockets so the next test can bind the same ports.
 */
package com.dorvevex.holofan;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;

import com.dorvevex.holofan.activity.MainActivity;
import com.dorvevex.holofan.service.ConnectionService;

import java.nio.channels.SocketChannel;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The host's part that Android plays for the app: the phone is on Wi-Fi, ConnectionService is
 * created, started and bound as MainActivity asks, and the main looper runs.
 */
public final class AppHost {

    /**
     * Kept so tests can reach the service instance and its sockets, and so stop can destroy it.
     */
    public final ServiceController<ConnectionService> service;
    public final ActivityController<MainActivity> main;

    private AppHost(ServiceController<ConnectionService> service, ActivityController<MainActivity> main) {
        this.service = service;
        this.main = main;
    }

    /**
     * Puts the phone on Wi-Fi and starts MainActivity as the launcher does; as on Android, the
     * ConnectionService that it starts and binds is created after it, before the binding reaches it.
     */
    public static AppHost start() {
        // Wi-Fi is set up before the activity exists, so connectivity checks made while it is
        // created already see it.
        joinWifi();
        // The binder is registered before MainActivity starts, so its bind request is answered by
        // this service.
        ServiceController<ConnectionService> service = bindable();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class)
                .create().start().postCreate(null).resume();
        // Creating the service runs the main looper, which hands MainActivity its binding.
        service.create().startCommand(0, 1);
        main.visible();
        AppHost host = new AppHost(service, main);
        // A short run lets work posted during startup reach the main thread before the host is
        // handed out.
        host.idle(100);
        return host;
    }

    public static void joinWifi() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = ShadowNetwork.newInstance(100);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Both the older NetworkInfo answers and the per-network NetworkCapabilities are set, so a
        // check through either API reports a connected Wi-Fi network.
        shadowOf(cm).addNetwork(network, info);
        shadowOf(cm).setActiveNetworkInfo(info);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(network, capabilities);
    }

    /** Builds ConnectionService, not created yet, and hands its binder to every bindService of the app. */
    public static ServiceController<ConnectionService> bindable() {
        ServiceController<ConnectionService> service = Robolectric.buildService(ConnectionService.class);
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, ConnectionService.class), service.get().binder);
        return service;
    }

    public ConnectionService connectionService() {
        return service.get();
    }

    public MainActivity activity() {
        return main.get();
    }

    /** Runs the main looper for the given time, letting background threads post to it. */
    public void idle(long millis) {
        // The condition never holds, so this always runs for the full time.
        waitFor(() -> false, millis);
    }

    /** Runs the main looper until the condition holds; false when the time ran out first. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        // The do-while runs at least once, so even a timeout of 0 idles the looper and tests the
        // condition.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                // The 20 ms sleep gives background threads time to post; a 100 ms wait makes about
                // five rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption keeps the thread's interrupt flag set and counts as a timeout.
                Thread.currentThread().interrupt();
                return false;
            }
        } while (System.currentTimeMillis() < end);
        // One last idle and check after time runs out, so a result posted during the final sleep
        // still counts.
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** Ends the activity and the service, and frees the ports the service holds. */
    public void stop() {
        main.pause().stop().destroy();
        stopService(service);
    }

    public static void stopService(ServiceController<ConnectionService> service) {
        // The instance is taken before destroy so its sockets can still be closed afterwards.
        ConnectionService connectionService = service.get();
        service.destroy();
        if (connectionService.discoverySocket != null) connectionService.discoverySocket.close();
        // Every channel is closed even when one close throws, since close swallows the exception,
        // so no port stays bound.
        for (SocketChannel channel : connectionService.commandChannels.values()) close(channel);
        for (SocketChannel channel : connectionService.fileChannels.values()) close(channel);
    }

    private static void close(SocketChannel channel) {
        try {
            channel.close();
        } catch (Exception ignored) {
        }
    }
}
