/*
 * Contract for encoding settings: block size and rounds, conversion to a ParameterSpec, a settable
 * length, raw-byte reads and writes at an offset or the start, and cloning.
 */
package lib.core.params.api;

import lib.core.error.ParameterException;
import lib.core.params.spec.ParameterSpec;

/**
 * Encoding settings: block size and rounds, and their raw bytes.
 */
public interface EncodingSettings extends Cloneable {

    int getBlockSize();

    int getRounds();

    ParameterSpec toSpec();

    void setLength(int aLength);

    int getLength();

    int readFrom(byte[] aBytes, int aOffset) throws ParameterException;

    int readFrom(byte[] aBytes) throws ParameterException;

    int writeTo(byte[] aBytes, int aOffset) throws ParameterException;

    int writeTo(byte[] aBytes) throws ParameterException;

    byte[] getBytes() throws ParameterException;

    Object clone();
}
