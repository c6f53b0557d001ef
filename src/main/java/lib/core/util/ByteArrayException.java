/*
 * Checked exception, message only, for an offset and length outside an array.
 */
package lib.core.util;

/**
 * Thrown when a range lies outside its array.
 */
public class ByteArrayException extends Exception {

    public ByteArrayException(String message) {
        super(message);
    }
}
