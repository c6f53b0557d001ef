package app.store;

import lib.core.codec.Codec;
import lib.core.codec.CodecException;
import app.core.util.ByteUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads encoded binary record data into a table.
 *
 * After decoding with the codec, the data is a sequence of records, each
 * made of the following items:
 *
 * key len : int (4 bytes)
 * key : string (of size key len)
 * value len : int (4 bytes)
 * value : byte array (of size value len)
 *
 * The read methods may be overridden to support different formats.
 */
public class RecordReader {
    // Parsing errors.
    private static final String[] messages;
    static {
        messages = new String[7];
        messages[0] = unmask("");

        messages[1] = unmask("");

        messages[2] = unmask("");

        messages[3] = unmask("");

        messages[4] = unmask("");

        messages[5] = unmask("");

        messages[6] = unmask("");
    }

    // Restores a masked message string.
    private static String unmask(String s) {
        char[] cs = s.toCharArray();
        int[] mask = {62, 55, 127, 10, 110};
        for (int i = 0; i < cs.length; i++) {
            cs[i] = (char) (cs[i] ^ mask[i % 5]);
        }
        return new String(cs).intern();
    }


    // The codec used to decode the data.
    private Codec codec;


    /**
     * Creates a new RecordReader with the default codec.
     */
    public RecordReader() { this((Codec)null); }


    /**
     * Creates a new RecordReader using the given Codec.
     * @param code the decoding Codec
     */
    public RecordReader(Codec code) { setCodec(code); }

    /**
     * Creates a new RecordReader using a store codec built from the given bytes.
     * @param data the bytes for the store codec
     */
    public RecordReader(byte[] data) { setCodec(new StoreCodec(data)); }


    /**
     * Sets the encoding/decoding algorithm. A null value selects the default
     * store codec.
     * @param code the codec to use
     */
    protected void setCodec(Codec code) {
        if (code != null) {
            codec = code;
        } else {
            codec = new StoreCodec(null);
        }
    }


    /**
     * Retrieves the Codec used to decode the data.
     * @return the codec used to decode data
     */
    protected Codec getCodec() { return codec; }


    /**
     * Constructs a new table from the readable stream. This parses the data
     * as encoded record data.
     *
     * @param in the encoded data input stream
     * @return the hash table for the parsed data
     */
    public ByteTable read(InputStream in) throws IOException {
        ByteTable tab = new ByteTable();


        read(tab, in);
        return tab;
    }


    /**
     * This is for extensions of the RecordReader to override the construction
     * of the data table.
     *
     * @param tab the table to store elements into
     * @param in the input stream containing saved records
     */
    public void read(ByteTable tab, InputStream in) throws IOException {
        // First, get the whole record.
        byte[] data = ByteUtil.readAll(in);


        // Now parse the records.
        parseRecords(tab, data);
    }


    /**
     * Parse hash pairs into the given ByteTable.
     *
     * @param table the ByteTable to store elements into
     * @param raw the raw encoded bytes to decode
     */
    public void parseRecords(ByteTable table, byte[] raw) throws IOException {
        int len = 0;
        byte[] buf = null;
        ByteArrayInputStream bIn = null;


        // Retrieve encoded data.
        try {
            bIn = new ByteArrayInputStream(getCodec().decode(raw));
        } catch (CodecException that) {
            throw new IOException(messages[3] + that.toString());
        }


        // Parse the decoded records.
        while (bIn.available() > 0) {
            // Read the key length.
            if (bIn.available() < 4) {
                throw new IOException(messages[2]);
            }

            buf = new byte[4];
            bIn.read(buf, 0, buf.length);
            len = ByteUtil.toInt(buf);

            if ((len < 0) || (len > 1000)) {
                throw new IOException(messages[1] + len);
            }


            // Read len bytes of key.
            if (bIn.available() < len) {
                throw new IOException(messages[6]);
            }

            buf = new byte[len];
            bIn.read(buf, 0, buf.length);
            String key = new String(buf);


            // Read the value length.
            if (bIn.available() < 4) { throw new IOException(messages[0]); }

            buf = new byte[4];
            bIn.read(buf, 0, buf.length);
            len = ByteUtil.toInt(buf);

            if ((len < 0) || (len > 500000)) {
                throw new IOException(messages[5] + len);
            }


            // Retrieve len bytes of value.
            if (bIn.available() < len) { throw new IOException(messages[4]); }

            buf = new byte[len];
            bIn.read(buf, 0, buf.length);
            // Add it to the table.
            table.put(key, buf);
        }
    }
}
