/*
 * Keyless, reversible scrambling in which each output byte depends on all the bytes before it.
 */
package lib.core.codec.cipher;

import lib.core.codec.Codec;

/**
 * Keyless scrambling: each byte is XORed with the encoded byte before it.
 */
public class CipherCodec extends Codec {

    public byte[] encode(byte[] data) {
        byte[] out = new byte[data.length];
        byte previous = 0;
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ previous);
            // Chains on the output byte: {1, 2, 3} encodes to {1, 3, 0}.
            previous = out[i];
        }
        return out;
    }

    public byte[] decode(byte[] data) {
        byte[] out = new byte[data.length];
        byte previous = 0;
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ previous);
            // Chains on the input byte, which is the earlier output, so {1, 3, 0} decodes back to
            // {1, 2, 3}.
            previous = data[i];
        }
        return out;
    }
}
