package app.core.codec.text;

/**
 * Turns hexadecimal text into bytes.
 */
public class TextEncoder {

    /**
     * Returns the bytes that the hexadecimal text spells.
     * @param text the hex text, two digits a byte
     * @return the bytes
     * @throws IllegalArgumentException on an odd length or a non-hex character
     */
    public static byte[] encode(String text) {
        if (text.length() % 2 != 0) {
            throw new IllegalArgumentException(text);
        }
        byte[] data = new byte[text.length() / 2];
        for (int i = 0; i < data.length; i++) {
            int high = Character.digit(text.charAt(2 * i), 16);
            int low = Character.digit(text.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException(text);
            }
            data[i] = (byte) ((high << 4) | low);
        }
        return data;
    }
}
