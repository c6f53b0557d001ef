/*
 * Derives a master secret as the SHA-1 of a, b and the secret joined in that order; swapping a and
 * b gives a different 20-byte result.
 */
package app.net.session.handshake;

import app.core.codec.Checksum;

import java.io.ByteArrayOutputStream;

/**
 * Derives the session's master secret.
 */
public class KeyDerivation {

    /**
     * @return the SHA-1 of a, b and the secret, one after the other
     */
    public byte[] derive(byte[] a, byte[] b, byte[] secret) {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        all.write(a, 0, a.length);
        all.write(b, 0, b.length);
        all.write(secret, 0, secret.length);
        return Checksum.digest(all.toByteArray());
    }
}
