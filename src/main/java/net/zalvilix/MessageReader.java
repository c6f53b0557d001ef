/*
 * Channel that runs one exchange pass at a time over a single DataSource, which both of its queues
 * share. Each readInto call first parses every incoming byte array. Data messages go to the
 * InboundQueue, and flag messages go to the MessageQueue as acknowledgements. It then writes acks
 * from the InboundQueue, then data messages from the MessageQueue, while a byte budget lasts.
 * encode sets the top-bit type flag only for data messages, and parseMessage uses that bit to pick
 * the message class. The channel marks itself done once both queues report idle.
 */
package net.zalvilix;

import net.core.transport.link.Channel;
import net.core.transport.link.DataSource;
import net.core.transport.link.LinkException;
import net.zalvilix.messages.DataMessage;
import net.zalvilix.messages.FlagMessage;
import net.zalvilix.messages.InboundQueue;
import net.zalvilix.messages.Message;
import net.zalvilix.messages.MessageQueue;

import java.util.Vector;

public class MessageReader extends Channel {

    /**
     * Takes parsed data messages and supplies the ack flag messages that readInto writes out.
     */
    private InboundQueue dataQueue;
    /**
     * Holds outgoing data messages until they are acknowledged, and takes incoming flag messages.
     */
    private MessageQueue messageQueue;

    /**
     * Creates a reader whose queues both work on <code>source</code>.
     */
    public MessageReader(DataSource source) {
        super();

        dataQueue = new InboundQueue(source);
        messageQueue = new MessageQueue(source);
    }

    /**
     * Calls readInto with a budget of 0. Both write loops test totalWrite < maximumWrite, which is
     * 0 < 0, so this pass only handles incoming data and the idle check.
     */
    protected int processPending() throws LinkException {
        readInto(0);

        return 1;
    }

    /**
     * maximumWrite is tested before each write, so the final write can go past it. With a budget
     * of 10 and 8-byte messages, two are written, for 16 bytes. Acks use the budget first, and
     * data messages get what is left.
     */
    protected void readInto(int maximumWrite) throws LinkException {

        //------ Process newly received data.

        while (this.hasIncoming()){
            Object messageObject = null;

            try {
                // A message that fails to parse or to be handled is dropped, and the loop moves on
                // to the next incoming array.
                messageObject = parseMessage(nextIncoming());

                if (messageObject instanceof DataMessage) {
                    dataQueue.receive((DataMessage) messageObject);
                } else if (messageObject instanceof FlagMessage) {
                    messageQueue.acknowledge((FlagMessage) messageObject);
                }
            } catch (LinkException exception) {
                // Don't break processing just because a single message might be invalid.
                continue;
            }
        }

        //------ Write pending flag messages to queue.

        int totalWrite = 0;

        boolean canWriteMore = true;

        // Each ack is encoded, queued and committed on its own. The loop stops once the budget is
        // used or nextAck returns null.
        while ((totalWrite < maximumWrite) && canWriteMore) {
            FlagMessage ack = dataQueue.nextAck();

            if (ack != null) {
                byte[] data = this.encode(ack);

                totalWrite += data.length;

                this.queueOutgoing(data);
                this.commitOutgoing();
            } else {
                canWriteMore = false;
            }
        }

        //------ Write outgoing data messages, including retries, to queue.

        canWriteMore = true;

        // nextMessage can hand back a pending message again, since it rotates pending IDs to the
        // back. Seeing an ID a second time in this pass stops the loop instead of sending that
        // message twice.
        Vector sentIds = new Vector();

        while ((totalWrite < maximumWrite) && canWriteMore) {
            Message nextMessage = messageQueue.nextMessage();

            if (nextMessage != null) {
                Integer key = new Integer(nextMessage.getMessageId());

                if (!sentIds.contains(key)) {
                    sentIds.addElement(key);

                    byte[] data = this.encode(nextMessage);

                    totalWrite += data.length;

                    this.queueOutgoing(data);
                    this.commitOutgoing();
                } else {
                    canWriteMore = false;
                }
            } else {
                canWriteMore = false;
            }
        }

        //------ Both queues are idle.

        if (dataQueue.isIdle() && messageQueue.isIdle()) {
            // Only reached when the source is exhausted and no outgoing messages await
            // acknowledgement, per the two isIdle checks.
            setDone(true);
        }
    }

    //------ Parsing methods.

    protected Object parseMessage(byte[] serialized) throws LinkException {
        // An empty array is rejected here; otherwise hasFlag would return false for it and a
        // FlagMessage would be chosen.
        if (serialized.length < 1) {
            throw new LinkException(errorTexts[0]);
        }

        Message message = null;

        // A set top bit in the first byte selects DataMessage; a clear bit selects FlagMessage.
        if (Message.hasFlag(serialized)) {
            message = new DataMessage();
        } else {
            message = new FlagMessage();
        }

        message.parse(serialized);

        return message;
    }

    /**
     * Serializes DataMessage with the flag bit set and FlagMessage without it, which is the bit
     * parseMessage tests. Any other Message type throws LinkException.
     */
    protected byte[] encode(Message message) throws LinkException {
        byte[] encoded = null;

        if (message instanceof DataMessage) {
            encoded = message.serialize(true);
        } else if (message instanceof FlagMessage) {
            encoded = message.serialize(false);
        } else {
            throw new LinkException(errorTexts[1]);
        }

        return encoded;
    }

    /**
     * Two messages, used by parseMessage for empty input and by encode for unknown types.
     */
    private static String[] errorTexts;

    // XOR-decodes the string table.
    static {
        // Both strings are XORed in place with the key 100, 118, 116, 49 or 96, chosen by the
        // character index mod 5.
        String[] decoded = new String[2];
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
                case 0: b = 100; break;
                case 1: b = 118; break;
                case 2: b = 116; break;
                case 3: b = 49; break;
                default: b = 96; break;
            }
            result_in_loop[keyIndex] = (char) (c ^ b);
            i++;
        }
        decoded[0] = new String(result).intern();

        raw = "".toCharArray();
        length = raw.length;
        result = raw;
        i = 0;
        while ((length = length) > i) {
            char[] result_in_loop;
            char c = (result_in_loop = result)[keyIndex = i];
            byte b;
            switch (i % 5) {
                case 0: b = 100; break;
                case 1: b = 118; break;
                case 2: b = 116; break;
                case 3: b = 49; break;
                default: b = 96; break;
            }
            result_in_loop[keyIndex] = (char) (c ^ b);
            i++;
        }
        decoded[1] = new String(result).intern();

        errorTexts = decoded;
    }

}
