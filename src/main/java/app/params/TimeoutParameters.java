/*
 * Holds one timeout value as timeout settings, alongside a byte buffer that is read and written
 * like the one in BlockParameters. readFrom fills the buffer with length bytes taken from a source
 * array, and writeTo copies the whole buffer out. getBytes sizes its result by length and trims it
 * to what was written. equals and toSpec consider only the timeout, not the buffer or length.
 */
package app.params;

import lib.core.error.ParameterException;
import lib.core.params.api.TimeoutSettings;
import lib.core.params.spec.ParameterSpec;
import lib.core.params.spec.TimeoutParameterSpec;
import lib.core.util.ByteArrayException;
import lib.core.util.ByteArrays;

public class TimeoutParameters implements TimeoutSettings {

    /**
     * Used by the no-argument constructor and as the replacement for negative values given to
     * setTimeout.
     */
    private static final long DEFAULT_TIMEOUT = 4000L;
    /**
     * Message prefixes for ParameterException; here index 0 goes with readFrom and index 1 with
     * writeTo, the reverse of BlockParameters.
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
              l = 39;
              break;
            case 0: 
              l = 90;
              break;
            case 1: 
              l = 31;
              break;
            case 2: 
              l = 59;
              break;
            case 3: 
              l = 85;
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
              l = 39;
              break;
            case 0: 
              l = 90;
              break;
            case 1: 
              l = 31;
              break;
            case 2: 
              l = 59;
              break;
            case 3: 
              l = 85;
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
     * Empty until readFrom runs, so an earlier writeTo copies nothing and returns 0.
     */
    private byte[] buffer = new byte[0];
    
    // Parameters
    private long timeout;

    public TimeoutParameters( ) {
        this( DEFAULT_TIMEOUT );
    }
    
    /**
     * Goes through setTimeout, so new TimeoutParameters(-5) holds 4000 rather than -5.
     */
    public TimeoutParameters(long aTimeout) {
        setTimeout( aTimeout );
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long aTimeout) {
        // negative values fall back to the default
        if (aTimeout < 0) {
            timeout = DEFAULT_TIMEOUT;
        } else {
            timeout = aTimeout;
        }
    }

    /**
     * Returns true if the passed in object is a TimeoutParameters with the
     * same timeout
     * 
     * @param other
     * @return true if the TimeoutParameters are equal
     */
    public boolean equals(Object other) {
        try {
            if (other == null) {
                return (false);
            }

            // An argument that is not a TimeoutParameters makes the cast throw, which is caught as
            // not equal; length and buffer play no part.
            TimeoutParameters otherParams = (TimeoutParameters)other;

            return (getTimeout() == otherParams.getTimeout() );
        } catch (ClassCastException e) {
            return (false);
        }
    }

    public ParameterSpec toSpec() {
        return (new TimeoutParameterSpec( timeout ));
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
            // Takes length bytes from aOffset; a range the helper rejects is rethrown with the
            // first prefix. The returned count equals length.
            buffer = ByteArrays.subArray(aBytes, aOffset + index, length);
            index += length;
        } catch (ByteArrayException e) {
            throw new ParameterException(errorMessages[0] + e.toString());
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
            // Writes the whole buffer even when its size differs from length; any exception, such
            // as an index out of range, is wrapped with the second prefix.
            System.arraycopy(buffer, 0, aBytes, aOffset + index, buffer.length);
            index += buffer.length;
        } catch (Exception e) {
            throw new ParameterException(errorMessages[1] + e.toString());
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
            // For length 10 and a 3-byte buffer, writeTo returns 3 and a 3-byte copy comes back. A
            // buffer longer than length overflows data and throws.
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
            // Object.clone makes a shallow copy that shares the buffer array; null comes back if
            // cloning is not supported.
            return (super.clone());
        } catch (CloneNotSupportedException e) {
            return (null);
        }
    }
}
