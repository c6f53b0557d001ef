/*
 * Bounds-checked copy of a byte range into a new array.
 */
package lib.core.util;

/**
 * Byte array ranges.
 */
public class ByteArrays {

    /**
     * Copies length bytes from the offset.
     * @throws ByteArrayException when the range is outside the array
     */
    public static byte[] subArray(byte[] data, int offset, int length) throws ByteArrayException {
        // Written as offset > data.length - length so no sum can overflow; offset 2, length 3 on 4
        // bytes fails since 2 > 1.
        if (offset < 0 || length < 0 || offset > data.length - length) {
            throw new ByteArrayException(offset + "+" + length + ">" + data.length);
        }
        byte[] out = new byte[length];
        System.arraycopy(data, offset, out, 0, length);
        return out;
    }
}
