/*
 * Runs the client side of a handshake as a state machine. It writes an initial message, runs a key
 * exchange, sends secretA encoded under the exchange result, and derives a master secret from both
 * secrets and that result. It then feeds further input to a RecordReader built over an
 * Accumulator. Success needs the reader to finish and the accumulator to report valid data, while
 * each failure sets finished, clears success and moves to state 9, which no case handles. Because
 * cases fall through, one step advances as far as the available input allows.
 */
package app.net.session.handshake;

import app.net.client.session.stream.ByteStream;

import app.util.logging.Logging;

import lib.core.codec.Codec;
import lib.core.codec.CodecException;
import lib.core.log.Logger;
import lib.core.protocol.engine.ProtocolEngine;
import lib.core.protocol.engine.ProtocolException;
import lib.core.protocol.engine.RecordReader;
import lib.core.protocol.engine.auth.Accumulator;
import lib.core.protocol.engine.exchange.KeyExchange;

public class ClientHandshake extends ProtocolEngine {

    /**
     * Shared by all instances and created by the first constructor that runs.
     */
    private static Logger log;
    
    private int state;
    
    private SessionKeys keys;
    
    private KeyExchange exchange;
    
    private byte[] secretA;
    
    private byte[] secretB;
    
    private boolean initialized = true;
    
    private Accumulator accumulator;
    
    private byte[] masterSecret;
    
    private RecordReader reader;
    
    private Codec stream;
    
    private boolean finished;
    
    public ClientHandshake() {
        if (log == null) {
            log = Logging.getInstance().getFactory().getLogger(getClass().getName());
        }
        // Starting at 1 means the first step writes the initial message without a separate start
        // call.
        state = 1;
        accumulator = new Accumulator();
    }
    
    /**
     * Initializes protocol secrets.
     * @param k session keys
     */
    public void init(SessionKeys k) {
        // k must not be null. The accumulator is seeded with the same two secrets that case 5
        // later uses for derivation.
        keys = k;
        secretA = k.getSecretA();
        secretB = k.getSecretB();
        byte[] seed = k.getSeed();
        accumulator.init(secretA, secretB, seed);
    }
    
    public byte[] getMasterSecret() {
        return masterSecret;
    }
    
    /**
     * Always steps with size 0 and reports no pending output.
     */
    protected int tick() throws ProtocolException {
        step(0);
        return 0;
    }
    
    /**
     * Handshake state machine.
     */
    public synchronized void step(int size) throws ProtocolException {
        switch (state) {
        // initialize
        case 1:
            write(HandshakeMessages.INITIAL);
            // INITIAL is written once; later calls resume the switch at state 3 or beyond.
            state = 2;
        // create key exchange
        case 2:
            exchange = new KeyExchange();
            state = 3;
        // process exchange
        case 3:
            if (!exchange.isFinished()) {
                if (hasInput()) {
                    byte[] inData = readInput();
                    exchange.input(inData);
                }
                byte[] outData = exchange.output(exchange.pendingOutput());
                if (outData.length > 0) {
                    write(outData);
                    flush();
                }
            }
            // break ends the switch and therefore the call, which keeps state 3 until the exchange
            // finishes.
            if (!exchange.isFinished()) {
                break;
            }
            if (!exchange.isSuccess()) {
                log.error(strings[0]);
                setFinished(true);
                setSuccess(false);
                state = 9;
                break;
            }
            state = 4;
        // process authentication
        case 4:
            // Waits here until init has supplied secretA.
            if (secretA == null) {
                break;
            }
            try {
                // On a codec failure the handshake is marked failed before the exception is
                // rethrown, so callers see both the exception and the flags.
                byte[] buffer = new ByteStream(exchange.getMasterSecret()).encode(secretA);
                write(buffer);
                flush();
                state = 5;
            } catch (CodecException e) {
                setFinished(true);
                setSuccess(false);
                state = 9;
                throw new ProtocolException(e.toString(), e);
            }
        // derive master secret
        case 5:
            // ProtocolSession reads this value through getMasterSecret once the handshake reports
            // success.
            masterSecret = new KeyDerivation().derive(secretA, secretB,
                    exchange.getMasterSecret());
            // initialize key stream
            stream = new ByteStream(masterSecret);
            reader = new RecordReader(accumulator, stream);
            finished = false;
            state = 6;
        // validate messages
        case 6:
            if (!reader.isFinished()) {
                if (available() > 0) {
                    byte[] inData = read(available());
                    try {
                        // A reader input error ends the handshake as failed without throwing to
                        // the caller.
                        reader.input(inData);
                    } catch (ProtocolException e) {
                        setFinished(true);
                        setSuccess(false);
                        state = 9;
                        break;
                    }
                }
                // All pending reader output is written on each call, whereas ProtocolSession asks
                // its reader only for a size given by the caller.
                byte[] outData = reader.output(reader.outputSize());
                if (outData.length > 0) {
                    write(outData);
                }
            }
            if (reader.isFinished()) {
                // Only the accumulator's validity decides the outcome once the reader has
                // finished.
                if (accumulator.isValid()) {
                    // end successfully
                    log.info(strings[1]);
                    setFinished(true);
                    setSuccess(true);
                    state = 9;
                } else {
                    log.error(strings[2]);
                    setFinished(true);
                    setSuccess(false);
                    state = 9;
                }
            }
        }
    }
    
    private static String[] strings;

    static {
        strings = new String[] { decode(""), decode(""), decode("") };
    }
    
    /* XOR with a five character repeating key. */
    private static String decode(String s) {
        // Uses the same XOR scheme with its own keys; for example, i = 3 selects 112.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
