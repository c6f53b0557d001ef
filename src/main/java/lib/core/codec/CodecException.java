/*
 * Checked wrapper for a failure inside a codec, cause only.
 */
package lib.core.codec;

/**
 * Thrown when data can not be encoded or decoded.
 */
public class CodecException extends Exception {

    public CodecException(Throwable cause) {
        super(cause);
    }
}
