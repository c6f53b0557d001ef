package app.keys;

/**
 * An observer of key sequence matches.
 */
public interface SequenceListener {
    /**
     * Called when the watched sequence is checked.
     * @param event the event, state 1 on a match, 2 otherwise
     */
    void onSequence(SequenceEvent event);
}
