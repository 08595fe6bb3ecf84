/*
 * Runs as a bound, sticky Android service that finds devices by UDP broadcast on port 50000. For
 * each device it opens a command TCP channel on port 50002 and a file channel on port 50003, then
 * drives both with framed packets. Readers on io threads split the incoming bytes with FrameCodec
 * and pass each frame to handleFrame, which updates the per-address maps, chains follow-up
 * requests and posts EventMessage objects on the default EventBus. Commands leave through
 * sendPacket; media frames and firmware bytes go raw over the file channel. A heartbeat per
 * address keeps each link alive, closeDevice tears down everything held for an address, and only
 * one file transfer, tracked by pendingFiles and the progress counters, runs at a time.
 */
package com.dorvevex.holofan.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.core.RequestBuilder;
import app.action.LaunchRedirectActivity;
import app.frame.BitmapConverter;
import app.frame.FrameCodec;
import app.frame.FrameCodec.Frame;
import app.util.AppUtils;
import app.util.HexUtils;

import com.dorvevex.holofan.App;
import com.dorvevex.holofan.R;
import com.dorvevex.holofan.model.DeviceInfo;
import com.dorvevex.holofan.model.DeviceInfoDao;
import com.dorvevex.holofan.model.MediaFile;
import com.dorvevex.holofan.model.PackageLocal;
import com.dorvevex.holofan.model.PackageLocalDao;
import com.dorvevex.holofan.model.PlaylistItem;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import timber.log.Timber;

public class ConnectionService extends Service {

    public String TAG = "dev ConnectionService";

    /**
     * Returned to every client by onBind; getService hands out this instance, so clients call its
     * public methods directly on their own threads.
     */
    public IBinder binder = new LocalBinder();
    /**
     * Set in onCreate and read only to put the current Wi-Fi SSID into the foreground notification
     * text.
     */
    public WifiManager wifiManager;

    public class LocalBinder extends Binder {
        public ConnectionService getService() {
            return ConnectionService.this;
        }
    }

    /**
     * Envelope posted on the default EventBus for every status change. address is the device's
     * host address, or empty for the discovery status; payload is an Integer 0 from postStatus and
     * otherwise a Byte, Float, int[], DeviceInfo or List, depending on code.
     */
    public class EventMessage<T> {
        public String address;
        public int code;
        public T payload;
    }

    /**
     * Bytes added to the write window per step in sendMediaFiles; each step writes at most up to
     * the new limit and posts one progress event.
     */
    private static final int CHUNK_SIZE = 1024;
    /**
     * Compared with compareTo against formatted firmware version strings. At or above it, the
     * version reply carries model and hardware bytes, playlists arrive in numbered packets and the
     * network config gets a trailing byte.
     */
    private static final String NEW_PROTOCOL_VERSION = "1.40";

    /**
     * Open channels keyed by device host address. An address present in commandChannels counts as
     * connected: getDeviceAddresses, setPowerAll and the notification count read its keys.
     */
    public ConcurrentHashMap<String, SocketChannel> commandChannels;
    public ConcurrentHashMap<String, SocketChannel> fileChannels;
    /**
     * Created inside startDiscovery's io task; it is closed before discovery restarts and in
     * onDestroy so that a blocked receive ends.
     */
    public DatagramSocket discoverySocket;
    /**
     * Holds the long-running io tasks (discovery, channel readers, packet and file writes) so that
     * onDestroy can dispose them with one call.
     */
    public CompositeDisposable disposables;

    /**
     * Heartbeat interval subscriptions by address; startHeartbeat stores them, and closeDevice,
     * startFileTransfer and onDestroy dispose them.
     */
    public ConcurrentHashMap<String, Disposable> sendDisposables;
    /**
     * Pending 10 s close timers by address. The heartbeat arms one only when none is pending, and
     * a 0x14 reply disposes and removes it.
     */
    public ConcurrentHashMap<String, Disposable> timeoutDisposables;

    /**
     * Cleared by stopSending; the frame writer checks it before each chunk and completes early
     * when it is false.
     */
    public boolean sending;
    /**
     * Address of the latest transfer; closeDevice drops pendingFiles only when this address
     * disconnects.
     */
    public String currentAddress;
    /**
     * Files not yet finished, head first. Non-null means a transfer is running, and
     * startFileTransfer refuses a new one; it is shared by all devices, not kept per address.
     */
    public List<MediaFile> pendingFiles;
    /**
     * totalFileCount and totalFrames are fixed when a transfer starts; sentFrames grows by one per
     * written frame and feeds the progress value in sendMediaFiles.
     */
    public int totalFileCount;
    public int totalFrames;
    public int sentFrames;
    /**
     * A blank DeviceInfo is put here on a successful hello reply and replaced by the parsed info
     * when the 0x12 reply arrives.
     */
    public ConcurrentHashMap<String, DeviceInfo> devices;
    /**
     * Last parsed playlist per address; 0x35 replies change its items' play states in place.
     */
    public ConcurrentHashMap<String, List<PlaylistItem>> playlists;
    /**
     * Partial playlist bytes per address while a multi-packet playlist is still arriving.
     */
    public ConcurrentHashMap<String, ByteBuffer> playlistBuffers;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // All maps and the disposable container must exist before startDiscovery, because its task
        // and the readers it spawns write into them.
        commandChannels = new ConcurrentHashMap<>();
        fileChannels = new ConcurrentHashMap<>();
        disposables = new CompositeDisposable();
        sendDisposables = new ConcurrentHashMap<>();
        timeoutDisposables = new ConcurrentHashMap<>();

        devices = new ConcurrentHashMap<>();
        playlists = new ConcurrentHashMap<>();
        playlistBuffers = new ConcurrentHashMap<>();

        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        startDiscovery();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Heartbeats and timeout timers are not in disposables, so they are disposed one by one
        // first.
        for (Map.Entry<String, Disposable> entry : timeoutDisposables.entrySet()) {
            entry.getValue().dispose();
        }
        for (Map.Entry<String, Disposable> entry : sendDisposables.entrySet()) {
            entry.getValue().dispose();
        }
        disposables.dispose();
        // Disposing interrupts the reading threads, which closes the channels, but not the
        // discovery thread blocked on its datagram socket and port.
        if (discoverySocket != null) {
            discoverySocket.close();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after it is killed; the intent is ignored, since
        // all work starts in onCreate.
        return START_STICKY;
    }

    // Listens for UDP broadcasts of devices and opens both TCP connections to each one found
    public final void startDiscovery() {
        // The whole receive loop runs inside one io task and never returns normally. It ends only
        // through an exception, whose handler closes the socket and calls startDiscovery again, so
        // discovery resumes after any failure.
        disposables.add(Observable.fromCallable(() -> {
            // Created unbound so that SO_REUSEADDR can be set before bind; a timeout of 0 lets
            // receive block with no limit.
            discoverySocket = new DatagramSocket(null);
            discoverySocket.setSoTimeout(0);
            discoverySocket.setReuseAddress(true);
            discoverySocket.bind(new InetSocketAddress(50000));

            byte[] buffer = new byte[1024];
            DatagramPacket receivePacket = new DatagramPacket(buffer, buffer.length);

            while (true) {
                // Posted with an empty address before each wait, so subscribers get one such event
                // per received datagram.
                postStatus("", 0x0101);
                discoverySocket.receive(receivePacket);
                // Only the bytes of this datagram are kept, so the prefix check never sees bytes
                // left in the buffer by an earlier packet.
                byte[] data = Arrays.copyOf(receivePacket.getData(), receivePacket.getLength());
                if (FrameCodec.startsWithPrefix(data)) {
                    String address = receivePacket.getAddress().getHostAddress();

                    postStatus(address, 0x0102);
                    // Each channel is opened only while it is missing, so a connected device's
                    // repeated broadcasts cost nothing, and a device that lost one channel gets
                    // only that one back. connectTcp runs synchronously here, so a slow connect
                    // delays the next receive by up to its 20 s timeout.
                    if (commandChannels.get(address) == null) {
                        connectTcp(address, 50002);
                    }
                    if (fileChannels.get(address) == null) {
                        connectTcp(address, 50003);
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(o -> {
                }, throwable -> {
                    Timber.e(throwable);
                    discoverySocket.close();
                    // The new loop subscribes on another io thread, so this error callback returns
                    // at once.
                    startDiscovery();
                }));
    }

    /**
     * Opens one TCP channel to a device, sends the matching hello frame, registers the channel and
     * starts a reader that feeds complete frames to handleFrame. Port 50002 selects the command
     * channel; any other port is treated as the file channel.
     */
    public final void connectTcp(String address, int serverPort) {
        SocketChannel channel = null;
        boolean commandChannel = (serverPort == 50002);
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Takes the first Wi-Fi network that is not Wi-Fi P2P and binds the socket to it, so
        // traffic goes over Wi-Fi even when another network is the default. With no such network
        // the call returns and nothing is registered.
        Network[] networks = connectivityManager.getAllNetworks();
        Network wifiNetwork = null;
        for (Network network : networks) {
            NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(network);
            if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                if (!nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_WIFI_P2P)) {
                    wifiNetwork = network;
                    break;
                }
            }
        }
        if (wifiNetwork == null) {
            return;
        }
        try {
            channel = SocketChannel.open();
            wifiNetwork.bindSocket(channel.socket());

            channel.socket().setSendBufferSize(0x0C00);
            // Blocking connect with a 20 s timeout; a refusal or timeout falls through to the
            // catch, which closes the channel.
            channel.socket().connect(new InetSocketAddress(address, serverPort), 20000);

            int length;
            if (commandChannel) {
                length = channel.write(ByteBuffer.wrap(FrameCodec.CMD_HELLO_COMMAND_CHANNEL));
            } else {
                length = channel.write(ByteBuffer.wrap(FrameCodec.CMD_HELLO_FILE_CHANNEL));
            }
            // A zero-byte hello write counts as a failure and jumps to the catch before the
            // channel is stored.
            if (length == 0) {
                throw new Exception("socket write data length is 0");
            }

            // The channel is registered only after the hello write succeeded, so a channel that
            // failed its hello never appears in the maps.
            if (commandChannel) {
                commandChannels.put(address, channel);
            } else {
                fileChannels.put(address, channel);
            }
            // The lambda can only capture effectively final locals, and channel is assigned twice.
            SocketChannel finalChannel = channel;
            disposables.add(Observable.fromCallable(() -> {
                // The 2048-byte buffer keeps partial frames between reads. After parsing, compact
                // moves the unparsed bytes to the front so that the next read appends to them: a
                // 30-byte read holding one 20-byte frame leaves 10 bytes, kept at positions 0 to
                // 9.
                ByteBuffer buffer = ByteBuffer.allocate(2048).order(ByteOrder.LITTLE_ENDIAN);
                do {
                    int readLength = finalChannel.read(buffer);
                    if (readLength > 0) {
                        buffer.flip();
                        Frame frame;
                        while (buffer.hasRemaining()) {
                            // null from readFrame means the remaining bytes are not yet a whole
                            // frame; parsing stops until more bytes arrive.
                            frame = FrameCodec.readFrame(buffer);
                            if (frame == null) {
                                break;
                            } else {
                                // Errors from handleFrame are only logged, so one bad frame does
                                // not stop the reader.
                                try {
                                    handleFrame(address, frame);
                                } catch (Exception e) {
                                    Log.e(TAG, "startTcpReading: " + e.getMessage());
                                }
                            }
                        }
                        buffer.compact();
                    } else {
                        // A read of 0 or -1 (end of stream) leaves the loop through this
                        // exception; the error handler then closes the whole device, both channels
                        // included.
                        throw new Exception("socket read data length is" + readLength);
                    }
                    Thread.sleep(1);
                } while (true);
            }).subscribeOn(Schedulers.io()).subscribe(o -> {
            }, throwable -> {
                Timber.e(throwable);
                closeDevice(address);
            }));
        } catch (Exception e) {
            // A SocketException whose message contains EPERM shows a toast on the main thread
            // asking to turn off VPN. Every failure then closes the channel that was not
            // registered.
            if (e instanceof SocketException) {
                if (e.getMessage().contains("EPERM")) {
                    disposables.add(Observable.just(0).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(o -> AppUtils.showToast("Please turn off VPN for device connection.")));
                }
            }
            if (channel != null) {
                try {
                    channel.close();
                } catch (Exception e1) {
                    Timber.d(e1);
                }
            }
        }
    }

    /**
     * Dispatches one inbound frame by its command byte. Cases that break post event with state as
     * an Integer at the end; cases that return post their own events or none. Most cases read
     * device without a null check, so they need an earlier 0x10 reply to have put an entry for
     * this address.
     */
    public final void handleFrame(String address, Frame frame) {
        DeviceInfo device = devices.get(address);
        int command = frame.command;
        // This default survives only when a 0x15 reply carries 2, which then posts 0x1501 with
        // state 0.
        int event = 0x1501;
        int state = 0;
        switch (command) {
            // Hello reply: 0 is ignored, 1 completes the connection, and any other value posts -1.
            case 0x10: {
                byte result = frame.payload[0];
                if (result == 0) {
                    return;
                }
                if (result != 1) {
                    event = -1;
                    break;
                }
                startHeartbeat(address);
                // The blank entry must exist before the 0x11 reply arrives, because that case
                // writes into devices.get(address).
                devices.put(address, new DeviceInfo());
                requestFirmwareVersion(address);
                event = 0x0201;
                break;
            }
            // Version reply: the first two bytes are the version. From NEW_PROTOCOL_VERSION on,
            // bytes 2 and 3 add the model and hardware version. The info request comes last so
            // that the 0x12 case can copy these fields.
            case 0x11: {
                event = 0x1100;
                byte[] version = Arrays.copyOf(frame.payload, 2);
                device.setFirmwareVersion(version);
                if (DeviceInfo.formatVersion(version).compareTo(NEW_PROTOCOL_VERSION) >= 0) {
                    device.setDeviceModel(frame.payload[2]);
                    device.setHardwareVersion(frame.payload[3]);
                }
                requestDeviceInfo(address);
                break;
            }
            // The parsed info replaces the entry but takes over the version, model and hardware
            // fields learned from 0x11.
            case 0x12: {
                DeviceInfo deviceInfo = FrameCodec.parseDeviceInfo(frame.payload);
                deviceInfo.setFirmwareVersion(device.getFirmwareVersion());
                deviceInfo.setDeviceModel(device.getDeviceModel());
                deviceInfo.setHardwareVersion(device.getHardwareVersion());

                devices.put(address, deviceInfo);
                postEvent(address, 0x1200, deviceInfo);

                // Saved on an io thread, keyed by MAC address: an unknown MAC is inserted and the
                // new id set on the object; a known one takes the stored id and is updated.
                disposables.add(Observable.fromCallable(() -> {
                    DeviceInfoDao deviceInfoDao = App.instance.getDaoSession().getDeviceInfoDao();
                    QueryBuilder<DeviceInfo> deviceInfoQueryBuilder = deviceInfoDao.queryBuilder();
                    deviceInfoQueryBuilder.where(DeviceInfoDao.Properties.MacAddress.eq(deviceInfo.getMacAddress()));
                    DeviceInfo storedInfo = deviceInfoQueryBuilder.build().unique();
                    if (storedInfo == null) {
                        long id = deviceInfoDao.insert(deviceInfo);
                        deviceInfo.setId(id);
                    } else {
                        deviceInfo.setId(storedInfo.getId());
                        deviceInfoDao.update(deviceInfo);
                    }
                    return new Object();
                }).subscribeOn(Schedulers.io())
                        .subscribe());
                try {
                    // Firmware check: the formatted version loses its dots to give a number, so
                    // "1.40" becomes 140 and is compared with App.localFirmwareVersion. When it is
                    // lower and a local package for platform 1 and this model exists, only the
                    // package size is sent; the bytes follow once the device answers 0x15 with 0.
                    // Parse errors are logged and skip the check.
                    int versionNumber = Integer.valueOf(DeviceInfo.formatVersion(device.getFirmwareVersion()).replace(".", ""));
                    if (versionNumber < App.localFirmwareVersion) {
                        QueryBuilder<PackageLocal> packageLocalQueryBuilder = App.instance.getDaoSession().getPackageLocalDao().queryBuilder();
                        packageLocalQueryBuilder.where(PackageLocalDao.Properties.PlatformId.eq(Integer.valueOf(1)),
                                PackageLocalDao.Properties.Type.eq(Integer.valueOf(device.getDeviceModel())));
                        PackageLocal packageLocal = packageLocalQueryBuilder.build().unique();
                        if (packageLocal != null) {
                            File file = new File(packageLocal.getPath());
                            sendFirmwareSize(address, (int) file.length());
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "handleFrame: " + e.getMessage());
                }
                // Returns before the common post, since 0x1200 was posted above.
                return;
            }
            // Brightness reply: the level is stored on the device and posted as a Byte.
            case 0x13:
                device.setBright(frame.payload[0]);
                postEvent(address, 0x1300, Byte.valueOf(frame.payload[0]));
                return;
            case 0x14: {
                // Heartbeat reply: cancel the pending timeout for this device
                Disposable timeoutDisposable = timeoutDisposables.get(address);
                if (timeoutDisposable != null) {
                    timeoutDisposable.dispose();
                    timeoutDisposables.remove(address);
                }
                // Status bits are tested lowest first, so only one state is posted: status 0x03
                // gives 0x1400 because bit 0 wins. A status of 0, or one without any of the three
                // bits, leaves state 0.
                byte status = frame.payload[0];
                event = 0x1400;
                if (status != 0) {
                    if ((status & 0x01) != 0) {
                        state = 0x1400;
                    } else if ((status & 0x02) != 0) {
                        state = 0x1401;
                    } else if ((status & 0x04) != 0) {
                        state = 0x1402;
                    }
                }
                break;
            }
            // Firmware reply: 0 means the device is ready for data; 1 and 3 post 0x1502 with
            // different states; 2 is only logged; any other value posts -1.
            case 0x15: {
                byte result = frame.payload[0];
                if (result == 0) {
                    event = 0x1500;
                    QueryBuilder<PackageLocal> packageLocalQueryBuilder = App.instance.getDaoSession().getPackageLocalDao().queryBuilder();
                    packageLocalQueryBuilder.where(PackageLocalDao.Properties.PlatformId.eq(Integer.valueOf(1)),
                            PackageLocalDao.Properties.Type.eq(Integer.valueOf(device.getDeviceModel())));
                    PackageLocal packageLocal = packageLocalQueryBuilder.build().unique();
                    if (packageLocal != null) {
                        try {
                            File file = new File(packageLocal.getPath());
                            if (file.exists()) {
                                FileInputStream inputFile = new FileInputStream(file);
                                // The whole package is read into one array. sendFileData skips its
                                // first 8 bytes, which matches sendFirmwareSize announcing the
                                // length minus 8.
                                int fileLength = (int) file.length();
                                byte[] buffer = new byte[fileLength];
                                inputFile.read(buffer, 0, fileLength);
                                inputFile.close();
                                sendFileData(address, buffer);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "handleFrame: " + e.getMessage());
                        }
                    }
                } else if (result == 1) {
                    event = 0x1502;
                    state = 0x1501;
                } else if (result == 0x02) {
                    Log.d(TAG, "handleFrame: 更新成功");
                } else if (result == 0x03) {
                    event = 0x1502;
                    state = 0x1502;
                } else {
                    event = -1;
                }
                break;
            }
            // Network config reply: 0 asks for the device info again so the cached alias and
            // credentials are refreshed; any other value posts state 0x1600.
            case 0x16:
                if (frame.payload[0] == 0) {
                    requestDeviceInfo(address);
                    event = 0x1600;
                } else {
                    event = 0x1600;
                    state = 0x1600;
                }
                break;
            // Power reply: the state is stored and posted as a Byte, then a status request
            // follows, which brings a 0x35 reply.
            case 0x17:
                device.setPowerState(frame.payload[0]);
                postEvent(address, 0x1700, Byte.valueOf(frame.payload[0]));
                requestStatus(address);
                return;
            case 0x18:
                event = 0x1800;
                break;
            // File header reply, handled only while a transfer is pending. 0 starts writing the
            // head file's frames. 5 means the head file is done: it is removed, and either the
            // next header is sent or, with the list empty, the heartbeat restarts, 0x3005 is
            // posted and the playlist is read again. Codes 1 to 4 and 6 map to states 0x3000 to
            // 0x3004.
            case 0x30: {
                if (pendingFiles == null) {
                    return;
                }
                event = 0x3001;
                switch (frame.payload[0]) {
                    case 0:
                        postStatus(address, 0x3000);
                        sendMediaFiles(address, pendingFiles.get(0));
                        return;
                    case 1:
                        state = 0x3000;
                        break;
                    case 2:
                        state = 0x3001;
                        break;
                    case 3:
                        state = 0x3002;
                        break;
                    case 4:
                        state = 0x3003;
                        break;
                    case 5:
                        postStatus(address, 0x3003);
                        pendingFiles.remove(0);
                        if (pendingFiles.size() == 0) {
                            startHeartbeat(address);
                            postStatus(address, 0x3005);
                            pendingFiles = null;
                            requestPlaylist(address);
                        } else {
                            sendFileHeader(address, pendingFiles.get(0));
                        }
                        return;
                    case 6:
                        state = 0x3004;
                        break;
                    default:
                        event = -1;
                        state = 0;
                        break;
                }
                // Every other outcome ends the transfer: the heartbeat stopped by
                // startFileTransfer restarts, and pendingFiles is cleared so a new transfer can
                // begin.
                startHeartbeat(address);
                pendingFiles = null;
                postEvent(address, event, Integer.valueOf(state));
                return;
            }
            // Playlist replies: all four commands share the same parsing. Older firmware sends the
            // whole list in one frame.
            case 0x31:
            case 0x32:
            case 0x33:
            case 0x34: {
                List<PlaylistItem> playlist;
                if (device.getFirmwareVersionFormatted().compareTo(NEW_PROTOCOL_VERSION) < 0) {
                    playlist = FrameCodec.parseLegacyPlaylist(frame.payload);
                } else {
                    // Newer firmware splits the playlist over several packets: [count, number, data...]
                    int packetCount = frame.payload[0];
                    int packetNumber = frame.payload[1];
                    // Packets collect per address in a 0x1800-byte buffer, created on first use.
                    ByteBuffer byteBuffer = playlistBuffers.get(address);
                    if (byteBuffer == null) {
                        byteBuffer = ByteBuffer.allocate(0x1800);
                        playlistBuffers.put(address, byteBuffer);
                    }
                    int dataLength = frame.payload.length - 2;
                    // A payload shorter than 2 bytes, or one that would overflow the buffer,
                    // throws away everything gathered so far and drops this packet.
                    if (dataLength < 0 || dataLength > byteBuffer.remaining()) {
                        byteBuffer.clear();
                        return;
                    }
                    byteBuffer.put(frame.payload, 2, dataLength);
                    // Packet numbers count from 0, so the list is parsed when packetNumber is
                    // packetCount - 1. A count of 3 completes on packet 2, after packets 0 and 1
                    // were buffered. Data is appended in arrival order, not placed by number.
                    if (packetCount - packetNumber != 1) {
                        return;
                    }
                    // Only the bytes written so far, up to position, are parsed; clear then
                    // readies the buffer for the next list.
                    playlist = FrameCodec.parsePlaylist(Arrays.copyOf(byteBuffer.array(), byteBuffer.position()));
                    byteBuffer.clear();
                }
                // The new list replaces the stored one, and a status request follows so that a
                // 0x35 reply refreshes the play states.
                this.playlists.put(address, playlist);
                postEvent(address, 0x3100, playlist);
                requestStatus(address);
                return;
            }
            // Play state reply: payload[0] is the state and payload[1] the 1-based item number,
            // with 0 meaning no item. Items in the stored list change in place.
            case 0x35: {
                List<PlaylistItem> playlistDevice = playlists.get(address);
                if (playlistDevice == null) {
                    return;
                }
                int playingEvent = -1;
                for (int i = 0; i < playlistDevice.size(); i++) {
                    PlaylistItem item = playlistDevice.get(i);
                    byte playingState = item.getPlayingState();
                    // The named item gets 0x02 for state 0 or 0x04 for state 1, with 0x08 added
                    // when it is hidden.
                    if (i == frame.payload[1] - 1) {
                        boolean visible = item.isVisible();
                        if (frame.payload[0] == 0) {
                            item.setPlayingState((byte) 0x02);
                            playingEvent = 0x3500;
                        } else if (frame.payload[0] == 1) {
                            item.setPlayingState((byte) 0x04);
                            playingEvent = 0x3501;
                        }
                        if (!visible) {
                            item.setPlayingState((byte) (item.getPlayingState() | 0x08));
                        }
                    } else {
                        // Any other item marked playing (0x02 or 0x04) is reset, to 0x01 when it
                        // has 0x08 and to 0x00 otherwise. When the frame named no item, the first
                        // such visible item's number is written into payload[1] and 0x3502 posted:
                        // payload [0, 0] with the third item playing posts 0x3502 with 3.
                        if ((playingState & 0x02) != 0 || (playingState & 0x04) != 0) {
                            if ((playingState & 0x08) != 0) {
                                item.setPlayingState((byte) 0x01);
                            } else {
                                item.setPlayingState((byte) 0x00);
                                if (frame.payload[1] == 0) {
                                    frame.payload[1] = (byte) (i + 1);
                                    playingEvent = 0x3502;
                                }
                            }
                        }
                    }
                }
                // playingEvent stays -1 when no item changed in a way that sets it.
                postEvent(address, playingEvent, Byte.valueOf(frame.payload[1]));
                return;
            }
            default:
                return;
        }
        postEvent(address, event, Integer.valueOf(state));
    }

    // Sends a heartbeat every 2 s; the device is closed when no reply cancels the 10 s timeout
    public final void startHeartbeat(String address) {
        SocketChannel channel = commandChannels.get(address);
        if (channel == null) {
            return;
        }
        // interval runs on the computation scheduler, and the first heartbeat goes out 2 s after
        // this call.
        Observable.interval(2000L, TimeUnit.MILLISECONDS).subscribe(new Observer<Long>() {
            public Disposable disposable;

            @Override
            public void onSubscribe(Disposable disposable) {
                this.disposable = disposable;
                // Stored so that closeDevice and startFileTransfer can stop it; a later call for
                // the same address overwrites the stored entry.
                sendDisposables.put(address, disposable);
            }

            @Override
            public void onNext(Long aLong) {
                try {
                    int length = channel.write(ByteBuffer.wrap(FrameCodec.CMD_HEARTBEAT));
                    if (length == 0) {
                        throw new Exception("command: write data length is 0");
                    }
                    // The timer is armed only when none is pending, so it counts from the first
                    // unanswered heartbeat. If replies stop, the device is closed 10 s after that
                    // heartbeat, about five heartbeats later.
                    if (timeoutDisposables.get(address) == null) {
                        timeoutDisposables.put(address,
                                Observable.timer(10000L, TimeUnit.MILLISECONDS, Schedulers.computation())
                                        .subscribe(aLong1 -> closeDevice(address)));
                    }
                } catch (Exception e) {
                    // A failed write closes the device and stops this interval through the
                    // disposable saved in onSubscribe.
                    Timber.e(e);
                    closeDevice(address);
                    disposable.dispose();
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Tears down everything held for one address: heartbeat, timeout, cached info, playlist,
     * partial playlist bytes and both channels. Each channel is removed in finally, so even a
     * failing close unregisters it, and discovery reconnects on the next broadcast. A repeated
     * call finds nothing to close but still posts 0x0202.
     */
    public void closeDevice(String address) {
        Disposable disposable = sendDisposables.get(address);
        if (disposable != null) {
            disposable.dispose();
            sendDisposables.remove(address);
        }

        disposable = timeoutDisposables.get(address);
        if (disposable != null) {
            disposable.dispose();
            timeoutDisposables.remove(address);
        }

        devices.remove(address);
        playlists.remove(address);
        playlistBuffers.remove(address);

        try {
            SocketChannel channel = commandChannels.get(address);
            if (channel != null) {
                channel.close();
            }
        } catch (IOException e) {
            Timber.e(e);
        } finally {
            commandChannels.remove(address);
        }

        try {
            SocketChannel channel = fileChannels.get(address);
            if (channel != null) {
                channel.close();
            }
        } catch (IOException e) {
            Timber.e(e);
        } finally {
            fileChannels.remove(address);
        }

        // The pending transfer is dropped only when the device being sent to disconnects.
        if (address.equals(currentAddress)) {
            pendingFiles = null;
        }
        // Through postEvent, 0x0202 also stops the foreground notification or refreshes it,
        // depending on the command channels left.
        postStatus(address, 0x0202);
    }

    /***** Commands *****/

    public DeviceInfo getDeviceInfo(String address) {
        return devices.get(address);
    }

    public void requestFirmwareVersion(String address) {
        sendPacket(address, (byte) 0x11, null);
    }

    public void requestDeviceInfo(String address) {
        sendPacket(address, (byte) 0x12, null);
    }

    /**
     * 0xFF is neither 0 nor 1, so sendNetworkConfig keeps the device's current network type and
     * credentials and changes only the alias.
     */
    public void setAlias(String address, String alias) {
        sendNetworkConfig(address, (byte) 0xFF, alias, null, null);
    }

    /**
     * Mode 1 with a new SSID and password; the alias is taken from the cached info.
     */
    public void setStationCredentials(String address, String ssid, String password) {
        sendNetworkConfig(address, (byte) 0x01, null, ssid, password);
    }

    /**
     * Mode 0, with all strings taken from the cached info.
     */
    public void resetNetworkConfig(String address) {
        sendNetworkConfig(address, (byte) 0x00, null, null, null);
    }

    /**
     * Builds the 0x16 payload from fixed-width fields and fills each null argument from the cached
     * DeviceInfo; nothing is sent for an unknown address.
     */
    public final void sendNetworkConfig(String address, byte mode, String alias, String ssid, String password) {
        DeviceInfo deviceInfo = devices.get(address);
        if (deviceInfo == null) {
            return;
        }
        if (mode != 0 && mode != 1) {
            mode = deviceInfo.getNetworkType();
        }
        if (alias == null) {
            alias = deviceInfo.getAlias();
        }
        if (ssid == null) {
            ssid = deviceInfo.getSsidSta();
        }
        if (password == null) {
            password = deviceInfo.getPasswordSta();
        }
        ByteBuffer byteBuffer;
        // Older firmware gets 62 bytes: mode, an 11-byte GBK alias, a 25-byte GBK SSID and a
        // 25-byte password in the default charset. Newer firmware gets 63, the same plus a
        // trailing 0x01. Shorter strings are zero-padded; a longer one makes put throw
        // BufferOverflowException.
        if (deviceInfo.getFirmwareVersionFormatted().compareTo(NEW_PROTOCOL_VERSION) < 0) {
            byteBuffer = ByteBuffer.allocate(11 + 25 + 25 + 1);
            byteBuffer.put(mode);
            byteBuffer.put(ByteBuffer.allocate(11).put(alias.getBytes(Charset.forName("GBK")))
                    .array());
            byteBuffer.put(ByteBuffer.allocate(25).put(ssid.getBytes(Charset.forName("GBK")))
                    .array());
            byteBuffer.put(ByteBuffer.allocate(25).put(password.getBytes()).array());
        } else {
            byteBuffer = ByteBuffer.allocate(1 + 11 + 25 + 25 + 1);
            byteBuffer.put(mode);
            byteBuffer.put(ByteBuffer.allocate(11).put(alias.getBytes(Charset.forName("GBK")))
                    .array());
            byteBuffer.put(ByteBuffer.allocate(25).put(ssid.getBytes(Charset.forName("GBK")))
                    .array());
            byteBuffer.put(ByteBuffer.allocate(25).put(password.getBytes()).array());
            byteBuffer.put((byte) 0x01);
        }
        sendPacket(address, (byte) 0x16, byteBuffer.array());
    }

    public void playPlaylistItem(String address, int index) {
        setPlayingState(address, (byte) 1, index);
    }

    public void requestStatus(String address) {
        setPlayingState(address, (byte) 0, -1);
    }

    public void setParameter(String address, int index) {
        setPlayingState(address, (byte) 2, index);
    }

    /**
     * The angle goes out as a little-endian 16-bit value: 300 becomes the bytes 0x2C, 0x01.
     */
    public void setAngle(String address, int angle) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.putShort((short) angle);
        sendPacket(address, (byte) 0x18, byteBuffer.array());
    }

    /**
     * Only the low 8 bits of value are sent.
     */
    public void setBrightness(String address, int value) {
        sendPacket(address, (byte) 0x13, new byte[]{(byte) value});
    }

    public void setPower(String address, boolean on) {
        sendPacket(address, (byte) 0x17, new byte[]{on ? (byte) 1 : (byte) 0});
    }

    public void setPowerAll(boolean on) {
        Set<String> addresses = commandChannels.keySet();
        // Iterates the live key set of connected devices; each call queues its own write.
        for (String address : addresses) {
            setPower(address, on);
        }
    }

    public void setBrightnessAll(int level) {
        Set<String> addresses = commandChannels.keySet();
        for (String address : addresses) {
            setBrightness(address, (byte) level);
        }
    }

    public void requestPlaylist(String address) {
        sendPacket(address, (byte) 0x31, null);
    }

    public void resetDevice(String address) {
        sendPacket(address, (byte) 0x19, null);
    }

    public Set<String> getDeviceAddresses() {
        return commandChannels.keySet();
    }

    public String getFirmwareVersion(String address) {
        DeviceInfo deviceInfo = devices.get(address);
        if (deviceInfo != null) {
            return deviceInfo.getFirmwareVersionFormatted();
        }
        // Unknown addresses give "0.0".
        return "0.0";
    }

    /**
     * 24-byte payload: the 1-based index, a 21-byte GBK title, the repeat count, and a flag that
     * is 0 for visible and 1 for hidden.
     */
    public void sendPlaylistEntry(String address, int index, String title, int repeatCount, boolean visible) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(24);
        byteBuffer.put((byte) (index + 1));
        byteBuffer.put(ByteBuffer.allocate(21).put(title.getBytes(Charset.forName("GBK"))).array());
        byteBuffer.put((byte) repeatCount);
        byteBuffer.put(visible ? (byte) 0 : (byte) 0x01);
        sendPacket(address, (byte) 0x34, byteBuffer.array());
    }

    /**
     * Mode and strategy are sent 1-based: 0 and 2 go out as 1 and 3.
     */
    public void setPlaybackMode(String address, int mode, int strategy) {
        sendPacket(address, (byte) 0x33, new byte[]{(byte) (mode + 1), (byte) (strategy + 1)});
    }

    /**
     * Sends 0x35 with a state byte and a 1-based item number. An index of -1 gives 0, which
     * requestStatus uses to name no item.
     */
    public final void setPlayingState(String address, byte state, int index) {
        sendPacket(address, (byte) 0x35, new byte[]{state, (byte) (index + 1)});
    }

    /**
     * A leading 0, then the 1-based index.
     */
    public void deletePlaylistItem(String address, int index) {
        sendPacket(address, (byte) 0x32, new byte[]{0, (byte) (index + 1)});
    }

    public List<PlaylistItem> getPlaylist(String address) {
        return playlists.get(address);
    }

    /**
     * Starts a transfer of files, one after another, to a single device. Later steps are driven by
     * 0x30 replies in handleFrame: one header per file, then its frames.
     */
    public void startFileTransfer(String address, List<MediaFile> files) {
        if (pendingFiles != null) {
            return;
        }
        // A device that is gone would never answer and pendingFiles would block every later
        // transfer; its screens hear it disconnected instead.
        if (commandChannels.get(address) == null) {
            postStatus(address, 0x0202);
            return;
        }
        // An empty list posts completion 0x3005 at once and leaves no transfer pending.
        if (files.size() == 0) {
            postStatus(address, 0x3005);
            return;
        }
        sending = true;
        pendingFiles = files;
        totalFileCount = files.size();
        sentFrames = 0;
        totalFrames = 0;
        currentAddress = address;
        // totalFrames sums every file's frame count, so files of 30 and 20 frames give 50, the
        // divisor for progress.
        for (int i = 0; i < pendingFiles.size(); i++) {
            totalFrames += pendingFiles.get(i).getFrameCount();
        }
        // Heartbeat and timeout stop for the transfer; handleFrame restarts the heartbeat when the
        // transfer ends.
        Disposable disposable = sendDisposables.get(address);
        if (disposable != null) {
            disposable.dispose();
            sendDisposables.remove(address);
        }
        disposable = timeoutDisposables.get(address);
        if (disposable != null) {
            disposable.dispose();
            timeoutDisposables.remove(address);
        }
        sendFileHeader(address, pendingFiles.get(0));
    }

    /**
     * The writer sees sending as false at its next chunk and completes; clearing pendingFiles
     * makes later 0x30 replies ignored and lets a new transfer start.
     */
    public void stopSending() {
        sending = false;
        pendingFiles = null;
    }

    /**
     * Streams every frame image of one file over the file channel on an io thread. Frames are
     * numbered 1 to the frame count in the file's folder under the media folder. Each is decoded
     * without memory or disk cache, converted by BitmapConverter.encode and written raw.
     */
    public void sendMediaFiles(final String address, MediaFile file) {
        SocketChannel channel = fileChannels.get(address);
        if (channel == null) {
            return;
        }
        ObservableOnSubscribe<Object> source = emitter -> {
            String folderPath = String.format("%s/%s", App.instance.getMediaFolder(), file.getFolderName());

            int frameEnd = file.getFrameCount() + 1;
            int frameIndex = 1;
            // Waits on a frame until its file exists
            while (frameIndex < frameEnd) {
                String filePath = String.format("%s/%s", folderPath,
                        getString(R.string.all_medias_file_name_format, Integer.valueOf(frameIndex)));
                Log.d(TAG, "sendFile: " + filePath);
                if (new File(filePath).exists()) {
                    RequestBuilder<Drawable> request = AppUtils.with(this).load(filePath);
                    request.skipMemoryCache(true);
                    request.diskCacheStrategy(DiskCacheStrategy.NONE);
                    // submit().get() blocks this io thread until decoding finishes.
                    byte[] content = BitmapConverter.encode(((BitmapDrawable) request.submit().get()).getBitmap());
                    int dataLength = content.length;
                    ByteBuffer byteBuffer = ByteBuffer.wrap(content);
                    byteBuffer.position(0);
                    // The limit grows by CHUNK_SIZE after each write, so each write sends at most
                    // the bytes below the limit. 2500 bytes go out in windows ending at 1024, 2048
                    // and 2500.
                    byteBuffer.limit(CHUNK_SIZE);
                    int length = 0;

                    while (byteBuffer.hasRemaining()) {
                        if (!sending) {
                            emitter.onComplete();
                            return;
                        }
                        length += channel.write(byteBuffer);
                        // Progress runs from 0 to 1: with 10 frames in total, 3 sent and half of
                        // the current frame written, it is (0.5 + 3) / 10 = 0.35.
                        float percentage = (length * 1f / dataLength + sentFrames) / totalFrames;
                        postEvent(address, 0x3006, Float.valueOf(percentage));
                        byteBuffer.limit(Math.min(byteBuffer.limit() + CHUNK_SIZE, byteBuffer.capacity()));
                    }
                    frameIndex++;
                    sentFrames++;
                    // Each finished frame emits once, which becomes a 0x3004 status on the main
                    // thread.
                    emitter.onNext(content);
                }
            }
            emitter.onComplete();
        };
        // Observed on the main thread. An error closes the device; completion, including an early
        // stop, deletes the file's frame folder.
        Observable.create(source).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object object) {
                postStatus(address, 0x3004);
            }

            @Override
            public void onError(Throwable e) {
                closeDevice(address);
            }

            @Override
            public void onComplete() {
                try {
                    String folderPath = String.format("%s/%s", App.instance.getMediaFolder(), file.getFolderName());
                    AppUtils.deleteDir(new File(folderPath));
                } catch (Exception e) {
                    Log.d(TAG, "onComplete: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Posts the transfer position as [total files, 1-based number of the current file], then sends
     * the 0x30 header. 3 files with 2 still pending give [3, 2].
     */
    public final void sendFileHeader(String address, MediaFile file) {
        postEvent(address, 0x3002, new int[]{totalFileCount, totalFileCount - pendingFiles.size() + 1});
        // 36-byte little-endian header: a 21-byte GBK name, a 0x01 byte, the per-frame duration
        // and frame count as 16-bit values, a 9-byte check string and the file type byte.
        ByteBuffer byteBuffer = ByteBuffer.allocate(11 + 25).order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.put(ByteBuffer.allocate(21).put(file.getMediaName().getBytes(Charset.forName("GBK")))
                .array());
        byteBuffer.put((byte) 0x01);
        // Integer division: 1000 over 30 frames gives 33.
        short duration = (short) (file.getPlayDuration() / file.getFrameCount());
        byteBuffer.putShort(duration);
        byteBuffer.putShort((short) file.getFrameCount());
        // The check string is the CRC32 of the current time's bytes in upper-case hex. It has at
        // most 8 characters, so it fits the 9-byte field with a zero after it.
        CRC32 crc32 = new CRC32();
        crc32.update(HexUtils.longToBytes(System.currentTimeMillis()));
        String check = Long.toHexString(crc32.getValue()).toUpperCase();
        byteBuffer.put(ByteBuffer.allocate(9).put(check.getBytes()).array());
        byteBuffer.put((byte) file.getFileType());
        sendPacket(address, (byte) 0x30, byteBuffer.array());
    }

    /**
     * Writes data from offset 8 to its end over the file channel on an io thread. It loops because
     * one write may send fewer bytes than remain; an error closes the device.
     */
    public void sendFileData(final String address, byte[] data) {
        SocketChannel channel = fileChannels.get(address);
        if (channel == null) {
            return;
        }
        disposables.add(Observable.fromCallable(() -> {
            ByteBuffer byteBuffer = ByteBuffer.wrap(data, 8, data.length - 8);
            while (byteBuffer.hasRemaining()) {
                channel.write(byteBuffer);
            }
            return new Object();
        }).subscribeOn(Schedulers.io()).subscribe(o -> {
        }, throwable -> {
            Timber.e(throwable);
            closeDevice(address);
        }));
    }

    /**
     * Announces the firmware length minus the 8 bytes that sendFileData skips, as a little-endian
     * int: a 100008-byte file sends 100000.
     */
    public void sendFirmwareSize(String address, int totalPacketLen) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.putInt(totalPacketLen - 8);
        sendPacket(address, (byte) 0x15, byteBuffer.array());
    }

    public void stopForegroundNotification() {
        // true also removes the notification.
        stopForeground(true);
    }

    @SuppressWarnings("deprecation")
    public void startForegroundNotification() {
        String CHANNEL_ID = "channel_id";
        NotificationManager nm = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "Notification", NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setVibrationPattern(new long[]{0, 100});
            mChannel.setSound(null, null);
            nm.createNotificationChannel(mChannel);
        }

        // This bare Notification only supplies the values copied into the builder below; it is
        // never shown itself.
        Notification notification = new Notification();
        notification.when = System.currentTimeMillis();
        notification.audioStreamType = Notification.STREAM_DEFAULT;

        ArrayList<String> listPeople = new ArrayList<>();

        CharSequence title = "Device connected";
        CharSequence text = getString(R.string.notification_content,
                wifiManager.getConnectionInfo().getSSID().replace("\"", ""),
                Integer.valueOf(getDeviceAddresses().size()));

        int color = ContextCompat.getColor(this, R.color.colorAccent);
        notification.vibrate = new long[]{0, 100};
        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        notification.icon = R.drawable.ic_stat;

        Intent launchIntent = new Intent(this, LaunchRedirectActivity.class);
        // Tapping the notification opens LaunchRedirectActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, launchIntent, 0);

        Bundle extras = new Bundle();
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(this, "channel_id");
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setWhen(notification.when)
                .setSmallIcon(notification.icon, notification.iconLevel)
                .setContent(notification.contentView)
                .setTicker(notification.tickerText, null)
                .setVibrate(notification.vibrate)
                .setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
                .setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                .setDefaults(notification.defaults)
                .setContentTitle(title)
                .setContentText(text)
                .setContentInfo(null)
                .setContentIntent(contentIntent)
                .setDeleteIntent(notification.deleteIntent)
                .setFullScreenIntent(null, (notification.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                .setLargeIcon((Bitmap) null)
                .setNumber(0)
                .setProgress(0, 0, false);
        builder.setSubText(null)
                .setUsesChronometer(false)
                .setPriority(Notification.PRIORITY_DEFAULT);
        builder.setShowWhen(true);
        builder.setLocalOnly(false)
                .setGroup(null)
                .setGroupSummary(false)
                .setSortKey(null);
        builder.setCategory(null)
                .setColor(color)
                .setVisibility(Notification.VISIBILITY_PRIVATE)
                .setPublicVersion(null)
                .setSound(notification.sound, notification.audioAttributes);
        for (String person : listPeople) {
            builder.addPerson(person);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setExtras(null)
                    .setRemoteInputHistory((CharSequence[]) null);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setBadgeIconType(Notification.BADGE_ICON_NONE)
                    .setShortcutId(null)
                    .setTimeoutAfter(0)
                    .setGroupAlertBehavior(Notification.GROUP_ALERT_ALL);
            // CHANNEL_ID is a non-empty literal, so from O on this branch always runs.
            if (!TextUtils.isEmpty(CHANNEL_ID)) {
                builder.setSound(null)
                        .setDefaults(0)
                        .setLights(0, 0, 0)
                        .setVibrate(null);
            }
        }
        // Both tests together reduce to below N, where the builder gets an empty Bundle as extras.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            builder.setExtras(extras);
        }
        startForeground(1, builder.build());
    }

    /**
     * Frames a command with FrameCodec.buildFrame and writes all of it on an io thread. Unknown
     * addresses are ignored, a null frame sends nothing, and any error closes the device.
     */
    public final void sendPacket(final String address, final byte command, final byte[] params) {
        SocketChannel channel = commandChannels.get(address);
        if (channel == null) {
            return;
        }
        disposables.add(Observable.fromCallable(() -> {
            ByteBuffer packet = FrameCodec.buildFrame(command, params);
            if (packet != null) {
                while (packet.hasRemaining()) {
                    channel.write(packet);
                }
            }
            return new Object();
        }).subscribeOn(Schedulers.io()).subscribe(o -> {
        }, throwable -> {
            closeDevice(address);
        }));
    }

    /**
     * For events whose payload is the Integer 0.
     */
    public final void postStatus(String address, int event) {
        postEvent(address, event, Integer.valueOf(0));
    }

    public final <T> void postEvent(String address, int code, T payload) {
        EventMessage<T> eventMessage = new EventMessage<>();
        eventMessage.address = address;
        eventMessage.code = code;
        eventMessage.payload = payload;

        EventBus.getDefault().post(eventMessage);
        // Besides reaching subscribers, 0x0201, posted after a successful hello reply, shows or
        // refreshes the foreground notification. 0x0202 stops it when no command channel is left
        // and refreshes the device count otherwise.
        switch (code) {
            case 0x0201:
                startForegroundNotification();
                break;
            case 0x0202:
                if (commandChannels.size() == 0) {
                    stopForegroundNotification();
                } else {
                    startForegroundNotification();
                }
                break;
            default:
                break;
        }
    }
}
