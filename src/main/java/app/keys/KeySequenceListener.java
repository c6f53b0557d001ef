package app.keys;

import app.core.codec.Checksum;
import app.core.codec.text.TextEncoder;
import app.core.util.ByteUtil;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

/**
 * A KeyListener that watches for a sequence of keys to produce matching input.
 */
public class KeySequenceListener implements KeyListener {
    // Hex digits used for conversions.
    private static final char[] hexDigits = {
        '0', '1', '2', '3',
        '4', '5', '6', '7',
        '8', '9', 'a', 'b',
        'c', 'd', 'e', 'f'
    };


    // The list of pressed keys.
    private Vector sequence = new Vector();

    // The expected bytes that will match the sequence.
    private byte[] expected = null;

    // The key that must be held in order to watch the sequence.
    private Object triggerKey;
    private boolean hasTrigger;
    private boolean armed;


    // The observers of this object.
    private Vector listeners = new Vector();

    // The key that resets the sequence.
    private Object resetKey;
    private static final String defaultKey;
    static {
        char[] cs = "".toCharArray();
        int[] mask = {92, 24, 81, 35, 92};
        for (int i = 0; i < cs.length; i++) {
            cs[i] = (char) (cs[i] ^ mask[i % 5]);
        }
        defaultKey = new String(cs).intern();
    }


    /** Creates a new KeySequenceListener. */
    public KeySequenceListener() {
        hasTrigger = false;
        armed = false;

        resetKey = defaultKey;
    }


    /**
     * Specifies the key to hold while pressing the sequence.
     * @param key the key (can be an integer or a java.lang.String)
     * @see #setTrigger(char)
     */
    public void setTriggerKey(Object key) {
        if (key == null) { return; }

        hasTrigger = true;
        triggerKey = key;
    }


    /**
     * Sets the trigger key.
     * @param ch the character
     */
    public void setTrigger(char ch) {
        setTriggerKey(toHex(ch));
    }


    /**
     * Sets the expected byte sequence (matching the pressed key sequence).
     * This is in the form of a checksum.
     * @param text the text form of the expected checksum
     */
    public void setExpected(String text) {
        if (text == null) { text = ""; }

        // Obtain the checksum
        try { expected = TextEncoder.encode(text); }
        catch (Exception e) { expected = new byte[1]; }
    }


    /**
     * Sets the reset key, when this is pressed, the sequence is reset.
     * @param key the virtual key (Integer) or real key (String)
     */
    public void setResetKey(Object key) {
        if (key != null) {
            resetKey = key;
        } else {
            resetKey = defaultKey;
        }
    }


    /**
     * Sets the reset key, when this is pressed, the sequence is reset.
     * @param ch the character
     */
    public void setResetKeyChar(char ch) { setResetKey(toHex(ch)); }


    /***************************************************************************
     * Key Listener
     **************************************************************************/
    /* (non-Javadoc)
     * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
     */
    public void keyPressed(KeyEvent key) {
        Object code = keyToken(key);

        // Check if this is the trigger key
        if (hasTrigger && (code.equals(triggerKey))) {
            armed = true;
        }


        // Check if the sequence should be reset.
        if (code.equals(resetKey)) { sequence.removeAllElements(); }


        // Add to the sequence.
        if ((!code.equals(resetKey))
            &&
            ((hasTrigger && (!code.equals(triggerKey)))
            ||
            (!hasTrigger)))
        { sequence.addElement(code); }


        if (armed || !hasTrigger) { fireMatch(); }
    }

    /* (non-Javadoc)
     * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
     */
    public void keyReleased(KeyEvent key) {
        Object code = keyToken(key);

        if (code.equals(triggerKey)) { armed = false; }
    }
    /* (non-Javadoc)
     * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
     */
    public void keyTyped(KeyEvent key) { }


    /**
     * Fires a notification to all observers that the sequence matches.
     */
    private void fireMatch() {
        SequenceEvent event = null;

        // State 1 marks a match, state 2 a mismatch.
        if (matchesSequence()) {
            event = new SequenceEvent(this, 1);
        } else {
            event = new SequenceEvent(this, 2);
        }

        // Notify observers.
        for (int i=0; i<listeners.size(); i++) {
            ((SequenceListener)listeners.elementAt(i)).
                onSequence(event);
        }
    }

    /**
     * Determines if the sequence the current sequence of pressed keys
     * matches the expected key sequence. This is comparing checksums.
     * @return sequence matches the expected
     */
    private boolean matchesSequence() {
        final int size = sequence.size();
        StringBuffer buf = new StringBuffer();


        // Can not modify when trigger is not held down.
        if ((hasTrigger && armed)
            ||
            (!hasTrigger))
        {
            // Construct the sequence checksum.
            for (int i=0; i<size; i++) { buf.append(sequence.elementAt(i).toString()); }

            boolean match = ByteUtil.arraysEqual(Checksum.digest(buf.toString().getBytes()), expected);

            if (match) {
                // Clear the values once it matches.
                sequence.removeAllElements();
            }

            return match;
        }

        return false;
    }


    /**
     * Adds an observer to this listener for detection of sequence matches.
     * @param listener the observer for key sequence matches
     */
    public void addListener(SequenceListener listener) { listeners.addElement(listener); }


    /* **************************************************************************
     *                                    Util
     * **************************************************************************/
    /**
     * Converts a character to a 4-digit hexedecimal string.
     *
     * @param ch the character to represent
     * @return the hexedecimal string
     */
    public static String toHex(char ch) {
        return
            new StringBuffer().
                append(byteToHex((byte)(ch >> (byte)8))).
                append(byteToHex((byte)(ch & 0xFF))).toString();
    }


    /**
     * Converts a byte to its hexadecimal representation.
     *
     * @param val the value to represent
     * @return the hex string
     */
    private static String byteToHex(byte val) {
        return new String(new char[] {
            hexDigits[(val >> 4) & 0x0F],
            hexDigits[val & 0x0F]
        });
    }


    /**
     * Retrieves the character code to determine whether a regular key was
     * pressed when calling a KeyEvent method. If a regular key produced the
     * event, this is the hexadecimal string representation of the character.
     * If a virtual key produced the event, the virtual key code int value
     * is returned.
     *
     * @param event the KeyEvent to retrieve the value of
     * @return the string code for regular keys, the code int for virtual keys
     */
    private static Object keyToken(KeyEvent event) {
        Object code = null;
        if (event.getKeyChar() != KeyEvent.CHAR_UNDEFINED) {
            code = toHex(event.getKeyChar());

        } else {
            code = new Integer(event.getKeyCode());
        }

        return code;
    }
}
