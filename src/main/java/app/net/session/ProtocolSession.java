/*
 * Drives a client session from the key handshake to record delivery, as a state machine advanced
 * by step and tick. State 0 waits for start. States 1 and 2 run a ClientHandshake over this
 * engine's own input and output, state 3 hands the first received chunk to the data listeners, and
 * state 4 waits for a sink and then builds a RecordReader keyed by the handshake's master secret.
 * State 5 streams data through that reader, and state 6 is the end. Cases have no break, so one
 * call advances through as many states as it can and returns wherever it must wait for keys, input
 * or a sink.
 */
package app.net.session;

import app.net.client.status.StatusEvent;
import app.net.client.status.StatusListener;
import app.net.client.session.stream.ByteStream;
import app.net.client.session.record.RecordBuffer;
import app.net.client.session.record.Sink;

import app.net.secure.DataEvent;
import app.net.secure.DataListener;
import app.net.session.handshake.ClientHandshake;
import app.net.session.handshake.SessionKeys;

import app.util.logging.Logging;

import lib.core.codec.Codec;
import lib.core.log.Logger;
import lib.core.protocol.engine.ProtocolEngine;
import lib.core.protocol.engine.ProtocolException;
import lib.core.protocol.engine.RecordReader;

import java.util.Vector;

public class ProtocolSession extends ProtocolEngine {

    /**
     * Shared by all instances and created by the first constructor that runs.
     */
    private static Logger log;
    
    /**
     * Holds 0 before start and 6 at the end; the switch has no case for either, so step does
     * nothing in those states.
     */
    private int state;
    
    /* Keys needed for a key exchange. */
    private SessionKeys keys;
    
    /* New instance of a client handshake object. */
    private ClientHandshake handshake;
    
    /* Record buffer fed to the reader. */
    private RecordBuffer buffer;
    
    /* New instance of a record reader. */
    private RecordReader reader;
    
    /* Stream coder, will be initialized. */
    private Codec stream;
    
    /* Status and data listeners and the record sink. */
    private Vector statusListeners;
    private Vector dataListeners;
    private Sink sink;
    
    public ProtocolSession() {
        if (log == null) {
            log = Logging.getInstance().getFactory().getLogger(getClass().getName());
        }
        state = 0;
        handshake = new ClientHandshake();
        buffer = new RecordBuffer();
        statusListeners = new Vector();
        dataListeners = new Vector();
    }
    
    public void setKeys(SessionKeys k) {
        keys = k;
    }
    
    public void setSink(Sink s) {
        this.sink = s;
    }
    
    /**
     * Only leaves state 0, so a repeated call, or a call after the session has ended, has no
     * effect.
     */
    public void start() {
        if (state == 0) {
            state = 1;
        }
    }
    
    /**
     * Before state 5, each tick steps with size 0. In state 5 it only reports the reader's pending
     * output size, so output is produced only when step is called with a positive size.
     */
    protected int tick() throws ProtocolException {
        if (state != 5) {
            step(0);
        } else {
            return reader.outputSize();
        }
        return 0;
    }
    
    /**
     * Protocol session state machine.
     */
    public synchronized void step(int size) throws ProtocolException {
        switch (state) {
        // start handshake
        case 1:
            // Until setKeys supplies keys, each call returns here and stays in state 1.
            if (keys == null) {
                return;
            }
            handshake.init(keys);
            state = 2;
        // process handshake
        case 2:
            if (!handshake.isFinished()) {
                try {
                    // pendingOutput sizes the request to the handshake, and an empty result is not
                    // written or flushed.
                    if (hasInput()) {
                        byte[] inData = readInput();
                        handshake.input(inData);
                    }
                    byte[] outData = handshake.output(handshake.pendingOutput());
                    if (outData.length > 0) {
                        write(outData);
                        flush();
                    }
                } catch (ProtocolException e) {
                    log.error(strings[1], e);
                    setFinished(true);
                    setSuccess(false);
                    // Moving to state 6 stops later calls from retrying a failed handshake.
                    state = 6;
                    return;
                }
            }
            if (!handshake.isFinished()) {
                return;
            }
            if (!handshake.isSuccess()) {
                // Status listeners get false here or true below, at most once per session.
                notifyStatus(new StatusEvent(this, false));
                setFinished(true);
                setSuccess(false);
                state = 6;
                return;
            }
            notifyStatus(new StatusEvent(this, true));
            // handshake complete
            byte[] master = handshake.getMasterSecret();
            // key stream will be initialized
            stream = new ByteStream(master);
            // The master secret is read only after the handshake reports success, and
            // ClientHandshake sets success only after deriving it.
            state = 3;
        // hand incoming data to the data listeners
        case 3:
            if (!hasInput()) {
                return;
            }
            // Only this first chunk after the handshake reaches the data listeners; later bytes go
            // through the record reader in state 5.
            byte[] inData = readInput();
            notifyData(new DataEvent(this, inData));
            state = 4;
        // initialize decoder
        case 4:
            // If no sink has been set yet, a later setSink lets a later step resume from here.
            if (sink == null) {
                return;
            }
            buffer.setSink(sink);
            reader = new RecordReader(buffer, stream);
            state = 5;
        // process decoder
        case 5:
            if (!reader.isFinished()) {
                // All currently available bytes are fed to the reader. With size 0, as passed by
                // tick, nothing is written out.
                if (available() > 0) {
                    byte[] received = read(available());
                    reader.input(received);
                }
                if (size > 0) {
                    byte[] outData = reader.output(size);
                    if (outData.length > 0) {
                        write(outData);
                    }
                }
            }
            if (reader.isFinished()) {
                // A finished reader is not enough on its own, since buffer validity decides
                // success. Either outcome ends in state 6.
                if (buffer.isValid()) {
                    // end successfully
                    setFinished(true);
                    setSuccess(true);
                    state = 6;
                } else {
                    log.error(strings[0]);
                    setFinished(true);
                    setSuccess(false);
                    state = 6;
                }
            }
        }
    }
    
    /**
     * Adds a data listener unless it is already registered.
     * @param l data listener
     */
    public void addDataListener(DataListener l) {
        // contains compares with equals, so a listener equal to one already registered is ignored.
        if (dataListeners.contains(l)) {
            return;
        }
        dataListeners.addElement(l);
    }
    
    private void notifyData(DataEvent e) {
        // Listeners run on the thread calling step, while that thread holds the session's lock.
        // The Vector is locked during the loop, so concurrent adds wait until notification ends.
        if (dataListeners.size() == 0) {
            return;
        }
        synchronized (dataListeners) {
            for (int i = 0; i < dataListeners.size(); i++) {
                ((DataListener) dataListeners.elementAt(i)).dataReceived(e);
            }
        }
    }
    
    public void addStatusListener(StatusListener l) {
        if (statusListeners.contains(l)) {
            return;
        }
        statusListeners.addElement(l);
    }
    
    private void notifyStatus(StatusEvent e) {
        if (statusListeners.size() == 0) {
            return;
        }
        synchronized (statusListeners) {
            for (int i = 0; i < statusListeners.size(); i++) {
                ((StatusListener) statusListeners.elementAt(i)).statusChanged(e);
            }
        }
    }
 
    private static String[] strings;
    
    static {
        strings = new String[] { decode(""), decode("") };
    }
        
    /* XOR with a five character repeating key. */
    private static String decode(String s) {
        // Uses the same XOR scheme with its own keys; for example, i = 4 selects 120.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 120;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
