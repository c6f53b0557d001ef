/*
 * Event carrying the bytes a session received; getData returns the stored array itself, not a
 * copy.
 */
package app.net.secure;

import java.util.EventObject;

/**
 * Carries data received by a session.
 */
public class DataEvent extends EventObject {
    private byte[] data;

    public DataEvent(Object source, byte[] aData) {
        super(source);
        data = aData;
    }

    public byte[] getData() {
        return data;
    }
}
