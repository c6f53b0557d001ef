/*
 * Callback interface through which a session reports its handshake outcome.
 */
package app.net.client.status;

/**
 * An observer of the session's status.
 */
public interface StatusListener {

    void statusChanged(StatusEvent event);
}
