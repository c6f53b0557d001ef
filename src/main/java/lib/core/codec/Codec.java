/*
 * Base for reversible byte transforms, where decode must undo encode.
 */
package lib.core.codec;

/**
 * Turns bytes into their encoded form and back.
 */
public abstract class Codec {

    public abstract byte[] encode(byte[] data) throws CodecException;

    public abstract byte[] decode(byte[] data) throws CodecException;
}
