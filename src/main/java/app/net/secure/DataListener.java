/*
 * Callback interface through which a session hands on received data.
 */
package app.net.secure;

/**
 * An observer of data received by a session.
 */
public interface DataListener {

    void dataReceived(DataEvent event);
}
