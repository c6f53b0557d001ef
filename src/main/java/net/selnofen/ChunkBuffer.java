/*
 * Splits byte messages into chunks of at most 255 data bytes, each prefixed by a one-byte size
 * header, and holds them until they are collected. append cuts each message into chunks and uses
 * sizeHeader to build each prefix. takeChunks then drains the shared Vector in the order the
 * chunks were appended, so each call returns only what arrived since the previous call. The static
 * block fills errorTexts before any instance exists, and sizeHeader builds its exception message
 * from it.
 */
package net.selnofen;

import java.util.Vector;

public class ChunkBuffer implements Framer {

    /**
     * Holds byte[] chunks in append order; append adds to the end and takeChunks removes from the
     * front.
     */
    private Vector chunks = new Vector();

    /**
     * Returns all accumulated chunks and empties the buffer.
     */
    public byte[][] takeChunks() {
        // The size is fixed before the loop, and each pass takes and removes element 0, so the
        // result keeps append order and the Vector ends empty. With no chunks the result is a
        // zero-length array.
        byte[][] chunkList = new byte[chunks.size()][];

        for (int i = 0; i < chunkList.length; i++) {
            chunkList[i] = (byte[]) chunks.elementAt(0);
            chunks.removeElementAt(0);
        }

        return chunkList;
    }

    /**
     * Appends data to the buffer, splitting it into chunks if necessary.
     */
    public void append(byte[] message) {
        // An empty message adds nothing, not even a header-only chunk.
        if (message.length == 0) {
            return;
        }

        int read = 0;

        while (read < message.length) {
            int toRead;
            int headerSize;

            // Full chunks carry a zero size header.
            if ((message.length - read) > 0xFF) {
                // Only a chunk with more than 255 bytes still to come gets header 0; the last
                // chunk carries its own length. Example: 600 bytes gives 255 (header 0), 255
                // (header 0), then 90 (header 90). A message of exactly 255 bytes gives a single
                // chunk with header 255.
                toRead = 0xFF;
                headerSize = 0;
            } else {
                toRead = message.length - read;
                headerSize = toRead;
            }

            // The chunk is the header bytes followed by toRead bytes copied from message, starting
            // at offset read.
            byte[] prefix = sizeHeader(headerSize);
            byte[] chunk = new byte[prefix.length + toRead];

            System.arraycopy(prefix, 0, chunk, 0, prefix.length);
            System.arraycopy(message, read, chunk, prefix.length, toRead);

            read += toRead;

            chunks.addElement(chunk);
        }
    }

    /**
     * Accepts 0 to 255; anything else throws NumberFormatException, with the value and 0xFF placed
     * between errorTexts entries. Values up to 0x7F are written as they are. Larger values are
     * written as (byte)(0x7F - length), so 200 gives -73, which is 0xB7.
     */
    protected byte[] sizeHeader(int length) throws NumberFormatException {
        if (length > 0xFF || length < 0) {
            throw new NumberFormatException(errorTexts[2]
                    + length
                    + errorTexts[0]
                    + 0xFF
                    + errorTexts[1]);
        }

        if (length > 0x7F) {
            return new byte[] {
                    (byte) (0x7F - length)
            };
        } else {
            return new byte[] {
                    (byte) length
            };
        }
    }

    /**
     * Three message fragments for sizeHeader's exception, assigned once by the static block.
     */
    private static String[] errorTexts;

    // XOR-decodes the string table.
    static {
        // Each of the three strings is XORed in place, character by character, with the key 8, 64,
        // 65, 13 or 81 chosen by the index mod 5, then interned.
        String[] decoded = new String[3];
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
                case 0: b = 8; break;
                case 1: b = 64; break;
                case 2: b = 65; break;
                case 3: b = 13; break;
                default: b = 81; break;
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
                case 0: b = 8; break;
                case 1: b = 64; break;
                case 2: b = 65; break;
                case 3: b = 13; break;
                default: b = 81; break;
            }
            result_in_loop[keyIndex] = (char) (c ^ b);
            i++;
        }
        decoded[1] = new String(result).intern();

        raw = "".toCharArray();
        length = raw.length;
        result = raw;
        i = 0;
        while ((length = length) > i) {
            char[] result_in_loop;
            char c = (result_in_loop = result)[keyIndex = i];
            byte b;
            switch (i % 5) {
                case 0: b = 8; break;
                case 1: b = 64; break;
                case 2: b = 65; break;
                case 3: b = 13; break;
                default: b = 81; break;
            }
            result_in_loop[keyIndex] = (char) (c ^ b);
            i++;
        }
        decoded[2] = new String(result).intern();

        errorTexts = decoded;
    }

}
