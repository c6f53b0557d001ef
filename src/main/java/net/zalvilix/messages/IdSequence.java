/*
 * Seven-bit message ids that wrap from 127 to 0, with helpers to put an id in one header byte and
 * read it back.
 */
package net.zalvilix.messages;

/**
 * Message ids: 0 to 127, wrapping, in a one byte header whose top bit is the
 * data message flag.
 */
public class IdSequence {

    /** Header bytes of an id. */
    public static final int idLength = 1;

    private static final int MASK = 0x7F;

    private int next = 0;

    public static byte[] encode(int id, Message message) {
        // Masks to seven bits: id 130 is written as 2.
        return new byte[] { (byte) (id & MASK) };
    }

    public static int decode(byte[] header) {
        return header[0] & MASK;
    }

    /**
     * @return true if id is at most window steps before start, modulo 128
     */
    public static boolean withinWindow(int start, int id, int window) {
        // Distance back from start, wrapped: start 2 and id 127 give (2 - 127) & 127 = 3.
        return ((start - id) & MASK) <= window;
    }

    public int peekNext() {
        return next;
    }

    public void advance() {
        next = (next + 1) & MASK;
    }
}
