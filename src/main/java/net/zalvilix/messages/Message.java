/*
 * Base for messages laid out as an ID header, a 4-byte digest stored as the payload, and a
 * subclass-defined trailer. updateDigest hashes the header and trailer and stores the truncated
 * result as the payload. serialize writes the three parts in order and can set the top bit of the
 * header's last byte as a type flag. parse reverses the layout, clears that bit, and passes the
 * rest to setTrailer. verifyDigest then recomputes the digest from the parsed ID and trailer, so a
 * received message checks out only if they match the stored digest.
 */
package net.zalvilix.messages;

import app.core.util.ByteUtil;
import net.core.util.digest.Digest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public abstract class Message {

    /**
     * Plain int; its header bytes come from IdSequence.encode.
     */
    private int messageId;

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int id) {
        this.messageId = id;
    }

    // ID length.
    protected int getIdLength() {
        return IdSequence.idLength;
    }

    // Header data is the message ID.
    protected byte[] buildHeader() {
        // Rebuilt from the current ID on every call, so the digest and serialization always use
        // the latest ID. No flag bit is included here.
        return IdSequence.encode(getMessageId(), this);
    }

    // Length of the digest stored as payload.
    protected int getDigestLength() {
        // Number of digest bytes kept and written; parse reads exactly this many after the ID.
        return 4;
    }

    /**
     * Holds the digest, not application data; set by updateDigest or parse.
     */
    private byte[] payload;

    public byte[] getPayload() {
        return payload;
    }

    protected void setPayload(byte[] payload) {
        this.payload = payload;
    }

    protected abstract byte[] getTrailer();

    protected abstract void setTrailer(byte[] trailer) throws MalformedMessageException;

    /**
     * Calculates and sets the message digest as the payload.
     */
    public void updateDigest() {
        this.setPayload(computeDigest());
    }

    /**
     * Computes and returns the message digest.
     */
    protected byte[] computeDigest() {
        byte[] header = buildHeader();
        byte[] trailer = getTrailer();

        // A null header or trailer is hashed as empty, so the digest still covers the part that
        // exists.
        if (header == null) {
            header = new byte[0];
        }

        if (trailer == null) {
            trailer = new byte[0];
        }

        Digest hasher = new Digest();

        hasher.update(header);
        hasher.update(trailer);

        byte[] digest = ByteUtil.toBytes(hasher.finish());

        // A longer hash is cut to its first 4 bytes, so 8 bytes become bytes 0 to 3. A shorter
        // hash is kept whole.
        int digestLength = Math.min(getDigestLength(), digest.length);

        if (digestLength != digest.length) {
            byte[] newDigest = new byte[digestLength];

            System.arraycopy(digest, 0, newDigest, 0, newDigest.length);

            digest = newDigest;
        }

        return digest;
    }

    /**
     * Verifies message integrity by comparing digest with payload.
     */
    protected boolean verifyDigest() {
        // Recomputes from the current ID and trailer and compares with the stored payload, so
        // changing either after parsing makes it fail.
        return ByteUtil.arraysEqual(computeDigest(), getPayload());
    }

    /**
     * Parses data and sets message field values.
     */
    public void parse(byte[] serialized) throws MalformedMessageException {
        ByteArrayInputStream stream = new ByteArrayInputStream(serialized);

        // Input too short for the ID throws with errorTexts[1]. Too short for the digest throws
        // with errorTexts[0], but the ID has already been set by then.
        if (stream.available() < getIdLength()) {
            throw new MalformedMessageException(errorTexts[1]);
        } else {
            byte[] idHeader = new byte[getIdLength()];

            stream.read(idHeader, 0, idHeader.length);

            // Mask off the flag bit.
            idHeader[idHeader.length - 1] = (byte) (idHeader[idHeader.length - 1] & 0x7F);
    
            setMessageId(IdSequence.decode(idHeader));
        }

        if (stream.available() < getDigestLength()) {
            throw new MalformedMessageException(errorTexts[0]);
        } else {
            byte[] payloadBytes = new byte[getDigestLength()];

            stream.read(payloadBytes, 0, payloadBytes.length);

            setPayload(payloadBytes);
        }

        // Everything after the digest is the trailer, possibly empty; the subclass's setTrailer
        // decides whether it is valid.
        byte[] remaining = new byte[stream.available()];

        stream.read(remaining, 0, remaining.length);

        setTrailer(remaining);
    }

    /**
     * Serializes message field values.
     */
    public byte[] serialize(boolean hasFlag) {
        // The payload must already be set by updateDigest or parse. A null payload makes write
        // throw NullPointerException. Header, payload, trailer is the same order parse reads.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        byte[] header = this.buildHeader();

        if (hasFlag) {
            // Sets bit 7 of the header's last byte. The digest was computed without this bit.
            header[header.length - 1] = (byte) (header[header.length - 1] | (1 << 7));
        }

        byte[] payload = getPayload();
        byte[] trailer = getTrailer();

        stream.write(header, 0, header.length);
        stream.write(payload, 0, payload.length);
        stream.write(trailer, 0, trailer.length);

        return stream.toByteArray();
    }

    public static boolean hasFlag(byte[] serialized) {
        // An empty array counts as unflagged. Otherwise bit 7 of the first byte decides: 0x85
        // gives true and 0x05 gives false.
        if (serialized.length == 0) {
            return false;
        }

        return (serialized[0] & (1 << 7)) != 0;
    }

    private static String[] errorTexts;

    // XOR-decodes the string table.
    static {
        // Both strings are XORed in place with the key 41, 39, 112, 91 or 126, chosen by the
        // character index mod 5.
        String[] decoded = new String[2];
        char[] raw = "".toCharArray();
        int keyIndex = 0;
        int length = raw.length;
        char[] result = raw;
        int i = 0;
        while ((length = length) > i) {
            char[] result_in_loop;
            char c = (result_in_loop = result)[keyIndex = i];
            byte b;
            switch (i % 5) {
                case 0: b = 41; break;
                case 1: b = 39; break;
                case 2: b = 112; break;
                case 3: b = 91; break;
                default: b = 126; break;
            }
            result_in_loop[keyIndex] = (char) (c ^ b);
            i++;
        }
        decoded[0] = new String(result).intern();

        raw = "".toCharArray();
        length = raw.length;
        result = raw;
        i = 0;
        while ((length = length) > i) {
            char[] result_in_loop;
            char c = (result_in_loop = result)[keyIndex = i];
            byte b;
            switch (i % 5) {
                case 0: b = 41; break;
                case 1: b = 39; break;
                case 2: b = 112; break;
                case 3: b = 91; break;
                default: b = 126; break;
            }
            result_in_loop[keyIndex] = (char) (c ^ b);
            i++;
        }
        decoded[1] = new String(result).intern();

        errorTexts = decoded;
    }

}
