/*
 * Wraps one SecureRandom for the key exchange; create picks the first algorithm name the platform
 * supports, else the default SecureRandom.
 */
package app.provider;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Holds the random source used by the key exchange.
 */
public class CryptoProvider {
    private SecureRandom random;

    public CryptoProvider(SecureRandom aRandom) {
        random = aRandom;
    }

    public SecureRandom getRandom() {
        return random;
    }

    /**
     * Creates a provider over the first of the named algorithms that is
     * available here, else over the platform's default random source.
     * @param names the algorithm names to try, in order
     */
    public static CryptoProvider create(String[] names) {
        // An unknown name only moves on to the next: for {"X", "Y"} with X unsupported, Y is used.
        // An empty array goes straight to the default.
        for (int i = 0; i < names.length; i++) {
            try {
                return new CryptoProvider(SecureRandom.getInstance(names[i]));
            } catch (NoSuchAlgorithmException e) {
                // try the next one
            }
        }
        return new CryptoProvider(new SecureRandom());
    }
}
