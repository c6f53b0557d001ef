/*
 * A KeyCodec keyed by the given secret: XOR with that secret, repeated, in both directions.
 */
package app.net.client.session.stream;

import lib.core.codec.key.KeyCodec;

/**
 * The session's key stream: the bytes keyed by a secret.
 */
public class ByteStream extends KeyCodec {

    public ByteStream(byte[] secret) {
        super(secret);
    }
}
