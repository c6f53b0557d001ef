/*
 * Runs a client ProtocolSession against StandInServer in memory and records status, data and sink
 * events in the order heard. With matching keys the client hears a successful status, then the
 * plain greeting, then both records. With a different secret B the server's keyed end frame does
 * not validate, and only a failed status is heard. A third test gives a bare KeyExchange a server
 * opening whose public value equals p, and expects it to finish without success.
 */
package app.net.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.core.util.ByteUtil;
import app.net.session.handshake.SessionKeys;

import lib.core.protocol.engine.exchange.KeyExchange;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.Vector;

import org.junit.Test;

public class ProtocolSessionTest {
    /**
     * The server side always uses these keys; test cases vary only the client keys passed to run.
     */
    private static final SessionKeys KEYS = new SessionKeys("A".getBytes(), "B".getBytes(), "seed".getBytes());

    private Vector heard = new Vector();

    @Test
    public void sessionSucceeds() throws Exception {
        ProtocolSession session = run(KEYS);

        assertTrue(session.isFinished());
        assertTrue(session.isSuccess());
        assertEquals("[status true, data hello, record one, record two]", heard.toString());
    }

    @Test
    public void differentSecretBFailsTheValidation() throws Exception {
        ProtocolSession session = run(new SessionKeys("A".getBytes(), "other".getBytes(), "seed".getBytes()));

        assertTrue(session.isFinished());
        assertFalse(session.isSuccess());
        assertEquals("[status false]", heard.toString());
    }

    @Test
    public void keyExchangeWithServerValueOutOfRangeFails() throws Exception {
        BigInteger p = BigInteger.probablePrime(512, new java.util.Random(5));
        ByteArrayOutputStream server = new ByteArrayOutputStream();
        // The opening carries g, p and a public value equal to p, each preceded by its length as
        // ByteUtil.toBytes encodes it.
        byte[][] values = { BigInteger.valueOf(2).toByteArray(), p.toByteArray(), p.toByteArray() };
        for (int i = 0; i < values.length; i++) {
            server.write(ByteUtil.toBytes(values[i].length));
            server.write(values[i]);
        }
        KeyExchange exchange = new KeyExchange();

        exchange.input(server.toByteArray());

        assertTrue(exchange.isFinished());
        assertFalse(exchange.isSuccess());
    }

    /* Runs a session with the client's keys against the stand-in server. */
    private ProtocolSession run(SessionKeys clientKeys) throws Exception {
        StandInServer server = new StandInServer(KEYS, "hello".getBytes(),
            new byte[][] { "one".getBytes(), "two".getBytes() });
        ProtocolSession session = new ProtocolSession();
        session.setKeys(clientKeys);
        session.setSink(record -> heard.addElement("record " + new String(record)));
        session.addStatusListener(event -> heard.addElement("status " + event.isSuccess()));
        session.addDataListener(event -> heard.addElement("data " + new String(event.getData())));
        session.start();

        // This loop runs at most ten rounds. In each round the client's pending output goes to the
        // server, then the server's reply comes back. A stalled exchange therefore ends the loop
        // instead of hanging the test.
        for (int i = 0; i < 10 && !session.isFinished(); i++) {
            server.input(session.output(session.pendingOutput()));
            session.input(server.output(server.pendingOutput()));
        }
        return session;
    }
}
