/*
 * Computes SHA-1 digests of byte arrays, as the key derivation and the record check use them; each
 * call gets its own MessageDigest, so no state is shared between calls.
 */
package app.core.codec;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 checksums.
 */
public class Checksum {

    /**
     * Computes the SHA-1 digest of the bytes.
     * @param data the bytes to digest
     * @return the 20 byte digest
     */
    public static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(data);
        } catch (NoSuchAlgorithmException e) {
            // every Java platform has SHA-1
            throw new IllegalStateException(e.toString());
        }
    }
}
