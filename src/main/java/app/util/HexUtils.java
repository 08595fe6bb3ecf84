/*
 * Converts byte arrays to uppercase hexadecimal text, either packed or with one separator
 * character between bytes, and packs an int or a long into a byte array through ByteBuffer, whose
 * default order puts the most significant byte first. Null or empty input gives an empty string.
 */
package app.util;

import java.nio.ByteBuffer;

public class HexUtils {
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String toHex(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        
        char[] hexChars = new char[bytes.length * 2];
        
        for (int i = 0; i < bytes.length; i++) {
            // Masking turns a negative byte into 128..255, so both nibble indexes stay in 0..15;
            // byte -1 becomes 255 and then "FF".
            int v = bytes[i] & 0xFF;
            hexChars[i * 2] = HEX_DIGITS[v >>> 4];
            hexChars[i * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        
        return new String(hexChars);
    }

    public static String toHexSeparated(byte[] bytes, char separator) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }

        // Each byte takes three chars and the final separator is cut off when the string is built,
        // so {0x0A, 0xFF} with ':' gives "0A:FF".
        char[] hexChars = new char[bytes.length * 3];

        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            hexChars[i * 3] = HEX_DIGITS[v >>> 4];
            hexChars[i * 3 + 1] = HEX_DIGITS[v & 0x0F];
            hexChars[i * 3 + 2] = separator;
        }

        return new String(hexChars,0, hexChars.length - 1);
    }

    public static byte[] intToBytes(int value) {
        return ByteBuffer.allocate(Integer.BYTES).putInt(value).array();
    }

    public static byte[] longToBytes(long value) {
        return ByteBuffer.allocate(Long.BYTES).putLong(0, value).array();
    }
}
