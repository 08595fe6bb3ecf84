/*
 * Checks FrameCodec and BitmapConverter on hand-built little-endian byte records. Frames
 * round-trip and reject bad or short input, device info and both playlist layouts decode at fixed
 * offsets, and a full-size bitmap encodes to one frame.
 */
package app.frame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.dorvevex.holofan.AppTestBase;
import com.dorvevex.holofan.model.DeviceInfo;
import com.dorvevex.holofan.model.PlaylistItem;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class FrameCodecTest extends AppTestBase {

    /**
     * Records are read little-endian, so every test buffer is wrapped in that order before
     * decoding.
     */
    private static ByteBuffer le(byte[] bytes) {
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    @Test
    public void builtFrameReadsBackAndFixedFramesCarryTheirCrc() {
        byte[] payload = {1, 2, 3};
        ByteBuffer built = FrameCodec.buildFrame((byte) 0x35, payload);
        // Three payload bytes plus six bytes of framing give 9. The fixed frames below show the
        // same framing: the command at index 1, the payload from index 4 and two CRC bytes at the
        // end.
        assertEquals(9, built.remaining());

        FrameCodec.Frame frame = FrameCodec.readFrame(built.order(ByteOrder.LITTLE_ENDIAN));
        assertEquals(0x35, frame.command);
        assertArrayEquals(payload, frame.payload);

        for (byte[] fixed : new byte[][] {
                FrameCodec.CMD_HELLO_COMMAND_CHANNEL, FrameCodec.CMD_HELLO_FILE_CHANNEL, FrameCodec.CMD_HEARTBEAT}) {
            // Rebuilding each prebuilt frame from its own command and payload must reproduce it
            // byte for byte, CRC included.
            ByteBuffer rebuilt = FrameCodec.buildFrame(fixed[1],
                    Arrays.copyOfRange(fixed, 4, fixed.length - 2));
            assertArrayEquals(fixed, Arrays.copyOf(rebuilt.array(), rebuilt.limit()));
        }
    }

    @Test
    public void badCrcAndCutOffFramesAreNotTaken() {
        byte[] bad = FrameCodec.CMD_HEARTBEAT.clone();
        // Flipping one bit leaves the stored CRC unmatched.
        bad[5] ^= 1;
        byte[] both = new byte[bad.length + FrameCodec.CMD_HELLO_FILE_CHANNEL.length];
        System.arraycopy(bad, 0, both, 0, bad.length);
        System.arraycopy(FrameCodec.CMD_HELLO_FILE_CHANNEL, 0, both, bad.length, FrameCodec.CMD_HELLO_FILE_CHANNEL.length);
        ByteBuffer buffer = le(both);
        assertNull(FrameCodec.readFrame(buffer));
        // The bad frame is consumed; the next one is read from right after it.
        assertEquals(0x10, FrameCodec.readFrame(buffer).command);

        ByteBuffer cut = le(Arrays.copyOf(FrameCodec.CMD_HELLO_COMMAND_CHANNEL, 5));
        // A frame cut to five bytes also yields null, but unlike the bad frame it is not consumed:
        // the position stays 0.
        assertNull(FrameCodec.readFrame(cut));
        assertEquals(0, cut.position());
    }

    @Test
    public void deviceInfoRecordParses() {
        ByteBuffer record = ByteBuffer.allocate(113).order(ByteOrder.LITTLE_ENDIAN);
        // Offsets 0-3 hold the storage capacity (15 MiB, 15728640), 4-7 a second size, and 8 and 9
        // single bytes. Offsets 10-15 hold the MAC, read out as colon-separated uppercase hex.
        record.putInt(15 * 1024 * 1024).putInt(10 * 1024 * 1024).put((byte) 0).put((byte) 1);
        record.put(new byte[] {(byte) 0xAA, (byte) 0xBB, (byte) 0xCC, 0x00, 0x11, 0x22});
        record.put((byte) 0).put((byte) 1);
        // The alias fills 11 bytes from offset 18 and its zero padding is dropped. The angle is a
        // short at offset 88.
        record.put(Arrays.copyOf("Fan1".getBytes(StandardCharsets.US_ASCII), 11));
        record.position(88);
        record.putShort((short) 100);

        DeviceInfo info = FrameCodec.parseDeviceInfo(record.array());
        assertEquals("AA:BB:CC:00:11:22", info.getMacAddress());
        assertEquals("Fan1", info.getAlias());
        assertEquals(15 * 1024 * 1024, info.getStorageCapacity());
        assertEquals(100, info.getAngle());
    }

    @Test
    public void bothPlaylistFormatsParse() {
        // Two 60-byte records plus 10 trailing bytes, fewer than a record, from which the test
        // expects no third item.
        ByteBuffer current = ByteBuffer.allocate(60 * 2 + 10).order(ByteOrder.LITTLE_ENDIAN);
        current.put(Arrays.copyOf("Demo".getBytes(StandardCharsets.US_ASCII), 21));
        // From offset 21 come type 2, frame count 150, frame duration 66, repeat 3 and state 2,
        // then a nine-byte id at offset 28.
        current.put((byte) 2).putShort((short) 150).putShort((short) 66).put((byte) 3).put((byte) 2);
        current.put(Arrays.copyOf("1A2B3C4D".getBytes(StandardCharsets.US_ASCII), 9));
        current.position(60);
        current.put(Arrays.copyOf("Next".getBytes(StandardCharsets.US_ASCII), 21));
        List<PlaylistItem> items = FrameCodec.parsePlaylist(current.array());
        assertEquals(2, items.size());
        PlaylistItem demo = items.get(0);
        assertEquals("Demo", demo.getFileName());
        assertEquals(3, demo.getRepeatCount());
        assertEquals(2, demo.getPlayingState());
        // 150 × 66 = 9900 ms, shown as "9.9s".
        assertEquals("9.9s", demo.getPlayDurationInSecond().toString());
        assertEquals("Next", items.get(1).getFileName());

        ByteBuffer legacy = ByteBuffer.allocate(36).order(ByteOrder.LITTLE_ENDIAN);
        legacy.put(Arrays.copyOf("Old".getBytes(StandardCharsets.US_ASCII), 21));
        // The older layout has no frame count: type 0, a 5000 ms duration, repeat 1 and state 1,
        // whose hidden bit makes the item invisible.
        legacy.put((byte) 0).putShort((short) 5000).put((byte) 1).put((byte) 1);
        List<PlaylistItem> old = FrameCodec.parseLegacyPlaylist(legacy.array());
        assertEquals(1, old.size());
        assertEquals("Old", old.get(0).getFileName());
        assertFalse(old.get(0).isVisible());
        assertEquals("5.0s", old.get(0).getPlayDurationInSecondLegacy().toString());
    }

    @Test
    public void bitmapBecomesOneFanFrame() {
        Bitmap bitmap = Bitmap.createBitmap(672, 672, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        byte[] frame = BitmapConverter.encode(bitmap);
        // 451584 is 672 × 672, and an all-red input must give at least one nonzero byte.
        assertEquals(451584, frame.length);
        boolean lit = false;
        for (byte b : frame) lit |= b != 0;
        assertTrue(lit);
    }
}
