/*
 * Receiver of each record a session passes on, one byte array per call.
 */
package app.net.client.session.record;

/**
 * Takes the records of a session.
 */
public interface Sink {

    void write(byte[] record);
}
