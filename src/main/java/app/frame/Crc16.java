/*
 * Computes a 16-bit CRC bit by bit over a byte range; the one-argument overload covers the whole
 * array.
 */
package app.frame;

/**
 * CRC-16/MODBUS: reflected polynomial 0xA001, initial value 0xFFFF, no final XOR.
 */
public class Crc16 {

    public static int calculate(byte[] data) {
        return calculate(data, 0, data.length);
    }

    public static int calculate(byte[] data, int off, int len) {
        int crc = 0xFFFF;
        for (int i = off; i < off + len; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                // Shifts right one bit per round and folds in 0xA001 when the dropped low bit was
                // set.
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }
}
