/*
 * Event telling listeners whether the handshake succeeded; the flag is fixed at construction and
 * has no setter.
 */
package app.net.client.status;

import java.util.EventObject;

/**
 * Tells whether the session's handshake succeeded.
 */
public class StatusEvent extends EventObject {
    private boolean success;

    public StatusEvent(Object source, boolean isSuccess) {
        super(source);
        success = isSuccess;
    }

    public boolean isSuccess() {
        return success;
    }
}
