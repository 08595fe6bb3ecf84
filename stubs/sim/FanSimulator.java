/*
 * Stand-in for the hologram fan hardware: one simulated fan that speaks the fan protocol as
 * ref/protocol.md describes it (checklist in its section 11). Plain JDK, no app classes.
 *
 * Each fan lives on a loopback address of its own (127.0.0.2, 127.0.0.3, ...): it sends UDP beacons
 * (68 00 55) from that address to 127.0.0.1:50000 while the app has not connected both channels,
 * serves TCP 50002 (framed commands) and 50003 (hello frame, then raw media frames and firmware
 * bytes), and answers every command from its own state. setFirmwareVersion(1, 30) makes it a
 * firmware older than 1.40 (2-byte version reply, 88-byte device info, 36-byte playlist records).
 *
 * Command line: java -cp target/classes sim.FanSimulator [--legacy] [count | address ...]
 */
package sim;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FanSimulator {

    public static final int COMMAND_PORT = 50002;
    public static final int DATA_PORT = 50003;
    public static final int DISCOVERY_PORT = 50000;
    /** Bytes of one encoded media frame (448 x 4 x 126 shorts). */
    public static final int FRAME_BYTES = 451584;

    private static final Charset GBK = Charset.forName("GBK");
    private static final byte[] BEACON = { 0x68, 0x00, 0x55 };

    private static class Item {
        String name;
        String id;
        int fileType;
        int frameCount;
        int frameDuration;
        int repeatCount = 1;
        boolean hidden;
    }

    private final String address;

    // Device state, answered from
    private String name;
    private byte[] mac;
    private int major = 1;
    private int minor = 40;
    private int model = 1;
    private int hardware = 1;
    private int capacityKb = 15 * 1024 * 1024;
    private int availableKb = 10 * 1024 * 1024;
    private int power = 1;
    private int brightness = 0;
    private int angle = 100;
    private int networkType = 1;
    private String apPassword = "12345678";
    private String ssid = "HomeWiFi";
    private String password = "secret";
    private final List<Item> playlist = new ArrayList<>();
    private int playing;      // index1 of the item shown, 0 = idle
    private int playMode;     // 0 showing, 1 playing repeatedly

    // Transfers on the data port
    private Item incoming;
    private long mediaExpected;
    private long mediaReceived;
    private int framesReceived;
    private long mediaBytes;
    private boolean firmwareMode;
    private long firmwareSize;
    private boolean firmwareDone;
    private final ByteArrayOutputStream firmware = new ByteArrayOutputStream();
    private int refuseCode;

    private volatile boolean running;
    private volatile boolean silent;
    private volatile int unanswered;
    private volatile int lastCommand = -1;
    private volatile int heartbeats;
    private volatile byte[] lastPayload;
    private ServerSocket commandServer;
    private ServerSocket dataServer;
    private DatagramSocket beaconSocket;
    private volatile Socket commandSocket;
    private volatile Socket dataSocket;

    public FanSimulator(String address, String name) {
        this.address = address;
        this.name = name;
        String[] octets = address.split("\\.");
        this.mac = new byte[] { (byte) 0xAA, (byte) 0xBB, (byte) 0xCC, 0,
                (byte) Integer.parseInt(octets[2]), (byte) Integer.parseInt(octets[3]) };
    }

    /** "AA:BB:CC:DD:EE:FF"; the default is AA:BB:CC:00 followed by the last two address octets. */
    public FanSimulator setMac(String text) {
        String[] parts = text.split(":");
        for (int i = 0; i < 6; i++) mac[i] = (byte) Integer.parseInt(parts[i], 16);
        return this;
    }

    /** Default 1.40; anything below "1.40" (compared as the app does, e.g. 1, 30) is the older protocol. */
    public FanSimulator setFirmwareVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
        return this;
    }

    /** Puts an item on the playlist, as if a file had been sent earlier. */
    public synchronized FanSimulator addItem(String itemName, int fileType, int frameCount, int msPerFrame) {
        Item item = new Item();
        item.name = itemName;
        item.id = String.format("%08X", (itemName + playlist.size()).hashCode());
        item.fileType = fileType;
        item.frameCount = frameCount;
        item.frameDuration = msPerFrame;
        playlist.add(item);
        return this;
    }

    public void start() throws IOException {
        running = true;
        commandServer = listen(COMMAND_PORT);
        dataServer = listen(DATA_PORT);
        beaconSocket = new DatagramSocket(new InetSocketAddress(address, 0));
        thread("accept-" + COMMAND_PORT, () -> accept(commandServer, true));
        thread("accept-" + DATA_PORT, () -> accept(dataServer, false));
        thread("beacon", this::beacon);
        log("started: " + name + ", firmware " + version() + ", MAC " + macText());
    }

    public void stop() {
        running = false;
        closeQuietly(commandServer);
        closeQuietly(dataServer);
        closeQuietly(commandSocket);
        closeQuietly(dataSocket);
        if (beaconSocket != null) beaconSocket.close();
        log("stopped");
    }

    /** A silent fan stops beaconing and answers nothing (hello, heartbeat, commands, transfers). */
    public void setSilent(boolean silent) {
        this.silent = silent;
        log(silent ? "silent" : "answering again");
    }

    /** Commands of this code get no answer, e.g. 0x31 leaves a playlist request pending. */
    public FanSimulator setUnanswered(int command) {
        unanswered = command;
        return this;
    }

    /** The next media header is answered 0x30 [code] (1, 2, 3, 4 or 6 = refused) instead of [00]. */
    public synchronized void refuseNextMedia(int code) {
        refuseCode = code;
    }

    public synchronized String getName() { return name; }
    public synchronized int getPower() { return power; }
    public synchronized int getBrightness() { return brightness; }
    public synchronized int getAngle() { return angle; }
    public synchronized int getNetworkType() { return networkType; }
    public synchronized String getSsid() { return ssid; }
    public synchronized String getPassword() { return password; }
    /** index1 of the item showing, 0 when idle. */
    public synchronized int getPlaying() { return playing; }
    public synchronized int getPlayMode() { return playMode; }
    public synchronized int getFramesReceived() { return framesReceived; }
    public synchronized long getMediaBytesReceived() { return mediaBytes; }
    public synchronized byte[] getFirmwareReceived() { return firmware.toByteArray(); }
    /** Size the last 0x15 announced. */
    public synchronized long getFirmwareAnnounced() { return firmwareSize; }
    /** Last command received, heartbeats (0x14) not counted; -1 before any. */
    public int getLastCommand() { return lastCommand; }
    public byte[] getLastPayload() { return lastPayload; }
    public int getHeartbeats() { return heartbeats; }
    public boolean isConnected() { return commandSocket != null && dataSocket != null; }

    public synchronized List<String> getPlaylistNames() {
        List<String> names = new ArrayList<>();
        for (Item item : playlist) names.add(item.name);
        return names;
    }

    // ---- network ----

    private ServerSocket listen(int port) throws IOException {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(address, port));
        return server;
    }

    private void beacon() {
        try {
            DatagramPacket packet = new DatagramPacket(BEACON, BEACON.length,
                    InetAddress.getByName("127.0.0.1"), DISCOVERY_PORT);
            while (running) {
                if (!silent && !isConnected()) beaconSocket.send(packet);
                Thread.sleep(1000);
            }
        } catch (Exception e) {
            if (running) log("beacon stopped: " + e);
        }
    }

    private void accept(ServerSocket server, boolean command) {
        while (running) {
            try {
                Socket socket = server.accept();
                log("connected on " + server.getLocalPort() + " from " + socket.getRemoteSocketAddress());
                if (command) {
                    commandSocket = socket;
                } else {
                    dataSocket = socket;
                }
                thread("read-" + server.getLocalPort(), () -> read(socket, command));
            } catch (IOException e) {
                if (running) log("accept failed: " + e);
            }
        }
    }

    /** Command channel: frames. Data channel: the hello frame, then raw bytes. */
    private void read(Socket socket, boolean command) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            if (command) {
                byte[] frame;
                while ((frame = readFrame(in)) != null) handle(socket, frame);
            } else {
                byte[] hello = readFrame(in);
                if (hello == null) return;
                handle(socket, hello);
                byte[] buffer = new byte[65536];
                int n;
                while ((n = in.read(buffer)) > 0) onData(buffer, n);
            }
        } catch (IOException e) {
            if (running) log("read on " + socket.getLocalPort() + " ended: " + e.getMessage());
        } finally {
            closeQuietly(socket);
            if (commandSocket == socket) commandSocket = null;
            if (dataSocket == socket) dataSocket = null;
            if (running) log("disconnected on " + socket.getLocalPort());
        }
    }

    /** Returns the whole frame (0x68 ... crc), or null at end of stream; frames with a bad CRC are dropped. */
    private byte[] readFrame(DataInputStream in) throws IOException {
        while (true) {
            int b;
            do {
                b = in.read();
                if (b < 0) return null;
            } while (b != 0x68);
            byte[] frame = new byte[4];
            frame[0] = 0x68;
            in.readFully(frame, 1, 3);
            int length = (frame[2] & 0xFF) | (frame[3] & 0xFF) << 8;
            frame = Arrays.copyOf(frame, 4 + length + 2);
            in.readFully(frame, 4, length + 2);
            int crc = (frame[4 + length] & 0xFF) | (frame[5 + length] & 0xFF) << 8;
            if (crc == crc16(frame, 4 + length)) return frame;
            log("CRC error, frame dropped: " + hex(frame));
        }
    }

    /** CRC-16/MODBUS: reflected polynomial 0xA001, initial value 0xFFFF, no final XOR. */
    public static int crc16(byte[] data, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }

    private void send(Socket socket, int command, byte... payload) {
        if (silent || socket == null) return;
        byte[] frame = new byte[6 + payload.length];
        frame[0] = 0x68;
        frame[1] = (byte) command;
        frame[2] = (byte) payload.length;
        frame[3] = (byte) (payload.length >> 8);
        System.arraycopy(payload, 0, frame, 4, payload.length);
        int crc = crc16(frame, 4 + payload.length);
        frame[4 + payload.length] = (byte) crc;
        frame[5 + payload.length] = (byte) (crc >> 8);
        try {
            OutputStream out = socket.getOutputStream();
            out.write(frame);
            out.flush();
        } catch (IOException e) {
            log("send failed: " + e.getMessage());
        }
    }

    // ---- commands ----

    private synchronized void handle(Socket from, byte[] frame) {
        int command = frame[1];
        byte[] p = Arrays.copyOfRange(frame, 4, frame.length - 2);
        if (command != 0x14) {
            lastCommand = command;
            lastPayload = p;
            log(String.format("<- 0x%02X [%s]%s", command, hex(p), silent ? " (silent, not answered)" : ""));
        } else {
            heartbeats++;
        }
        if (silent || command == unanswered) return;
        switch (command) {
            case 0x10: // hello: [00] command channel, [01] data channel (starts the app's session)
                send(from, 0x10, p[0]);
                break;
            case 0x11:
                send(from, 0x11, legacy() ? new byte[] { (byte) major, (byte) minor }
                        : new byte[] { (byte) major, (byte) minor, (byte) model, (byte) hardware });
                break;
            case 0x12:
                send(from, 0x12, deviceInfo());
                break;
            case 0x13:
                brightness = p[0];
                send(from, 0x13, p[0]);
                break;
            case 0x14:
                send(from, 0x14, (byte) 0);
                break;
            case 0x15:
                firmwareSize = ByteBuffer.wrap(p).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xFFFFFFFFL;
                firmware.reset();
                firmwareMode = true;
                firmwareDone = false;
                incoming = null;
                log("firmware of " + firmwareSize + " bytes announced");
                send(from, 0x15, (byte) 0);
                break;
            case 0x16: // [mode][alias 11][ssid 25][password 25] (+ [01] from 1.40)
                networkType = p[0];
                name = text(p, 1, 11, GBK);
                ssid = text(p, 12, 25, GBK);
                password = text(p, 37, 25, StandardCharsets.UTF_8);
                log("network: type " + networkType + ", name \"" + name + "\", router \"" + ssid + "\"");
                send(from, 0x16, (byte) 0);
                break;
            case 0x17:
                power = p[0];
                log("power " + (power == 1 ? "on" : "off"));
                send(from, 0x17, p[0]);
                break;
            case 0x18:
                angle = (p[0] & 0xFF) | (p[1] & 0xFF) << 8;
                log("angle " + angle);
                send(from, 0x18, (byte) 0);
                break;
            case 0x30:
                mediaHeader(from, p);
                break;
            case 0x32: // [00, index1]: delete
                int removed = p[1];
                if (removed >= 1 && removed <= playlist.size()) {
                    Item item = playlist.remove(removed - 1);
                    availableKb += item.frameCount * (FRAME_BYTES / 1024);
                    if (playing == removed) playing = 0;
                    else if (playing > removed) playing--;
                    log("deleted \"" + item.name + "\"");
                }
                sendPlaylist(from, command);
                break;
            case 0x34: // [index1][name 21][repeatCount][hidden]
                if (p[0] >= 1 && p[0] <= playlist.size()) {
                    Item item = playlist.get(p[0] - 1);
                    item.name = text(p, 1, 21, GBK);
                    item.repeatCount = p[22] & 0xFF;
                    item.hidden = p[23] != 0;
                    log("item " + p[0] + " is now \"" + item.name + "\" x" + item.repeatCount
                            + (item.hidden ? ", hidden" : ""));
                }
                sendPlaylist(from, command);
                break;
            case 0x31:
            case 0x33:
                sendPlaylist(from, command);
                break;
            case 0x35: // [op, index1]: 0 query, 1 show, 2 play repeatedly
                int index = p[1];
                if (p[0] != 0 && index >= 1 && index <= playlist.size()) {
                    playing = index;
                    playMode = p[0] == 1 ? 0 : 1;
                    log((playMode == 0 ? "showing " : "repeating ") + "\"" + playlist.get(index - 1).name + "\"");
                }
                send(from, 0x35, (byte) (playing == 0 ? 0 : playMode), (byte) playing);
                break;
            default:
                log(String.format("command 0x%02X not handled", command));
        }
    }

    private void mediaHeader(Socket from, byte[] p) {
        ByteBuffer header = ByteBuffer.wrap(p).order(ByteOrder.LITTLE_ENDIAN);
        Item item = new Item();
        item.name = text(p, 0, 21, GBK);
        item.frameDuration = header.getShort(22) & 0xFFFF;
        item.frameCount = header.getShort(24) & 0xFFFF;
        item.id = text(p, 26, 9, StandardCharsets.US_ASCII);
        item.fileType = p[35];
        if (refuseCode != 0) {
            log("refusing \"" + item.name + "\" with code " + refuseCode);
            send(from, 0x30, (byte) refuseCode);
            refuseCode = 0;
            return;
        }
        incoming = item;
        firmwareMode = false;
        mediaExpected = (long) item.frameCount * FRAME_BYTES;
        mediaReceived = 0;
        log("receiving \"" + item.name + "\": " + item.frameCount + " frame(s), " + item.frameDuration + " ms each");
        send(from, 0x30, (byte) 0);
    }

    /** Raw bytes on the data port: media frames after an accepted header, firmware after 0x15. */
    private synchronized void onData(byte[] buffer, int n) {
        if (incoming != null) {
            long before = mediaReceived;
            mediaReceived += n;
            mediaBytes += n;
            framesReceived += (int) (mediaReceived / FRAME_BYTES - before / FRAME_BYTES);
            if (mediaReceived >= mediaExpected) {
                playlist.add(incoming);
                availableKb -= incoming.frameCount * (FRAME_BYTES / 1024);
                log("received \"" + incoming.name + "\" (" + mediaReceived + " bytes), added to the playlist");
                incoming = null;
                send(replySocket(), 0x30, (byte) 5);
            }
        } else if (firmwareMode) {
            // The image without its 8-byte head, as many bytes as announced.
            firmware.write(buffer, 0, n);
            if (!firmwareDone && firmware.size() >= firmwareSize) {
                firmwareDone = true;
                log("firmware received (" + firmware.size() + " bytes)");
                send(replySocket(), 0x15, (byte) 2);
            }
        } else {
            log(n + " unexpected bytes on " + DATA_PORT + " ignored");
        }
    }

    private Socket replySocket() {
        return commandSocket != null ? commandSocket : dataSocket;
    }

    private boolean legacy() {
        return (major + "." + minor).compareTo("1.40") < 0;
    }

    private String version() {
        return major + "." + minor;
    }

    /** 113 bytes (88 for firmware below 1.40), layout of protocol.md section 4. */
    private byte[] deviceInfo() {
        ByteBuffer b = ByteBuffer.allocate(113).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(capacityKb).putInt(availableKb).put((byte) 0).put((byte) power).put(mac)
                .put((byte) brightness).put((byte) networkType)
                .put(fixed(name, 11, GBK)).put(fixed(apPassword, 9, StandardCharsets.US_ASCII))
                .put(fixed(ssid, 25, GBK)).put(fixed(password, 25, StandardCharsets.US_ASCII));
        if (legacy()) return Arrays.copyOf(b.array(), 88);
        b.putShort((short) angle).put(new byte[] { 100, 100, 100 }).put((byte) 0)
                .putShort((short) 0).put(new byte[2]).put(new byte[] { 0x18, 0x01, 0x01 }).put(new byte[2])
                .put((byte) 0).putInt(0).put((byte) 0).put(new byte[4]);
        return b.array();
    }

    /** From 1.40 [total, seq, 60-byte records] in frames of at most 34 records; before, one frame of 36-byte records. */
    private void sendPlaylist(Socket socket, int command) {
        int count = playlist.size();
        if (legacy()) {
            ByteBuffer b = ByteBuffer.allocate(36 * count).order(ByteOrder.LITTLE_ENDIAN);
            for (int i = 0; i < count; i++) {
                Item item = playlist.get(i);
                // Older records carry the item's whole play time in ms, not the time per frame.
                b.put(fixed(item.name, 21, GBK)).put((byte) item.fileType)
                        .putShort((short) (item.frameCount * item.frameDuration)).put((byte) item.repeatCount).put(state(i)).put((byte) 0)
                        .put(fixed(item.id, 9, StandardCharsets.US_ASCII));
            }
            send(socket, command, b.array());
            return;
        }
        int total = Math.max(1, (count + 33) / 34);
        for (int seq = 0; seq < total; seq++) {
            int first = seq * 34;
            int end = Math.min(count, first + 34);
            ByteBuffer b = ByteBuffer.allocate(2 + 60 * (end - first)).order(ByteOrder.LITTLE_ENDIAN);
            b.put((byte) total).put((byte) seq);
            for (int i = first; i < end; i++) {
                Item item = playlist.get(i);
                b.put(fixed(item.name, 21, GBK)).put((byte) item.fileType).putShort((short) item.frameCount)
                        .putShort((short) item.frameDuration).put((byte) item.repeatCount).put(state(i))
                        .put(fixed(item.id, 9, StandardCharsets.US_ASCII)).put(new byte[23]);
            }
            send(socket, command, b.array());
        }
    }

    /** 0x01 hidden, 0x02 showing, 0x04 playing repeatedly. */
    private byte state(int i) {
        int state = playlist.get(i).hidden ? 0x01 : 0;
        if (i + 1 == playing) state |= playMode == 0 ? 0x02 : 0x04;
        return (byte) state;
    }

    // ---- helpers ----

    private static byte[] fixed(String text, int size, Charset charset) {
        return Arrays.copyOf(text.getBytes(charset), size);
    }

    private static String text(byte[] data, int offset, int size, Charset charset) {
        return new String(data, offset, size, charset).trim();
    }

    private static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length && i < 64; i++) sb.append(i == 0 ? "" : " ").append(String.format("%02X", data[i]));
        return data.length > 64 ? sb + " ..." : sb.toString();
    }

    private String macText() {
        StringBuilder sb = new StringBuilder();
        for (byte b : mac) sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", b));
        return sb.toString();
    }

    private void thread(String what, Runnable body) {
        Thread t = new Thread(body, "fan " + address + " " + what);
        t.setDaemon(true);
        t.start();
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        try {
            if (closeable != null) closeable.close();
        } catch (IOException ignored) {
        }
    }

    private void log(String message) {
        System.out.println("[fan " + address + "] " + message);
    }

    /** Args: [--legacy] [count | address ...]; default one fan on 127.0.0.2. Runs until killed. */
    public static void main(String[] args) throws Exception {
        boolean legacy = false;
        List<String> addresses = new ArrayList<>();
        for (String arg : args) {
            if (arg.equals("--legacy")) {
                legacy = true;
            } else if (arg.contains(".")) {
                addresses.add(arg);
            } else {
                for (int i = 0; i < Integer.parseInt(arg); i++) addresses.add("127.0.0." + (2 + i));
            }
        }
        if (addresses.isEmpty()) addresses.add("127.0.0.2");
        for (int i = 0; i < addresses.size(); i++) {
            FanSimulator fan = new FanSimulator(addresses.get(i), "Fan" + (i + 1));
            if (legacy) fan.setFirmwareVersion(1, 30);
            fan.addItem("Demo", 2, 150, 66).start();
        }
        Thread.currentThread().join();
    }
}
