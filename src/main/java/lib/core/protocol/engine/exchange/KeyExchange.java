/*
 * Client side of a key exchange run as a ProtocolEngine. One step takes the server's three
 * length-prefixed values and lets KeyExchangeWrapper compute the secret. It writes back its own
 * public value with the same prefix and ends. Success depends only on whether the wrapper can hand
 * out the secret.
 */
package lib.core.protocol.engine.exchange;

import app.core.util.ByteUtil;
import app.exchange.wrapper.KeyExchangeWrapper;
import app.exchange.wrapper.SecretUnavailableException;

import lib.core.protocol.engine.ProtocolEngine;
import lib.core.protocol.engine.ProtocolException;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * The client's half of the key exchange: reads the server's g, p and public
 * value, each a 4 byte length and its bytes, and answers with its own public
 * value the same way.
 */
public class KeyExchange extends ProtocolEngine {

    private byte[] masterSecret;

    /**
     * step ignores the size, so tick always gives 0.
     */
    protected int tick() {
        return 0;
    }

    public synchronized void step(int size) throws ProtocolException {
        if (isFinished() || !hasInput()) {
            return;
        }
        // Takes all received bytes at once, so g, p and the public value must already be complete;
        // a short value ends in ProtocolException.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(readInput()));
        KeyExchangeWrapper wrapper;
        try {
            byte[] g = readValue(in);
            byte[] p = readValue(in);
            byte[] y = readValue(in);
            wrapper = new KeyExchangeWrapper(g, p);
            wrapper.computeSecret(y);
        } catch (IOException e) {
            throw new ProtocolException(e.toString(), e);
        }
        byte[] own = wrapper.getPublicKey();
        write(ByteUtil.toBytes(own.length));
        write(own);
        flush();
        // Finished is set before the secret is fetched, so a missing secret still ends the
        // exchange with the reply already written.
        setFinished(true);
        try {
            masterSecret = wrapper.getSecret();
            setSuccess(true);
        } catch (SecretUnavailableException e) {
            // masterSecret then stays null.
            setSuccess(false);
        }
    }

    /**
     * @return the shared secret, null when there is none
     */
    public byte[] getMasterSecret() {
        return masterSecret;
    }

    private static byte[] readValue(DataInputStream in) throws IOException {
        int length = in.readInt();
        // Checking against available before allocating turns a negative or overlong length into
        // EOFException instead of a short read.
        if (length < 0 || length > in.available()) {
            throw new EOFException();
        }
        byte[] value = new byte[length];
        in.readFully(value);
        return value;
    }
}
