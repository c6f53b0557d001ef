package app.net.secure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class ChainedCipherTest {

    @Test
    public void roundTripThroughTheChain() throws Exception {
        byte[] data = "some data, some data, some data".getBytes();
        ChainedCipher cipher = new ChainedCipher("secret".getBytes());

        // the test class path's system.properties puts the cipher first
        assertTrue(cipher.isEnabled());

        byte[] encoded = cipher.encode(data);
        assertFalse(Arrays.equals(data, encoded));
        assertArrayEquals(data, new ChainedCipher("secret".getBytes()).decode(encoded));
    }
}
