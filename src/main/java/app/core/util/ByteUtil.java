/*
 * Small byte helpers: array comparison, reading a stream to its end, and big-endian conversion
 * between an int and four bytes.
 */
package app.core.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Byte array helpers.
 */
public class ByteUtil {

    /**
     * Compares two arrays, either may be null.
     * @return true if both hold the same bytes
     */
    public static boolean arraysEqual(byte[] a, byte[] b) {
        // True also when both are null; false when only one is.
        return Arrays.equals(a, b);
    }

    /**
     * Reads the stream to its end.
     * @param in the stream
     * @return all bytes read
     */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int read;
        // Loops until read returns -1; the stream is left open for the caller.
        while ((read = in.read(buf)) >= 0) {
            out.write(buf, 0, read);
        }
        return out.toByteArray();
    }

    /**
     * Reads an int from 4 bytes, big-endian.
     */
    public static int toInt(byte[] data) {
        // Masking with 0xFF stops a negative byte from filling the high bits; {0, 0, 1, 2} gives
        // 258. Needs at least four bytes and reads only the first four.
        return ((data[0] & 0xFF) << 24) | ((data[1] & 0xFF) << 16)
            | ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
    }

    /**
     * Writes an int as 4 bytes, big-endian.
     */
    public static byte[] toBytes(int value) {
        // Each cast keeps the low eight bits of the shifted value, so 258 gives {0, 0, 1, 2}, the
        // reverse of toInt.
        return new byte[] {
            (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value
        };
    }
}
