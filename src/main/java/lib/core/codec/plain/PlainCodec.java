/*
 * Identity codec: both directions return the very array passed in, not a copy.
 */
package lib.core.codec.plain;

import lib.core.codec.Codec;

/**
 * Leaves the data unchanged.
 */
public class PlainCodec extends Codec {

    public byte[] encode(byte[] data) {
        return data;
    }

    public byte[] decode(byte[] data) {
        return data;
    }
}
