/*
 * Runs a Diffie-Hellman agreement with Bouncy Castle over two caller-supplied numbers. The
 * constructor orders them, uses the larger as modulus p and the smaller as generator g, and at
 * once generates a key pair with randomness from ProviderHolder. The own public value is ready
 * right after construction. The shared value needs a peer value first, and encode caches it.
 */
package app.exchange;

import app.provider.ProviderHolder;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.agreement.DHBasicAgreement;
import org.bouncycastle.crypto.generators.DHKeyPairGenerator;
import org.bouncycastle.crypto.params.DHKeyGenerationParameters;
import org.bouncycastle.crypto.params.DHParameters;
import org.bouncycastle.crypto.params.DHPrivateKeyParameters;
import org.bouncycastle.crypto.params.DHPublicKeyParameters;

import java.math.BigInteger;

/*
 * Key exchange over the two given values: getPublicKey returns the own public value, setPrivateValue takes the
 * value received from the other party and encode returns the computed shared value.
 */

public class DhKeyExchange {
	/**
	 * The lesser constructor value, used as the generator g.
	 */
	private BigInteger smaller;
	/**
	 * The greater constructor value, used as the modulus p.
	 */
	private BigInteger larger;
	/**
	 * Null until setPrivateValue is called, and encode throws while it is null.
	 */
	private BigInteger peerValue;

	/** contains own public key */
	private BigInteger publicKey;
	/**
	 * Cached result: once set, encode returns this same array even if setPrivateValue is called
	 * again.
	 */
	private byte[] encoded;
	private DHParameters domainParams;
	private DHPrivateKeyParameters keyParams;

	private static String errorMessage;

	// decodes the XOR-masked error message
	static
    {
        String s = "";
        char[] data = s.toCharArray();
        int k = data.length;
        for (int i = 0; k > i; i++) {
            int l;
            switch (i % 5) {
            default: 
              l = 102;
              break;
            case 0: 
              l = 38;
              break;
            case 1: 
              l = 65;
              break;
            case 2: 
              l = 55;
              break;
            case 3: 
              l = 21;
            }
            data[i] = ((char)(data[i] ^ l));
        }
        String result = new String(data);
        errorMessage = result.intern();
    }
	
	/**
	 * new BigInteger(byte[]) reads big-endian two's complement, so a first byte of 0x80 or above
	 * gives a negative number.
	 */
	public DhKeyExchange(byte[] b1, byte[] b2) {
		this(new BigInteger(b1), new BigInteger(b2));
	}

	public DhKeyExchange(BigInteger b1, BigInteger b2) {
		// Argument order does not matter: (23, 5) and (5, 23) both give p = 23 and g = 5.
		if (b1.compareTo(b2) < 0) {
			smaller = b1;
			larger = b2;
		} else {
			smaller = b2;
			larger = b1;
		}

		initParams();

		peerValue = null;
		encoded = null;
	}

	/**
	 * Only key[0] and key[1] are used; a shorter array throws ArrayIndexOutOfBoundsException.
	 */
	protected DhKeyExchange(BigInteger[] key) {
		this(key[0], key[1]);
	}

	public byte[] getSmaller() {
		return smaller.toByteArray();
	}

	public byte[] getLarger() {
		return larger.toByteArray();
	}

	/**
	 * This is y = g^x mod p from the key pair made during construction.
	 */
	public byte[] getPublicKey() {
		return publicKey.toByteArray();
	}

	public void setPrivateValue(byte[] b) {
		peerValue = new BigInteger(b);
	}

	public byte[] encode() throws KeyExchangeException {
		if (peerValue == null) {
			throw new KeyExchangeException(errorMessage);
		}

		if (encoded == null) {
			DHBasicAgreement engine = new DHBasicAgreement();
			try {
				DHPublicKeyParameters param = new DHPublicKeyParameters(peerValue, domainParams);

				// Combines the own private key with the peer value under the same p and g; the
				// library signals a rejected value with IllegalArgumentException, which is wrapped
				// below.
				engine.init(keyParams);
				BigInteger ag = engine.calculateAgreement(param);
				encoded = ag.toByteArray();
			} catch (IllegalArgumentException e) {
				throw new KeyExchangeException(e);
			}
		}
		return encoded;
	}

	private void initParams() {
		domainParams = new DHParameters(larger, smaller);
		DHKeyGenerationParameters param = new DHKeyGenerationParameters(ProviderHolder.getProvider().getRandom(), domainParams);
		DHKeyPairGenerator gen = new DHKeyPairGenerator();

		gen.init(param);

		AsymmetricCipherKeyPair keyPair = gen.generateKeyPair();
		DHPublicKeyParameters publicKey = (DHPublicKeyParameters) keyPair.getPublic();
		keyParams = (DHPrivateKeyParameters) keyPair.getPrivate();
		this.publicKey = publicKey.getY();
	}

}
