/*
 * Holds a block size and a round count as encoding settings, plus a byte buffer that moves in and
 * out of larger arrays. setLength fixes how many bytes readFrom takes in, while writeTo copies out
 * the whole buffer whatever its size. getBytes sizes its result by length and trims it to what
 * writeTo actually wrote. equals and toSpec look only at block size and rounds, never at length or
 * buffer.
 */
package app.params;

import lib.core.error.ParameterException;
import lib.core.params.api.EncodingSettings;
import lib.core.params.spec.BlockParameterSpec;
import lib.core.params.spec.ParameterSpec;
import lib.core.util.ByteArrayException;
import lib.core.util.ByteArrays;

public class BlockParameters implements EncodingSettings {
    public static final int MODE_ZERO = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;

    /**
     * Used by the shorter constructors: block size 4 and rounds 0.
     */
    private static final int DEFAULT_SIZE = 4;
    private static final int DEFAULT_ROUNDS = 0;

    /**
     * Message prefixes for ParameterException: index 0 goes with writeTo failures, index 1 with
     * readFrom failures.
     */
    private static String[] errorMessages;
    // decodes the XOR-masked error messages
    static
    {
        String[] __errorMessages = new String[2];
        String s = "";
        char[] data = s.toCharArray();
        int k = data.length;
        for (int i = 0; k > i; i++) {
            int l;
            switch (i % 5) {
            default: 
              l = 37;
              break;
            case 0: 
              l = 41;
              break;
            case 1: 
              l = 30;
              break;
            case 2: 
              l = 48;
              break;
            case 3: 
              l = 35;
            }
            data[i] = ((char)(data[i] ^ l));
        }
        String result = new String(data);
        __errorMessages[0] = result.intern();
        s = "";
        data = s.toCharArray();
        k = data.length;
        for (int i = 0; k > i; i++) {
            int l;
            switch (i % 5) {
            default: 
              l = 37;
              break;
            case 0: 
              l = 41;
              break;
            case 1: 
              l = 30;
              break;
            case 2: 
              l = 48;
              break;
            case 3: 
              l = 35;
            }
            data[i] = ((char)(data[i] ^ l));
        }
        result = new String(data);
        __errorMessages[1] = result.intern();
        errorMessages = __errorMessages;
    }

    // Fields
    private int length = 0;
    /**
     * Starts empty, so a writeTo before any readFrom copies nothing and returns 0.
     */
    private byte[] buffer = new byte[0];

    // Parameters
    private int blockSize;
    private int rounds;

    public BlockParameters() {
        this(DEFAULT_SIZE);
    }

    public BlockParameters(int aBlockSize) {
        this(aBlockSize, DEFAULT_ROUNDS);
    }
    
    /**
     * The setters store values unchecked, so zero or negative sizes and rounds are kept as given.
     */
    public BlockParameters(int aBlockSize, int roundsAmount) {
        setBlockSize(aBlockSize);
        setRounds(roundsAmount);
    }

    /**
     * Return the block size
     * 
     * @return int
     */
    public int getBlockSize() {
        return blockSize;
    }

    /**
     * Set the block size
     * 
     * @param aBlockSize
     */
    public void setBlockSize(int aBlockSize) {
        blockSize = aBlockSize;
    }

    /**
     * Return the amount of rounds.
     * 
     * @return the amount of rounds
     */
    public int getRounds() {
        return rounds;
    }

    /**
     * Set the amount of rounds
     * 
     * @param roundsAmount
     */
    public void setRounds(int roundsAmount) {
        rounds = roundsAmount;
    }

    /**
     * Returns true if the passed in object is a BlockParameters with the same
     * block size and amount of rounds
     * 
     * @param other
     * @return true if the BlockParameters are equal
     */
    public boolean equals(Object other) {
        try {
            if (other == null) {
                return false;
            }

            // Any object that is not a BlockParameters makes this cast throw, which is caught and
            // reported as not equal.
            BlockParameters otherParams = (BlockParameters)other;

            return (getBlockSize() == otherParams.getBlockSize() && getRounds() == otherParams.getRounds());
        } catch (ClassCastException e) {
            return false;
        }
    }

    public ParameterSpec toSpec() {
        return new BlockParameterSpec(blockSize, rounds);
    }

    public void setLength(int aLength) {
        length = aLength;
    }

    public int getLength() {
        return (length);
    }

    /**
     * Reads length bytes from the given offset into the buffer
     */
    public int readFrom(byte[] aBytes, int aOffset) throws ParameterException {
        int index = 0;

        try {
            // Replaces the buffer with the length-byte range starting at aOffset; a range the
            // helper rejects becomes a ParameterException. The returned count equals length, so
            // callers can advance their own offset by it.
            buffer = ByteArrays.subArray(aBytes, aOffset + index, length);
            index += length;
        } catch (ByteArrayException e) {
            throw new ParameterException(errorMessages[1] + e.toString());
        }

        return (index);
    }

    public int readFrom(byte[] aBytes) throws ParameterException {
        return (readFrom(aBytes, 0));
    }

    /**
     * Copies the buffer into the given array at the given offset
     */
    public int writeTo(byte[] aBytes, int aOffset) throws ParameterException {
        int index = 0;

        try {
            // Copies the full buffer regardless of length; a too-short destination, a negative
            // offset or a null array makes arraycopy throw, and the exception is wrapped.
            System.arraycopy(buffer, 0, aBytes, aOffset + index, buffer.length);
            index += buffer.length;
        } catch (Exception e) {
            throw new ParameterException(errorMessages[0] + e.toString());
        }

        return (index);
    }

    public int writeTo(byte[] aBytes) throws ParameterException {
        return (writeTo(aBytes, 0));
    }

    public byte[] getBytes() throws ParameterException {
        int length = getLength();

        if (length == 0) {
            return (new byte[0]);
        } else {
            byte[] data = new byte[length];
            // The result is trimmed to what was written. With length 6 and a 4-byte buffer, a
            // 4-byte array comes back. An 8-byte buffer overflows the 6-byte array and ends in a
            // ParameterException.
            int actualLength = writeTo(data, 0);

            if (actualLength < data.length) {
                byte[] newData = new byte[actualLength];
                System.arraycopy(data, 0, newData, 0, actualLength);

                return (newData);
            }

            return (data);
        }
    }

    public Object clone() {
        try {
            // Object.clone copies fields shallowly, so the clone shares the buffer array until one
            // side calls readFrom; if cloning is not supported, null is returned.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
