/*
 * Composes codecs: with [A, B], encode gives B(A(x)) and decode undoes B before A, so decode
 * reverses encode. An empty chain returns data unchanged.
 */
package lib.core.codec;

/**
 * Encodes through its codecs in order and decodes in reverse order.
 */
public class CodecChain extends Codec {
    private Codec[] codecs;

    public CodecChain(Codec[] chain) {
        codecs = chain;
    }

    public byte[] encode(byte[] data) throws CodecException {
        for (int i = 0; i < codecs.length; i++) {
            data = codecs[i].encode(data);
        }
        return data;
    }

    public byte[] decode(byte[] data) throws CodecException {
        for (int i = codecs.length - 1; i >= 0; i--) {
            data = codecs[i].decode(data);
        }
        return data;
    }
}
