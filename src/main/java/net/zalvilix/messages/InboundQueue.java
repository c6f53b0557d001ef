/*
 * Receives data messages and queues one flag message per arrival to send back. It writes the data
 * of valid messages to the source strictly in id order, holding early arrivals until the gap
 * fills.
 */
package net.zalvilix.messages;

import net.core.transport.link.DataSource;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Answers received data messages and writes their data to the source once,
 * in id order.
 */
public class InboundQueue {

    private DataSource source;

    private IdSequence expected = new IdSequence();
    private Hashtable heldById = new Hashtable();
    private Vector acks = new Vector();

    public InboundQueue(DataSource source) {
        this.source = source;
    }

    /**
     * Queues a flag message for the data message, true if its digest holds,
     * and writes the data that is now in order.
     */
    public void receive(DataMessage message) {
        int id = message.getMessageId();
        boolean valid = message.verifyDigest();

        // Every arrival is answered, invalid ones and repeats included; the flag carries the
        // digest result.
        FlagMessage ack = new FlagMessage();
        ack.setMessageId(id);
        ack.setFlag(valid);
        ack.updateDigest();
        acks.addElement(ack);

        int next = expected.peekNext();

        // A repeat of a message already written is only answered again.
        if (!valid || (id != next && IdSequence.withinWindow(next, id, 0x18))) {
            return;
        }

        // A second copy of a held id replaces the first.
        heldById.put(new Integer(id), message);

        DataMessage inOrder;

        // Drains while the next expected id is held: with 7 held, receiving 5 writes 5 and stops
        // at 6; a later 6 writes 6, then 7.
        while ((inOrder = (DataMessage) heldById.remove(new Integer(expected.peekNext()))) != null) {
            source.write(inOrder.getData());
            expected.advance();
        }
    }

    /**
     * Returns the next flag message to send, or null if there is none.
     */
    public FlagMessage nextAck() {
        if (acks.size() == 0) {
            return null;
        }
        FlagMessage ack = (FlagMessage) acks.elementAt(0);
        acks.removeElementAt(0);
        return ack;
    }

    /**
     * Idle means no answers wait to be sent; held messages don't count.
     */
    public boolean isIdle() {
        return acks.size() == 0;
    }
}
