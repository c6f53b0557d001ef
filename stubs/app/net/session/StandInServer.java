/*
 * Stand-in for the session's server, for the tests and the example: it
 * speaks the server's half of the protocol in memory. It is not a real
 * server and serves nobody else.
 */
package app.net.session;

import app.core.codec.Checksum;
import app.core.util.ByteUtil;
import app.exchange.wrapper.KeyExchangeWrapper;
import app.net.client.session.stream.ByteStream;
import app.net.session.handshake.HandshakeMessages;
import app.net.session.handshake.KeyDerivation;
import app.net.session.handshake.SessionKeys;

import lib.core.codec.Codec;
import lib.core.protocol.engine.ProtocolEngine;
import lib.core.protocol.engine.ProtocolException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.math.BigInteger;
import java.security.SecureRandom;

public class StandInServer extends ProtocolEngine {

    private SessionKeys keys;
    private byte[] greeting;
    private byte[][] records;

    private int state = 0;
    private KeyExchangeWrapper exchange;
    private Codec stream;

    public StandInServer(SessionKeys k, byte[] greetingData, byte[][] recordData) {
        keys = k;
        greeting = greetingData;
        records = recordData;
    }

    protected int tick() {
        return 0;
    }

    public synchronized void step(int size) throws ProtocolException {
        try {
            serve();
        } catch (ProtocolException e) {
            throw e;
        } catch (Exception e) {
            setFinished(true);
            throw new ProtocolException(e.toString(), e);
        }
    }

    /**
     * The greeting and the records go out in different outputs.
     */
    public byte[] output(int size) throws ProtocolException {
        byte[] data = super.output(size);
        if (state == 3 && data.length > 0) {
            state = 4;
        }
        return data;
    }

    private void serve() throws Exception {
        switch (state) {
        // the opening message: send g, p and the public value
        case 0:
            byte[] initial = HandshakeMessages.INITIAL;
            if (available() < initial.length) {
                return;
            }
            if (!ByteUtil.arraysEqual(read(initial.length), initial)) {
                setFinished(true);
                return;
            }
            byte[] g = BigInteger.valueOf(2).toByteArray();
            byte[] p = BigInteger.probablePrime(512, new SecureRandom()).toByteArray();
            exchange = new KeyExchangeWrapper(g, p);
            writeValue(g);
            writeValue(p);
            writeValue(exchange.getPublicKey());
            state = 1;
            return;
        // the client's public value and its proof of secret A: send the keyed end frame
        case 1:
            if (!hasInput()) {
                return;
            }
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(readInput()));
            byte[] value = new byte[in.readInt()];
            in.readFully(value);
            byte[] proof = new byte[in.available()];
            in.readFully(proof);
            exchange.computeSecret(value);
            byte[] secret = exchange.getSecret();
            if (!ByteUtil.arraysEqual(new ByteStream(secret).decode(proof), keys.getSecretA())) {
                setFinished(true);
                return;
            }
            KeyDerivation derivation = new KeyDerivation();
            stream = new ByteStream(derivation.derive(keys.getSecretA(), keys.getSecretB(), secret));
            // SHA-1 over secret A, secret B and the seed, as the client's accumulator has it
            writeFrame(1, derivation.derive(keys.getSecretA(), keys.getSecretB(), keys.getSeed()));
            state = 2;
            return;
        // the client's receipt: send the plain greeting
        case 2:
            if (!hasInput()) {
                return;
            }
            readInput();
            write(greeting);
            state = 3;
            return;
        // the greeting was taken: send the records and their end frame
        case 4:
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (int i = 0; i < records.length; i++) {
                writeFrame(0, records[i]);
                all.write(records[i]);
            }
            writeFrame(1, Checksum.digest(all.toByteArray()));
            setFinished(true);
            setSuccess(true);
            state = 5;
        }
    }

    private void writeValue(byte[] value) {
        write(ByteUtil.toBytes(value.length));
        write(value);
    }

    private void writeFrame(int type, byte[] payload) throws Exception {
        write(new byte[] { (byte) type });
        writeValue(stream.encode(payload));
    }
}
