package app.keys;

import java.util.EventObject;

/**
 * An event that represents a key sequence.
 */
public class SequenceEvent extends EventObject {
    private static final String label;
    static {
        char[] cs = "".toCharArray();
        int[] mask = {32, 79, 119, 42, 60};
        for (int i = 0; i < cs.length; i++) {
            cs[i] = (char) (cs[i] ^ mask[i % 5]);
        }
        label = new String(cs).intern();
    }


    // The sequence match state.
    private int state;


    /**
     * Creates a new sequence event.
     *
     * @param source the object that generated the event
     * @param state the match state, the set of matched keys is the source
     */
    public SequenceEvent(Object source, int state) {
        super(source);

        this.state = state;
    }


    /**
     * Retrieves a string representation of this event.
     *
     * @return the string description
     */
    public String toString() {
        return new StringBuffer().append(label).append(getSource().toString()).
            append("").append(state).toString();
    }


    /**
     * Retrieves the state of this sequence.
     *
     * @return the sequence match state
     */
    public int getState() { return state; }
}
