package net.core.transport.link;

/**
 * The data a link sends, and where the data it receives goes.
 */
public interface DataSource {

    /**
     * Takes up to max bytes to send.
     * @return the bytes, empty or null when there are none now
     */
    byte[] read(int max) throws LinkException;

    /**
     * @return true when all the data to send has been read
     */
    boolean isExhausted();

    /**
     * Takes received data, in order.
     */
    void write(byte[] data);
}
