/*
 * Checked exception for a failed protocol step, with a message and a cause that may be null.
 */
package lib.core.protocol.engine;

/**
 * Thrown when a protocol step fails.
 */
public class ProtocolException extends Exception {

    public ProtocolException(String message, Throwable cause) {
        super(message, cause);
    }
}
