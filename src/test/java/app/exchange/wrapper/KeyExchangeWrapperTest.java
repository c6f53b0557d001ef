/*
 * Tests the key exchange wrapper. Two parties built from the same generator and prime, given in
 * either order, must derive identical secrets. A peer value equal to the prime must leave no
 * secret, so reading the secret throws.
 */
package app.exchange.wrapper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.util.Random;

import org.junit.Test;

public class KeyExchangeWrapperTest {
    private static final byte[] G = BigInteger.valueOf(2).toByteArray();
    /**
     * The fixed seed gives the same 512-bit probable prime on every run, so both tests use one
     * known modulus.
     */
    private static final BigInteger P = BigInteger.probablePrime(512, new Random(7));

    @Test
    public void bothPartiesReachTheSameSecret() throws Exception {
        KeyExchangeWrapper alice = new KeyExchangeWrapper(G, P.toByteArray());
        // the order of the two values does not matter
        KeyExchangeWrapper bob = new KeyExchangeWrapper(P.toByteArray(), G);

        alice.computeSecret(bob.getPublicKey());
        bob.computeSecret(alice.getPublicKey());

        assertTrue(alice.hasSecret());
        assertArrayEquals(alice.getSecret(), bob.getSecret());
    }

    @Test
    public void peerValueOutOfRangeLeavesNoSecret() {
        KeyExchangeWrapper alice = new KeyExchangeWrapper(G, P.toByteArray());

        // The prime itself is outside the accepted range for a peer value; computeSecret does not
        // throw here, it only leaves the wrapper without a secret.
        alice.computeSecret(P.toByteArray());

        assertFalse(alice.hasSecret());
        assertThrows(SecretUnavailableException.class, () -> alice.getSecret());
    }
}
