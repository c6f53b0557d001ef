/*
 * Covers BlockParameters and TimeoutParameters as value objects and their conversion to library
 * spec objects. It also covers raw byte reads and writes at an offset with bounds checks. Finally
 * it checks ParameterStore, which gives defaults when nothing is set and copies of what it holds.
 */
package app.params;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;

import lib.core.error.ParameterException;
import lib.core.params.spec.BlockParameterSpec;
import lib.core.params.spec.TimeoutParameterSpec;

import org.junit.Test;

public class ParametersTest {

    @Test
    public void valuesEqualitySpecsAndRawBytes() throws Exception {
        BlockParameters block = new BlockParameters(8, 3);
        assertEquals(new BlockParameters(8, 3), block);
        assertFalse(block.equals(new BlockParameters(8, 4)));
        // Instances of different parameter classes are never equal, even with default values.
        assertFalse(block.equals(new TimeoutParameters()));
        assertEquals(8, ((BlockParameterSpec) block.toSpec()).getBlockSize());
        assertEquals(3, ((BlockParameterSpec) block.toSpec()).getRounds());

        // A negative timeout ends up equal to the default instance, whose spec reports 4000.
        TimeoutParameters timeout = new TimeoutParameters(-5);
        assertEquals(new TimeoutParameters(), timeout);
        assertEquals(4000L, ((TimeoutParameterSpec) timeout.toSpec()).getTimeout());

        block.setLength(3);
        // With length 3, reading from offset 1 skips the leading 9, takes 1, 2, 3 and returns the
        // count read.
        assertEquals(3, block.readFrom(new byte[] { 9, 1, 2, 3, 4 }, 1));
        assertArrayEquals(new byte[] { 1, 2, 3 }, block.getBytes());
        byte[] target = new byte[4];
        // Writing at offset 1 leaves target[0] at zero and fills positions 1 to 3, returning 3.
        assertEquals(3, block.writeTo(target, 1));
        assertArrayEquals(new byte[] { 0, 1, 2, 3 }, target);
    }

    @Test
    public void readingOrWritingOutsideTheArrayFails() throws Exception {
        BlockParameters block = new BlockParameters();
        block.setLength(4);
        TimeoutParameters timeout = new TimeoutParameters();
        timeout.setLength(2);

        // Offset 2 plus length 4 needs 6 bytes but only 5 exist, so the read fails instead of
        // reading part of the data.
        assertThrows(ParameterException.class, () -> block.readFrom(new byte[5], 2));
        // The one-argument form reads from offset 0, and 2 bytes are needed but only 1 is given.
        assertThrows(ParameterException.class, () -> timeout.readFrom(new byte[1]));

        block.readFrom(new byte[4]);
        // After a 4-byte read, a 3-byte target is too small to write into.
        assertThrows(ParameterException.class, () -> block.writeTo(new byte[3]));
    }

    @Test
    public void storeHandsOutCopiesAndDefaults() {
        ParameterStore store = new ParameterStore();
        assertEquals(new BlockParameters(), store.getEncodingParams());
        assertEquals(new TimeoutParameters(), store.getTimeout());

        BlockParameters block = new BlockParameters(16, 2);
        TimeoutParameters timeout = new TimeoutParameters(100);
        store.setEncodingParams(block);
        store.setTimeout(timeout);

        // The getter returns the general type, so the cast is needed to reach BlockParameters-only
        // members.
        BlockParameters copy = (BlockParameters) store.getEncodingParams();
        assertEquals(block, copy);
        assertNotSame(block, copy);
        copy.setBlockSize(32);
        // Changing the returned copy leaves the stored block size at 16, which shows the store
        // keeps its own instance.
        assertEquals(16, store.getEncodingParams().getBlockSize());
        assertEquals(100L, store.getTimeout().getTimeout());
        assertNotSame(timeout, store.getTimeout());
    }
}
