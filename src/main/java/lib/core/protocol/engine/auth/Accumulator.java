/*
 * Collects the bytes of the secrets and the records and, at finish, compares their SHA-1 with the
 * expected digest; isValid stays false until a finish that matches.
 */
package lib.core.protocol.engine.auth;

import app.core.codec.Checksum;
import app.core.util.ByteUtil;

import java.io.ByteArrayOutputStream;

/**
 * A SHA-1 over the secrets given to init and each record, checked against
 * the digest that ends the records.
 */
public class Accumulator {
    private ByteArrayOutputStream digested = new ByteArrayOutputStream();
    private boolean valid = false;

    /**
     * Bytes are digested in the order given, so calling this after add would put the secrets
     * behind the records and change the digest.
     */
    public void init(byte[] secretA, byte[] secretB, byte[] seed) {
        update(secretA);
        update(secretB);
        update(seed);
    }

    public void add(byte[] record) {
        update(record);
    }

    /**
     * Takes the digest that ends the records.
     */
    public void finish(byte[] expected) {
        // The whole buffer is kept and hashed here; calling finish again recomputes over
        // everything so far.
        valid = ByteUtil.arraysEqual(Checksum.digest(digested.toByteArray()), expected);
    }

    public boolean isValid() {
        return valid;
    }

    private void update(byte[] data) {
        digested.write(data, 0, data.length);
    }
}
