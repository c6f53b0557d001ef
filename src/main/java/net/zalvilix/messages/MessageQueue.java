/*
 * Outgoing side of the exchange. It reads up to 248 bytes at a time from the DataSource into
 * DataMessages numbered by IdSequence, and keeps each one until a flag message with a true flag
 * acknowledges it. Four collections guarded by the messagesById lock track the state: the stored
 * messages, a count per ID, the pending IDs in send-rotation order, and the IDs queued for
 * resending. nextMessage prefers a queued resend, then a new message, then the oldest pending one.
 * acknowledge removes a message or queues resends, and refreshLimit stops new IDs once 10 messages
 * are stored or an ID falls outside the window.
 */
package net.zalvilix.messages;

import net.core.transport.link.DataSource;
import net.core.transport.link.LinkException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MessageQueue {

    private DataSource source;

    /**
     * Source of the next ID. allocateId peeks at it and advances it only after a payload has been
     * read.
     */
    private IdSequence idSequence;
    /**
     * Per-ID count. touch resets it to 0, and acknowledge sets it to the ID's distance above the
     * acknowledged ID.
     */
    private Hashtable retryCounts = new Hashtable();
    private Hashtable messagesById = new Hashtable();
    /**
     * Rotation order of unacknowledged IDs; touch moves an ID to the back.
     */
    private Vector pendingIds = new Vector();
    /**
     * IDs to send before anything else. Filled by false-flag acks, and by IDs more than 6 above an
     * acknowledged one.
     */
    private Vector skippedIds = new Vector();
    /**
     * Recomputed by refreshLimit; while true, allocateId creates no new messages.
     */
    private boolean throttled = false;

    public MessageQueue(DataSource source) {
        this.idSequence = new IdSequence();
        this.source = source;
    }

    /**
     * Returns the next message to send, or null if there is none.
     */
    public DataMessage nextMessage() throws LinkException {
        // The choice of ID and the lookup run under the same lock acknowledge uses, so a message
        // can't be removed between the two.
        synchronized (this.messagesById) {
            Integer key = null;

            if (skippedIds.size() > 0) {
                try {
                    key = (Integer) skippedIds.elementAt(0);

                    skippedIds.removeElementAt(0);

                    touch(key);
                } catch (ArrayIndexOutOfBoundsException exception) {;}
            }

            // Tried only when nothing is queued for resending. allocateId returns null when
            // throttled, when the next ID is still pending, or when the source gives no bytes.
            if (key == null) {
                key = allocateId();
            }

            if ((key == null) && (pendingIds.size() > 0)) {
                // Fallback to the head of the pending list, which touch then moves to the back.
                // With pending [3, 4, 5], this returns 3 and leaves [4, 5, 3].
                try {
                    key = (Integer) pendingIds.elementAt(0);

                    touch(key);
                } catch (ArrayIndexOutOfBoundsException exception) {;}
            }

            if (key == null) {
                return null;
            } else {
                DataMessage message = (DataMessage) messagesById.get(key);

                if (message == null) {
                    // An ID with no stored message raises LinkException instead of returning null.
                    throw new LinkException(errorText);
                } else {
                    return message;
                }
            }
        }
    }

    /**
     * Moves an ID to the back of the pending list and resets its retry count.
     */
    private void touch(Integer key) {
        // Only IDs already tracked are moved or reset; any other key leaves both collections
        // unchanged.
        if (this.pendingIds.contains(key)) {
            this.pendingIds.removeElement(key);
            this.pendingIds.addElement(key);
        }

        if (this.retryCounts.containsKey(key)) {
            this.retryCounts.put(key, new Integer(0));
        }
    }

    public void acknowledge(FlagMessage flagMessage) {
        // An ack whose digest does not match is ignored entirely, including the throttle refresh.
        if (!flagMessage.verifyDigest()) {
            return;
        }

        synchronized (this.messagesById) {
            int messageId = flagMessage.getMessageId();
            Integer messageIdInteger = new Integer(messageId);

            if (this.messagesById.get(messageIdInteger) != null) {
                // A true flag removes the message from all four collections. A false flag queues
                // its ID for resending once.
                if (flagMessage.getFlag()) {
                    this.messagesById.remove(messageIdInteger);
                    this.retryCounts.remove(messageIdInteger);
                    this.pendingIds.removeElement(messageIdInteger);
                    this.skippedIds.removeElement(messageIdInteger);
                } else {
                    if (!this.skippedIds.contains(messageIdInteger)) {
                        this.skippedIds.addElement(messageIdInteger);
                    }
                }

                // Later ids more than 6 past the acknowledged one are scheduled for resending.

                Enumeration e = this.retryCounts.keys();

                while (e.hasMoreElements()) {
                    Integer retryId = (Integer) e.nextElement();

                    int id = retryId.intValue();

                    if (!this.skippedIds.contains(retryId) && id > messageId) {
                        Integer newCount = new Integer(Math.abs(messageId - id));

                        this.retryCounts.put(retryId, newCount);

                        if (newCount.intValue() > 6) {
                            this.skippedIds.addElement(retryId);
                        }
                    }
                }
            }

            // Runs even when the acknowledged ID is unknown, so the throttle reflects the current
            // stored set.
            refreshLimit();
        }
    }

    public boolean isIdle() {
        // Not synchronized. True once the source is exhausted and no message awaits
        // acknowledgement.
        return this.source.isExhausted() && (this.messagesById.size() == 0);
    }

    protected Integer allocateId() throws LinkException {
        refreshLimit();

        if (this.throttled) {
            return null;
        } else {
            // Only peeked, so if no payload is read the same ID is offered on the next call.
            int id = this.idSequence.peekNext();

            // Creates nothing while the next ID still belongs to a pending message, so two
            // messages never share a key.
            if (this.pendingIds.contains(new Integer(id))) {
                return null;
            }

            // Requests 31 * 8 = 248 bytes; a null or empty result means nothing new to send.
            byte[] payload = this.source.read(31 * 8);

            if ((payload == null) || (payload.length == 0)) {
                return null;
            } else {
                this.idSequence.advance();

                DataMessage message = new DataMessage();

                message.setData(payload);
                message.setMessageId(id);
                // Computed after the ID is set, because the digest covers the header built from
                // it.
                message.updateDigest();

                Integer key = new Integer(id);

                messagesById.put(key, message);
                retryCounts.put(key, new Integer(0));
                pendingIds.addElement(key);

                this.refreshLimit();

                return key;
            }
        }
    }

    /**
     * Throttles when any stored ID fails IdSequence.withinWindow against the next ID with a window
     * of 0x18 (24), or when 10 or more messages are stored. Checking stops at the first ID outside
     * the window. With 10 stored, hasRoom is false and new IDs stop even if all are in the window.
     */
    private void refreshLimit() {
        boolean allInWindow = true;

        if (messagesById.size() > 0) {
            int start = idSequence.peekNext();

            Enumeration keys = messagesById.keys();

            while (keys.hasMoreElements() && allInWindow) {
                Integer id = (Integer) keys.nextElement();

                allInWindow = IdSequence.withinWindow(start, id.intValue(), 0x18);
            }
        }

        boolean hasRoom = this.messagesById.size() < 10;

        this.throttled = !allInWindow || !hasRoom;
    }

    /**
     * Message for the LinkException nextMessage raises when an ID has no stored message.
     */
    private static String errorText;

    // XOR-decodes the string.
    static {
        // Each character is XORed in place with the key 125, 5, 111, 106 or 35, chosen by its
        // index mod 5.
        char[] raw = "".toCharArray();
        int keyIndex = 0;
        int length = raw.length;
        char[] result = raw;
        int i = 0;
        while ((length = length) > i) {
            char[] result_in_loop;
            char c = (result_in_loop = result)[keyIndex = i];
            byte b;
            switch (i % 5) {
                case 0: b = 125; break;
                case 1: b = 5; break;
                case 2: b = 111; break;
                case 3: b = 106; break;
                default: b = 35; break;
            }
            result_in_loop[keyIndex] = (char) (c ^ b);
            i++;
        }
        errorText = new String(result).intern();
    }

}
