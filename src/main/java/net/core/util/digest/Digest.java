/*
 * Running CRC-32 over all the bytes given.
 */
package net.core.util.digest;

import java.util.zip.CRC32;

/**
 * A CRC-32 over the bytes given.
 */
public class Digest {
    private CRC32 crc = new CRC32();

    public void update(byte[] data) {
        crc.update(data, 0, data.length);
    }

    /**
     * @return the CRC-32 of all bytes given
     */
    public int finish() {
        // getValue fits in 32 bits; the int cast keeps them, so results of 2^31 and up come out
        // negative.
        return (int) crc.getValue();
    }
}
