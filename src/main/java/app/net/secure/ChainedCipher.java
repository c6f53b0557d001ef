/*
 * Builds a three-stage codec chain from a secret and passes every encode and decode call straight
 * to it. The constructor reads a boolean setting once to choose the first stage, a cipher codec or
 * a plain codec, which is followed by a zip codec and a key codec built from the secret. The chain
 * is fixed for the life of the object, so a changed setting only affects instances created
 * afterwards.
 */
package app.net.secure;

import app.net.config.SystemProperties;
import app.zip.ZipCodec;

import lib.core.codec.Codec;
import lib.core.codec.CodecChain;
import lib.core.codec.CodecException;
import lib.core.codec.cipher.CipherCodec;
import lib.core.codec.key.KeyCodec;
import lib.core.codec.plain.PlainCodec;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class ChainedCipher extends Codec {

    private Codec chain;

    private static String[] strings;

    static {
        strings = new String[] { decode(""), decode("") };
    }
    
    public ChainedCipher(byte[] secret) {
        Codec keyed = new KeyCodec(secret);
        Codec compressor = new ZipCodec();
        // The two branches differ only in the first stage. Because isEnabled runs inside the
        // constructor, an unreadable settings file makes construction itself throw
        // IllegalStateException.
        if (isEnabled()) {
            Codec encrypt = new CipherCodec();
            chain = new CodecChain(new Codec[] { encrypt, compressor, keyed });
        } else {
            Codec encrypt = new PlainCodec();
            chain = new CodecChain(new Codec[] { encrypt, compressor, keyed });
        }
    }
    
    /**
     * Reads the property that selects the first codec of the chain.
     * Without the settings file the plain codec is used; a file that can not be read fails.
     */
    protected boolean isEnabled() {
        Properties p = null;
        try {
            p = SystemProperties.load();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            throw new IllegalStateException(e.toString());
        }
        
        if (p == null) {
            return false;
        }
        // Boolean(String) is true only for a value equal to "true", ignoring case. If the property
        // is missing, strings[0] is parsed by the same rule.
        return (new Boolean(p.getProperty(strings[1], strings[0]))).booleanValue();
    }

    /**
     * Chains the coder stream.
     */
	public byte[] encode(byte[] buffer) throws CodecException {
		return chain.encode(buffer);
	}

    /**
     * Chains the decoder stream.
     */
	public byte[] decode(byte[] buffer) throws CodecException {
		return chain.decode(buffer);
	}

    /* XOR with a five character repeating key. */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        // Each char is XORed with one of five keys chosen by i % 5; for example, i = 7 leaves
        // remainder 2, which selects 34. Applying the same keys twice restores the input.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
