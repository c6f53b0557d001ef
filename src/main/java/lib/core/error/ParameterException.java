/*
 * Raised by the settings interfaces when raw parameter bytes fail to read or write.
 */
package lib.core.error;

/**
 * Thrown when parameter bytes can not be read or written.
 */
public class ParameterException extends Exception {

    public ParameterException(String message) {
        super(message);
    }
}
