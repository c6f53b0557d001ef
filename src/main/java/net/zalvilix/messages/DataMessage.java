/*
 * A Message whose trailer is its data: the trailer accessors use the same field as getData and
 * setData, which starts empty, not null.
 */
package net.zalvilix.messages;

/**
 * A message carrying data: the data is its trailer.
 */
public class DataMessage extends Message {

    private byte[] data = new byte[0];

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    //---- Message class extension methods.

    public byte[] getTrailer() {
        return data;
    }

    public void setTrailer(byte[] trailer) {
        setData(trailer);
    }
}
