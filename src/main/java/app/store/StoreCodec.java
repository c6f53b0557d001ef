/*
 * A KeyCodec for stored records: XOR with the given key, repeated, in both directions.
 */
package app.store;

import lib.core.codec.key.KeyCodec;

/**
 * The codec of stored records: the bytes keyed by the given key.
 */
public class StoreCodec extends KeyCodec {

    public StoreCodec(byte[] key) {
        super(key);
    }
}
