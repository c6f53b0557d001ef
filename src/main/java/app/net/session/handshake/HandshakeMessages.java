package app.net.session.handshake;

/**
 * Fixed handshake messages.
 */
public class HandshakeMessages {

    /** The bytes that open the handshake. */
    public static final byte[] INITIAL = { 0x16, 0x01, 0x00, 0x01 };
}
