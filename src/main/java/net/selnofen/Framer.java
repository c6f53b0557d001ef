/*
 * Contract for collecting messages with append and taking them back as chunks.
 */
package net.selnofen;

/**
 * Cuts messages into chunks.
 */
public interface Framer {

    void append(byte[] message);

    byte[][] takeChunks();
}
