/*
 * Checked exception, message only; KeyExchange catches it to mark the exchange as failed.
 */
package app.exchange.wrapper;

/**
 * Thrown when a secret is asked for and none was computed.
 */
public class SecretUnavailableException extends Exception {

	public SecretUnavailableException(String message) {
		super(message);
	}
}
