package app.zip;

import lib.core.codec.Codec;
import lib.core.codec.CodecException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * A codec that compresses the data into a single zip entry.
 */
public class ZipCodec extends Codec {
    /** The name of the zip entry */
    private static final String ENTRY_NAME;

    static {
        char[] cs = "".toCharArray();
        int[] mask = {108, 110, 31, 127, 45};
        for (int i = 0; i < cs.length; i++) {
            cs[i] = (char) (cs[i] ^ mask[i % 5]);
        }
        ENTRY_NAME = new String(cs).intern();
    }


    /**
     * Compress data.
     * @param data the data to zip
     * @return the compressed data
     * @throws CodecException on an IOException
     */
    public byte[] encode(byte[] data) throws CodecException {
        try {
            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
            ZipOutputStream out = new ZipOutputStream(bOut);

            ZipEntry entry = new ZipEntry(ENTRY_NAME);
            out.putNextEntry(entry);
            out.write(data, 0, data.length);

            out.flush();
            out.close();
            return bOut.toByteArray();
        } catch (IOException e) {
            throw new CodecException(e);
        }
    }


    /**
     * Decompress the data.
     * @param data the data to decompress
     * @return the decompressed data
     * @throws CodecException on an IOException
     */
    public byte[] decode(byte[] data) throws CodecException {
        try {
            ByteArrayInputStream in =
                    new ByteArrayInputStream(data);
            ZipInputStream zIn = new ZipInputStream(in);
            zIn.getNextEntry();


            ByteArrayOutputStream out =
                    new ByteArrayOutputStream();
            byte[] buf = new byte[128];
            int read = 0;

            while (read >= 0) {
                read = zIn.read(buf, 0, buf.length);

                if (read < 1) { continue; }

                out.write(buf, 0, read);
            }

            byte[] dec = out.toByteArray();
            zIn.close();
            return dec;
        } catch (IOException e) {
            throw new CodecException(e);
        }
    }
}
