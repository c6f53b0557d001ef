/*
 * Checked exception for a key exchange that yields no shared value, built from a message or a
 * cause.
 */
package app.exchange;

/**
 * Thrown when no shared value can be computed.
 */
public class KeyExchangeException extends Exception {

	public KeyExchangeException(String message) {
		super(message);
	}

	public KeyExchangeException(Throwable cause) {
		super(cause);
	}
}
