/*
 * Tests MessageReader, which sends data from a DataSource to a peer as digest-checked packets and
 * writes what it receives to its own source. Two readers are pumped against each other in rounds,
 * and carry hands packets across. A lossy carry drops and corrupts packets to show they are resent
 * until all 40000 bytes arrive whole and in order. A single damaged DataMessage must get a
 * FlagMessage answer with false and the same id, and nothing may be written to the source.
 */
package net.zalvilix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.core.transport.link.DataSource;
import net.zalvilix.messages.DataMessage;
import net.zalvilix.messages.FlagMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Random;

import org.junit.Test;

public class MessageReaderTest {

    /* Data to send read from an array; data received collected. */
    static class Source implements DataSource {
        ByteArrayInputStream toSend;
        ByteArrayOutputStream received = new ByteArrayOutputStream();

        Source(byte[] data) {
            toSend = new ByteArrayInputStream(data);
        }

        public byte[] read(int max) {
            // Returns at most max bytes, and an empty array once drained, so read never blocks.
            byte[] data = new byte[Math.min(max, toSend.available())];
            toSend.read(data, 0, data.length);
            return data;
        }

        public boolean isExhausted() {
            // True once every byte to send has been handed out.
            return toSend.available() == 0;
        }

        public void write(byte[] data) {
            received.write(data, 0, data.length);
        }
    }

    /**
     * Counts packets handed on in both directions. JUnit creates a new instance per test, so each
     * test starts from zero.
     */
    private int carried = 0;

    @Test
    public void carriesDataWholeAndInOrder() throws Exception {
        assertArrayEquals(data(), transfer(false));
    }

    @Test
    public void lostAndCorruptedPacketsAreSentAgain() throws Exception {
        assertArrayEquals(data(), transfer(true));
    }

    @Test
    public void badDigestIsAnsweredWithFalse() throws Exception {
        DataMessage message = new DataMessage();
        message.setMessageId(5);
        message.setData(new byte[] { 1, 2, 3 });
        message.updateDigest();
        byte[] packet = message.serialize(true);
        // Flipping a bit in the last byte makes the packet fail its digest check.
        packet[packet.length - 1] ^= 1;
        Source source = new Source(new byte[0]);
        MessageReader reader = new MessageReader(source);

        reader.receive(packet);
        reader.run(100);
        FlagMessage answer = new FlagMessage();
        answer.parse(reader.nextOutgoing());

        assertFalse(answer.getFlag());
        assertEquals(5, answer.getMessageId());
        // The damaged data never reaches the receiving source.
        assertEquals(0, source.received.size());
    }

    private static byte[] data() {
        byte[] data = new byte[40000];
        new Random(11).nextBytes(data);
        return data;
    }

    /* Pumps the two readers against each other until the sender is done. */
    private byte[] transfer(boolean lossy) throws Exception {
        Source sending = new Source(data());
        Source receiving = new Source(new byte[0]);
        MessageReader sender = new MessageReader(sending);
        MessageReader receiver = new MessageReader(receiving);

        // Up to 5000 rounds of run and carry in each direction. The assert below then requires
        // that the sender reports done.
        for (int i = 0; i < 5000 && !sender.isDone(); i++) {
            sender.run(2048);
            carry(sender, receiver, lossy);
            receiver.run(2048);
            carry(receiver, sender, lossy);
        }
        assertTrue(sender.isDone());
        return receiving.received.toByteArray();
    }

    /* Hands on the packets; lossy drops every seventh and corrupts the third, a data message. */
    private void carry(MessageReader from, MessageReader to, boolean lossy) {
        byte[] packet;
        while ((packet = from.nextOutgoing()) != null) {
            carried++;
            // The count covers both directions, so answers are dropped as well as data.
            if (lossy && carried % 7 == 0) {
                continue;
            }
            // Only the third packet overall is corrupted, and only once, so its resend arrives
            // intact.
            if (lossy && carried == 3) {
                packet[packet.length - 1] ^= 0x55;
            }
            to.receive(packet);
        }
    }
}
