/*
 * Message whose trailer is a single byte holding a boolean, 1 for true and 0 for false. getTrailer
 * supplies that byte to Message's digest and serialize. Message.parse passes the bytes after the
 * digest to setTrailer, which rejects anything else. MessageQueue.acknowledge reads the flag: true
 * forgets the message, and false queues it for resending.
 */
package net.zalvilix.messages;

public class FlagMessage extends Message {

    /**
     * false until setFlag or a successful setTrailer changes it.
     */
    private boolean flag;

    /**
     * Returns the value of the flag.
     */
    public boolean getFlag() {
        return flag;
    }

    /**
     * Sets the flag's value.
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * Returns a byte-array encoding of the flag.
     */
    public byte[] encodeFlag() {
        // Builds a new one-byte array on every call.
        return new byte[] {
            (flag ? (byte) (1) : (byte) (0))
        };
    }

    //---- Message class extension methods.

    public byte[] getTrailer() {
        return encodeFlag();
    }

    /**
     * The trailer must be exactly one byte with value 0 or 1. A wrong length, including empty,
     * throws with errorTexts[0]. Any other value, such as 2, throws with errorTexts[1]. On failure
     * the flag keeps its previous value.
     */
    public void setTrailer(byte[] trailer) throws MalformedMessageException {
        if (trailer.length != 1) {
            throw new MalformedMessageException(errorTexts[0]);
        } else if (trailer[0] == 0) {
            setFlag(false);
        } else if (trailer[0] == 1) {
            setFlag(true);
        } else {
            throw new MalformedMessageException(errorTexts[1]);
        }
    }

    private static String[] errorTexts;

    // XOR-decodes the string table.
    static {
        // Both strings are XORed in place with the key 115, 97, 40, 124 or 77, chosen by the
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
                case 0: b = 115; break;
                case 1: b = 97; break;
                case 2: b = 40; break;
                case 3: b = 124; break;
                default: b = 77; break;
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
                case 0: b = 115; break;
                case 1: b = 97; break;
                case 2: b = 40; break;
                case 3: b = 124; break;
                default: b = 77; break;
            }
            result_in_loop[keyIndex] = (char) (c ^ b);
            i++;
        }
        decoded[1] = new String(result).intern();

        errorTexts = decoded;
    }

}
