/*
 * Drives a KeySequenceListener with synthetic key events on an AWT Canvas and collects every state
 * its listeners report. The expected value is the hex SHA-1 of the keys' hex codes for a followed
 * by b. Typing those keys and then the trigger reports state 1, and any other sequence reports 2.
 * The tests also cover the reset key, an expected value that is not hex, and a listener with no
 * trigger, which checks the sequence after every key.
 */
package app.keys;

import static org.junit.Assert.assertEquals;

import java.awt.Canvas;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class KeySequenceListenerTest {
    private Canvas component = new Canvas();
    private KeySequenceListener listener = new KeySequenceListener();
    /**
     * Raw Vector of reported states; its toString gives the "[1, 2]" form the asserts compare
     * against.
     */
    private Vector states = new Vector();
    private String expected;

    @Before
    public void setUp() throws Exception {
        component.addKeyListener(listener);
        listener.addListener(event -> states.addElement(event.getState()));
        listener.setTrigger('t');
        listener.setResetKeyChar('r');
        // the checksum of the keys a, b
        byte[] sum = MessageDigest.getInstance("SHA-1").digest(
            (KeySequenceListener.toHex('a') + KeySequenceListener.toHex('b')).getBytes());
        expected = HexFormat.of().formatHex(sum);
        listener.setExpected(expected);
    }

    @Test
    public void triggerChecksTheSequenceTyped() {
        // First round: a, b, then the trigger, which matches (1). Second round: a, c, then the
        // trigger, which does not match (2).
        type("ab");
        type("t");
        type("ac");
        type("t");

        assertEquals("[1, 2]", states.toString());
    }

    @Test
    public void resetKeyClearsAndNonHexTextNeverMatches() {
        // x is typed before the reset key r, so only a and b remain when t triggers the check, and
        // the result is a match.
        type("xrabt");
        assertEquals("[1]", states.toString());

        // Even the correct sequence a, b now reports a mismatch, because this expected text is not
        // hex.
        listener.setExpected("nothex");
        type("abt");
        assertEquals("[1, 2]", states.toString());
    }

    @Test
    public void withoutTriggerEachKeyChecksTheSequence() {
        KeySequenceListener plain = new KeySequenceListener();
        plain.addListener(event -> states.addElement(event.getState()));
        plain.setExpected(expected);
        // The first listener is detached so that its own states do not mix into the list.
        component.removeKeyListener(listener);
        component.addKeyListener(plain);

        type("ab");
        // Without a trigger, the sequence is checked after each key: a alone fails (2), and a then
        // b matches (1).
        assertEquals("[2, 1]", states.toString());
    }

    /* Presses and releases each key; t is the trigger. */
    private void type(String keys) {
        for (int i = 0; i < keys.length(); i++) {
            press(keys.charAt(i));
            release(keys.charAt(i));
        }
    }

    private void press(char ch) {
        KeyListener[] listeners = component.getKeyListeners();
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].keyPressed(event(KeyEvent.KEY_PRESSED, ch));
        }
    }

    private void release(char ch) {
        KeyListener[] listeners = component.getKeyListeners();
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].keyReleased(event(KeyEvent.KEY_RELEASED, ch));
        }
    }

    private KeyEvent event(int id, char ch) {
        // The key code is undefined, so the key char is the only thing that tells which key this
        // is.
        return new KeyEvent(component, id, 0L, 0, KeyEvent.VK_UNDEFINED, ch);
    }
}
