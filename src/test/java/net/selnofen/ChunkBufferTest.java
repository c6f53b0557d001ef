/*
 * Checks that ChunkBuffer cuts each appended message into chunks of at most 255 data bytes, each
 * with a one-byte size header. It also checks that takeChunks empties the buffer.
 */
package net.selnofen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class ChunkBufferTest {

    @Test
    public void cutsMessagesIntoChunksWithSizeHeaders() {
        byte[] message = new byte[300];
        for (int i = 0; i < message.length; i++) {
            message[i] = (byte) i;
        }
        ChunkBuffer buffer = new ChunkBuffer();

        buffer.append(message);
        buffer.append(new byte[200]);
        // Messages are chunked separately. The 300 bytes give chunks of 255 and 45, and the
        // 200-byte message gets its own chunk instead of filling the 45-byte one.
        byte[][] chunks = buffer.takeChunks();

        assertEquals(3, chunks.length);
        // a full chunk carries a zero size header
        assertEquals(0, chunks[0][0]);
        assertArrayEquals(Arrays.copyOfRange(message, 0, 255), Arrays.copyOfRange(chunks[0], 1, 256));
        assertEquals(45, chunks[1][0]);
        assertArrayEquals(Arrays.copyOfRange(message, 255, 300), Arrays.copyOfRange(chunks[1], 1, 46));
        // sizes above 0x7F are written as 0x7F - size
        assertEquals((byte) (0x7F - 200), chunks[2][0]);
        assertEquals(201, chunks[2].length);

        // A second take finds nothing, because the first take removed every chunk.
        assertEquals(0, buffer.takeChunks().length);
    }
}
