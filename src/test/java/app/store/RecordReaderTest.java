/*
 * Checks RecordReader on data laid out as records: a length-prefixed key followed by a
 * length-prefixed value. A StoreCodec encodes the records with a key, and a reader holding the
 * same key reads them back into a ByteTable. Truncated input, or a length with no bytes after it,
 * must raise IOException.
 */
package app.store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import app.core.util.ByteUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

public class RecordReaderTest {

    @Test
    public void readsStoredRecordsIntoATable() throws Exception {
        byte[] key = { 5, 6, 7 };
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        raw.write(record("one", new byte[] { 1, 2 }));
        // An empty value must come back as an empty array, not as a missing entry.
        raw.write(record("two", new byte[0]));
        byte[] stored = new StoreCodec(key).encode(raw.toByteArray());

        ByteTable table = new RecordReader(key).read(new ByteArrayInputStream(stored));

        assertEquals(2, table.size());
        assertArrayEquals(new byte[] { 1, 2 }, table.get("one"));
        assertArrayEquals(new byte[0], table.get("two"));
    }

    @Test
    public void malformedDataGivesIOException() throws Exception {
        byte[] whole = record("one", new byte[] { 1, 2 });
        byte[] oversize = ByteUtil.toBytes(1001);

        // Truncations at three depths: one byte short of the end, partway through the record, and
        // within the first bytes.
        assertMalformed(Arrays.copyOf(whole, whole.length - 1));
        assertMalformed(Arrays.copyOf(whole, 6));
        assertMalformed(Arrays.copyOf(whole, 2));
        // A lone length prefix of 1001 with no data after it.
        assertMalformed(oversize);
    }

    private static void assertMalformed(byte[] data) {
        assertThrows(IOException.class, () -> new RecordReader().read(new ByteArrayInputStream(data)));
    }

    private static byte[] record(String key, byte[] value) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ByteUtil.toBytes(key.length()));
        out.write(key.getBytes());
        out.write(ByteUtil.toBytes(value.length));
        out.write(value);
        return out.toByteArray();
    }
}
