/*
 * Round-trips 5000 bytes of a repeating 0 to 6 pattern through ZipCodec, requiring a shorter
 * encoded form that decodes back unchanged.
 */
package app.zip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ZipCodecTest {

    @Test
    public void zipsAndUnzips() throws Exception {
        byte[] data = new byte[5000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i % 7);
        }
        ZipCodec codec = new ZipCodec();

        byte[] zipped = codec.encode(data);

        assertTrue(zipped.length < data.length);
        assertArrayEquals(data, codec.decode(zipped));
    }
}
