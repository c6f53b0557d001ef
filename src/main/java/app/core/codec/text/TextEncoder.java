/*
 * Parses hexadecimal text, two digits per byte, into a byte array, accepting either letter case.
 */
package app.core.codec.text;

/**
 * Turns hexadecimal text into bytes.
 */
public class TextEncoder {
    private static final String HEX = "0123456789abcdef";

    /**
     * Returns the bytes that the hexadecimal text spells.
     * @param text the hex text, two digits a byte
     * @return the bytes
     * @throws IllegalArgumentException on an odd length or a non-hex character
     */
    public static byte[] encode(String text) {
        // An odd length would leave half a byte, so it is rejected before any array is made.
        if (text.length() % 2 != 0) {
            throw new IllegalArgumentException(text);
        }
        byte[] data = new byte[text.length() / 2];
        for (int i = 0; i < data.length; i++) {
            int high = HEX.indexOf(Character.toLowerCase(text.charAt(2 * i)));
            int low = HEX.indexOf(Character.toLowerCase(text.charAt(2 * i + 1)));
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException(text);
            }
            // The first digit is the high nibble: "Af" gives 10 * 16 + 15 = 175, stored as the
            // byte -81.
            data[i] = (byte) ((high << 4) | low);
        }
        return data;
    }
}
