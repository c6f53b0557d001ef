/*
 * Loads settings from the resource /system.properties at the class-path root, reading it afresh on
 * every call with nothing cached.
 */
package app.net.config;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the library's settings from the class path.
 */
public class SystemProperties {
    private static final String RESOURCE = "/system.properties";

    /**
     * Loads the class-path resource /system.properties.
     * @return the settings
     * @throws IOException when the resource is absent or unreadable
     */
    public static Properties load() throws IOException {
        InputStream in = SystemProperties.class.getResourceAsStream(RESOURCE);
        // getResourceAsStream gives null for a missing resource; it becomes a
        // FileNotFoundException so callers see a single IOException path.
        if (in == null) {
            throw new FileNotFoundException(RESOURCE);
        }
        Properties props = new Properties();
        try {
            props.load(in);
        } finally {
            // Closed in finally so the stream is released even when load throws.
            in.close();
        }
        return props;
    }
}
