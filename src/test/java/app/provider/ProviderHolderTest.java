/*
 * Tests the static ProviderHolder. A CryptoProvider passed to initialize supplies the random
 * source, and initialize(null) falls back to a default one. Because the holder is shared by the
 * whole process, the After method resets it so no test leaks its provider into the next.
 */
package app.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import app.exchange.wrapper.KeyExchangeWrapper;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Random;

import org.junit.After;
import org.junit.Test;

public class ProviderHolderTest {

    @After
    public void restoreDefault() {
        ProviderHolder.initialize(null);
    }

    @Test
    public void handedProviderIsUsedElseTheDefault() {
        SecureRandom random = new SecureRandom();

        ProviderHolder.initialize(new CryptoProvider(random));
        assertSame(random, ProviderHolder.getProvider().getRandom());

        ProviderHolder.initialize(null);
        assertNotNull(ProviderHolder.getProvider().getRandom());
        assertNotSame(random, ProviderHolder.getProvider().getRandom());
    }

    @Test
    public void keyExchangeDrawsFromTheHandedProvider() throws Exception {
        byte[] p = BigInteger.probablePrime(256, new Random(3)).toByteArray();

        // Two exchanges built under identically seeded providers produce the same public value,
        // showing the wrapper draws its randomness from the held provider.
        assertArrayEquals(publicValue(p, 42), publicValue(p, 42));
    }

    private static byte[] publicValue(byte[] p, long seed) throws Exception {
        SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
        // Seeding SHA1PRNG before its first output makes it produce a fixed sequence instead of
        // seeding itself.
        random.setSeed(seed);
        ProviderHolder.initialize(new CryptoProvider(random));
        return new KeyExchangeWrapper(BigInteger.valueOf(2).toByteArray(), p).getPublicKey();
    }
}
