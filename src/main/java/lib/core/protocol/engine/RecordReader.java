/*
 * Reassembles framed records from bytes that may arrive in pieces: each frame is a type byte, a
 * big-endian length and an encoded payload. Records go to the accumulator. The end frame hands
 * over the expected digest and stops reading. It is kept whole as the receipt for the caller to
 * drain through output.
 */
package lib.core.protocol.engine;

import app.core.util.ByteUtil;

import lib.core.codec.Codec;
import lib.core.codec.CodecException;
import lib.core.protocol.engine.auth.Accumulator;

import java.util.Arrays;

/**
 * Reads record frames: a type byte, a 4 byte length and the payload encoded
 * with the codec. Type 0 is a record, given to the accumulator; type 1 ends
 * the records, its payload the sender's digest, and is sent back as the
 * receipt.
 */
public class RecordReader {
    private static final int HEADER = 5;
    private static final int RECORD = 0;
    private static final int END = 1;

    private Accumulator accumulator;
    private Codec codec;
    private byte[] received = new byte[0];
    private byte[] receipt = new byte[0];
    private boolean finished = false;

    public RecordReader(Accumulator anAccumulator, Codec aCodec) {
        accumulator = anAccumulator;
        codec = aCodec;
    }

    /**
     * Takes received bytes and reads the whole frames among them.
     * @throws ProtocolException on a malformed frame
     */
    public void input(byte[] data) throws ProtocolException {
        received = ProtocolEngine.join(received, data);

        // Stops after the end frame, leaving any later bytes unread, or when even a header is
        // incomplete.
        while (!finished && received.length >= HEADER) {
            // The byte is signed, so any value from 0x80 up comes out negative and is rejected as
            // an unknown type.
            int type = received[0];
            int length = ByteUtil.toInt(Arrays.copyOfRange(received, 1, HEADER));
            if ((type != RECORD && type != END) || length < 0) {
                throw new ProtocolException(type + ":" + length, null);
            }
            // An incomplete frame stays buffered for the next input: header 00 00 00 00 03 with
            // two payload bytes waits for the third.
            if (received.length - HEADER < length) {
                return;
            }
            byte[] frame = Arrays.copyOf(received, HEADER + length);
            received = Arrays.copyOfRange(received, frame.length, received.length);
            byte[] payload;
            try {
                // Only the payload is decoded; the header is read raw.
                payload = codec.decode(Arrays.copyOfRange(frame, HEADER, frame.length));
            } catch (CodecException e) {
                throw new ProtocolException(e.toString(), e);
            }
            if (type == RECORD) {
                accumulator.add(payload);
            } else {
                accumulator.finish(payload);
                // The receipt is the raw frame as received, header and encoded digest, not the
                // decoded payload.
                receipt = frame;
                finished = true;
            }
        }
    }

    /**
     * Takes up to size bytes of the receipt.
     */
    public byte[] output(int size) {
        byte[] data = Arrays.copyOf(receipt, Math.min(size, receipt.length));
        receipt = Arrays.copyOfRange(receipt, data.length, receipt.length);
        return data;
    }

    public int outputSize() {
        return receipt.length;
    }

    public boolean isFinished() {
        return finished;
    }
}
