/*
 * Tests ChainedCipher, whose construction depends on reading a system.properties resource through
 * its class loader. One test encodes with one instance and decodes with a fresh instance built
 * from the same key. The other loads the class in an isolated loader whose resources fail while
 * being read, and expects construction to fail rather than fall back to plain data.
 */
package app.net.secure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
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
        // A second instance with the same key decodes the data, so decoding needs only the key and
        // the settings, not anything kept by the encoding instance.
        assertArrayEquals(data, new ChainedCipher("secret".getBytes()).decode(encoded));
    }

    @Test
    public void unreadableSettingsFailInsteadOfPlain() throws Exception {
        URL classes = ChainedCipher.class.getProtectionDomain().getCodeSource().getLocation();
        // a class path whose system.properties fails while it is read
        ClassLoader loader = new URLClassLoader(new URL[] { classes }, null) {
            public InputStream getResourceAsStream(String name) {
                return new InputStream() {
                    public int read() throws IOException { throw new IOException(name); }
                };
            }
        };
        Class type = loader.loadClass(ChainedCipher.class.getName());

        // Reflection wraps the constructor's exception in InvocationTargetException, so the test
        // checks its cause.
        InvocationTargetException e = assertThrows(InvocationTargetException.class,
            () -> type.getConstructor(byte[].class).newInstance("secret".getBytes()));
        assertTrue(e.getCause() instanceof IllegalStateException);
    }
}
