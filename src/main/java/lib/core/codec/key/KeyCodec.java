/*
 * Repeating-key XOR; XOR twice with the same byte restores it, so decode is just encode.
 */
package lib.core.codec.key;

import lib.core.codec.Codec;
import lib.core.codec.CodecException;

/**
 * XORs the data with the key, repeated. A null or empty key leaves the data
 * unchanged.
 */
public class KeyCodec extends Codec {
    private byte[] key;

    public KeyCodec(byte[] aKey) {
        key = aKey;
    }

    public byte[] encode(byte[] data) throws CodecException {
        if (key == null || key.length == 0) {
            return data;
        }
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // The key cycles by index: with a 2-byte key, data byte 3 uses key[1].
            out[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return out;
    }

    public byte[] decode(byte[] data) throws CodecException {
        return encode(data);
    }
}
