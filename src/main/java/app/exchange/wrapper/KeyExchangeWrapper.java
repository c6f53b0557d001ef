package app.exchange.wrapper;

import app.exchange.DhKeyExchange;
import app.exchange.KeyExchangeException;

/**
 * KeyExchangeWrapper is a wrapper class for KeyExchange class and provides
 * interface which allow to use DH Algorithm by defining key exchange interface
 * <p>
 * <ol>
 * 		<li>First - create key exchang wrapper :
 * 			<code>
 * 				KeyExchangeWrapper wrapper = new KeyExchangeWrapper( smallerValue, largerValue );
 *			</code>	
 *		</li>
 *		<li>Second step is to get a public key value :
 *			<code>
 * 				byte[] myPublicKey = wrapper.getPublicKey(); //then send it by any means to second party
 *			</code>	 
 *		</li>
 *		<li>Now you receive a key value from second party in any way ( resulting in byte array ) :
 *			<code>
 *  			wrapper.computeSecret( secondPartyKey ); <code>
 *		</li>	
 *		<li>
 *			From now you can check if you got correctly computed secret :
 *			<code>
 *				if( wrapper.hasSecret() == true ){
 *					//you share secret exchange value -> so secure messaging can be established
 *					byte[] sharedSecretValue = wrapper.getSecret();
 *					//you can now use this secret to decrypt successfully second party message
 *				}
 *				otherwise
 *				{
 *					//sorry, couldn't compute any secret exchange value
 *					//just try again
 *				}
 *			<code>	
 *		</li>
 *	</ol>
 */
public class KeyExchangeWrapper {

	private byte[] publicKey;
	private byte[] secret = null;

	private DhKeyExchange exchange;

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
              l = 80;
              break;
            case 0: 
              l = 46;
              break;
            case 1: 
              l = 85;
              break;
            case 2: 
              l = 7;
              break;
            case 3: 
              l = 54;
            }
            data[i] = ((char)(data[i] ^ l));
        }
        String result = new String(data);
        errorMessage = result.intern();
    }
	
	/**
	 * Creates new KeyExchange wrapper object, which allows to compute shared
	 * secret value for secure exchange channel.
	 * 
	 * @param smallerValue
	 *            a smaller key as byte array
	 * @param largerValue
	 *            a larger key as byte array
	 */
	public KeyExchangeWrapper( byte[] smallerValue, byte[] largerValue ) {
		exchange = new DhKeyExchange( smallerValue, largerValue );
		publicKey = exchange.getPublicKey();
	}

	/**
	 * Returns the public ( own ) key for given Key Exchange Wrapper
	 *  
	 * @return byte array containing public key of this key exchange channel
	 */
	public byte[] getPublicKey() {
		return publicKey;
	}

	/**
	 * Computes the shared secret from the value received from the second party
	 * 
	 * @param peerValue
	 *            the key value received from the second party
	 *             
	 */
	public void computeSecret( byte[] peerValue ) {
		exchange.setPrivateValue( peerValue );
		try {
			this.secret = exchange.encode();
		} catch (KeyExchangeException e) {
			/* ignore */
			this.secret = null;
		}
	}

	/**
	 * boolean function checking if there is a secret key  
	 * 
	 * @return true if secret key is available - otherwise false
	 *             
	 */
	public boolean hasSecret() {
		return this.secret != null;
	}

	/**
	 * Retrieves a secret key for this KeyChange channel
	 * @throws SecretUnavailableException if there is no secret 
	 * 
	 * @return byte array containing computed secret key value
	 *             
	 */
	public byte[] getSecret() throws SecretUnavailableException {
		if (!this.hasSecret())
			throw new SecretUnavailableException(errorMessage);

		return this.secret;
	}
}
