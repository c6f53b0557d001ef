/*
 * Value holder for a block size and a round count, set once in the constructor with no range
 * checks.
 */
package lib.core.params.spec;

/**
 * Block size and rounds of an encoding.
 */
public class BlockParameterSpec implements ParameterSpec {
    private int blockSize;
    private int rounds;

    public BlockParameterSpec(int aBlockSize, int roundsAmount) {
        blockSize = aBlockSize;
        rounds = roundsAmount;
    }

    public int getBlockSize() {
        return blockSize;
    }

    public int getRounds() {
        return rounds;
    }
}
