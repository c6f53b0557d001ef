/*
 * Holds the two secrets and the seed both session sides share; there are no setters, but the
 * arrays are stored and returned as given, not copied.
 */
package app.net.session.handshake;

/**
 * The secrets both sides of a session share before it starts.
 */
public class SessionKeys {
    private byte[] secretA;
    private byte[] secretB;
    private byte[] seed;

    public SessionKeys(byte[] aSecretA, byte[] aSecretB, byte[] aSeed) {
        secretA = aSecretA;
        secretB = aSecretB;
        seed = aSeed;
    }

    public byte[] getSecretA() {
        return secretA;
    }

    public byte[] getSecretB() {
        return secretB;
    }

    public byte[] getSeed() {
        return seed;
    }
}
