/*
 * Encodes and decodes the device's framing: a 0x68 start byte, a command byte, a little-endian
 * 16-bit payload length, the payload, and a little-endian CRC16 over everything before it.
 * buildFrame produces buffers ready to write, and readFrame pulls one verified frame out of a
 * receive buffer. The parse methods decode known payload layouts into model objects from
 * little-endian fixed-width fields, decoding text fields from fixed-size byte runs as GBK or
 * ASCII.
 */
package app.frame;

import app.util.HexUtils;

import com.dorvevex.holofan.model.DeviceInfo;
import com.dorvevex.holofan.model.PlaylistItem;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FrameCodec {

    /**
     * Compared by startsWithPrefix against the first three bytes of a message.
     */
    public static final byte[] PREFIX = { 0x68, 0x00, 0x55 };

    /**
     * Prebuilt frames in the same layout: here command 0x10 with a one-byte payload, and below a
     * zero-length frame for command 0x14.
     */
    public static final byte[] CMD_HELLO_COMMAND_CHANNEL = {
            0x68, 0x10, 0x01, 0x00, 0x00, 0x10, (byte) 0xC9 };

    public static final byte[] CMD_HELLO_FILE_CHANNEL = {
            0x68, 0x10, 0x01, 0x00, 0x01, (byte) 0xD1, 0x09 };

    public static final byte[] CMD_HEARTBEAT = {
            0x68, 0x14, 0x00, 0x00, 0x5C, 0x40 };

    public static ByteBuffer buildFrame(byte command, byte[] payload) {
        // One byte each for start and command, two for the length, then the payload and two CRC
        // bytes. A null payload gives a 6-byte frame with length 0.
        int bufferSize = 1 + 1 + 2 + (payload == null ? 0 : payload.length) + 2;

        ByteBuffer buffer = ByteBuffer.allocate(bufferSize)
                .order(ByteOrder.LITTLE_ENDIAN)
                .put((byte)0x68) // Package Start
                .put(command)
                .putShort((short) (payload == null ? 0 : payload.length));

        if (payload != null) {
            buffer.put(payload);
        }

        byte[] data = buffer.array();
        // The CRC covers the backing array except its last two bytes. Those are still zero at this
        // point and then receive the CRC, little-endian, at the buffer's current position.
        int crc16 = Crc16.calculate(data, 0, data.length - 2);
        buffer.putShort((short) crc16);

        timber.log.Timber.d("create frame: [%s]", new Object[] { HexUtils.toHexSeparated(buffer.array(), ' ') });
        // flip sets position 0 and limit at the frame end, so the caller can write the buffer as
        // is.
        buffer.flip();
        return buffer;
    }

    /**
     * Consumes one frame from the current position, skipping and discarding any bytes before a
     * 0x68 start byte. If the frame is incomplete, the position goes back to that start byte and
     * null is returned, so the caller can append data and retry. On a CRC mismatch the frame stays
     * consumed and null is returned.
     */
    public static Frame readFrame(ByteBuffer buffer) {
        while (true) {
            // Marking before each read leaves the mark on the start byte once it is found, and
            // every later reset returns there. If the buffer runs out without a start byte, the
            // scanned bytes stay consumed. The buffer must have at least one remaining byte, or
            // the first get throws BufferUnderflowException.
            buffer.mark();

            if (buffer.get() == 0x68) break;
            if (!buffer.hasRemaining()) return null;
        }

        if (!buffer.hasRemaining()) {
            buffer.reset();
            return null;
        }
        byte command = buffer.get();

        if (buffer.remaining() < 2) {
            buffer.reset();
            return null;
        }
        int payloadLength = buffer.getShort() & 0xFFFF;

        // The payload plus two CRC bytes must be present, so a declared length of 10 needs at
        // least 12 bytes after the length field.
        if (buffer.remaining() < payloadLength + 2) {
            buffer.reset();
            return null;
        }
        byte[] payload = new byte[payloadLength];
        buffer.get(payload);
        // Rewinds to the start byte and copies header and payload into one array for the CRC.
        // Afterwards the position sits past the CRC bytes.
        buffer.reset();

        byte[] data = new byte[1 + 1 + 2 + payload.length];
        buffer.get(data);

        byte[] crc16Bytes = new byte[2];
        buffer.get(crc16Bytes);
        // Encodes the computed CRC little-endian so it can be compared byte for byte with the two
        // bytes received.
        byte[] crc16 = ByteBuffer.allocate(2)
                .order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) Crc16.calculate(data))
                .array();

        if (Arrays.equals(crc16, crc16Bytes)) {
            return new Frame(command, payload);
        } else {
            timber.log.Timber.e("Frame CRC16 check error!", new Object[0]);
            return null;
        }
    }

    public static boolean startsWithPrefix(byte[] data) {
        // Copies only the first three bytes; data shorter than three bytes gives false.
        return data.length >= PREFIX.length && Arrays.equals(Arrays.copyOf(data, PREFIX.length), PREFIX);
    }

    /**
     * Needs at least 88 bytes. From 89 bytes on, the extended fields are read as well, which needs
     * 113 bytes in all; anything shorter throws BufferUnderflowException. On the 88-byte path
     * rgbScale, functionFlag, manufactureDate and timer are left unset.
     */
    public static DeviceInfo parseDeviceInfo(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);

        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setStorageCapacity(buffer.getInt());
        deviceInfo.setStorageAvailable(buffer.getInt());
        deviceInfo.setState(buffer.get());
        deviceInfo.setPowerState(buffer.get());

        byte[] macAddress = new byte[6];
        buffer.get(macAddress);
        deviceInfo.setMacAddress(macAddress);

        deviceInfo.setBright(buffer.get());
        deviceInfo.setNetworkType(buffer.get());

        byte[] alias = new byte[11];
        buffer.get(alias);
        // trim drops leading and trailing characters up to U+0020, which includes NUL padding in
        // the fixed-size field.
        deviceInfo.setAlias(new String(alias, Charset.forName("GBK")).trim());

        byte[] apPassword = new byte[9];
        buffer.get(apPassword);
        deviceInfo.setPasswordAp(new String(apPassword, Charset.forName("US-ASCII")).trim());

        byte[] staSsid = new byte[25];
        buffer.get(staSsid);
        deviceInfo.setSsidSta(new String(staSsid, Charset.forName("GBK")).trim());

        byte[] staPassword = new byte[25];
        buffer.get(staPassword);
        deviceInfo.setPasswordSta(new String(staPassword, Charset.forName("US-ASCII")).trim());

        // A record of exactly 88 bytes ends here; the fields it lacks read 0.
        if (!buffer.hasRemaining()) {
            deviceInfo.setAngle(0);
            deviceInfo.setSpecialId(0);
            deviceInfo.setSyncFlag((byte) 0);
            deviceInfo.setSyncId(0);
            deviceInfo.setTimerSwitch((byte) 0);
            return deviceInfo;
        }

        deviceInfo.setAngle(buffer.getShort());

        byte[] rgbScale = new byte[3];
        buffer.get(rgbScale);
        deviceInfo.setRgbScale(rgbScale);

        buffer.get(); // skipped byte

        deviceInfo.setSpecialId(buffer.getShort());

        byte[] functionFlag = new byte[2];
        buffer.get(functionFlag);
        deviceInfo.setFunctionFlag(functionFlag);

        byte[] manufactureDate = new byte[3];
        buffer.get(manufactureDate);
        deviceInfo.setManufactureDate(manufactureDate);

        buffer.get(); // skipped byte
        buffer.get(); // skipped byte

        deviceInfo.setSyncFlag(buffer.get());
        deviceInfo.setSyncId(buffer.getInt());
        deviceInfo.setTimerSwitch(buffer.get());

        byte[] timer = new byte[4];
        buffer.get(timer);
        deviceInfo.setTimer(timer);

        return deviceInfo;
    }

    /**
     * Reads 60-byte records and ignores any trailing partial record, so 130 bytes give two items.
     * The last 23 bytes of each record are read and discarded.
     */
    public static List<PlaylistItem> parsePlaylist(byte[] data) {
        int playlistCount = data.length / 60;

        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        List<PlaylistItem> playlist = new ArrayList<>();

        for (int i = 0; i < playlistCount; i++) {
            PlaylistItem item = new PlaylistItem();

            byte[] name = new byte[21];
            buffer.get(name);
            item.setFileName(new String(name, Charset.forName("GBK")).trim());

            item.setFileType(buffer.get());
            item.setFrameCount(buffer.getShort());
            item.setFrameDuration(buffer.getShort());
            item.setRepeatCount(buffer.get());
            item.setPlayingState(buffer.get());

            byte[] id = new byte[9];
            buffer.get(id);
            item.setId(new String(id, Charset.forName("US-ASCII")).trim());

            byte[] others = new byte[23];
            buffer.get(others);

            playlist.add(item);
        }

        return playlist;
    }

    /**
     * Reads 36-byte records without a frame count, so frameCount stays unset. One byte before the
     * id is skipped. As above, a trailing partial record is ignored.
     */
    public static List<PlaylistItem> parseLegacyPlaylist(byte[] data) {
        int playlistCount = data.length / 36;

        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        List<PlaylistItem> playlist = new ArrayList<>();

        for (int i = 0; i < playlistCount; i++) {
            PlaylistItem item = new PlaylistItem();

            byte[] name = new byte[21];
            buffer.get(name);
            item.setFileName(new String(name, Charset.forName("GBK")).trim());

            item.setFileType(buffer.get());
            item.setFrameDuration(buffer.getShort());
            item.setRepeatCount(buffer.get());
            item.setPlayingState(buffer.get());

            buffer.get(); // skipped byte

            byte[] id = new byte[9];
            buffer.get(id);
            item.setId(new String(id, Charset.forName("US-ASCII")).trim());

            playlist.add(item);
        }

        return playlist;
    }

    /**
     * readFrame passes a signed byte, so commands from 0x80 upward arrive negative: 0x90 becomes
     * -112.
     */
    public static class Frame {

        public int command;
        public byte[] payload;

        public Frame(int command, byte[] payload) {
            this.command = command;
            this.payload = payload;
        }
    }
}
