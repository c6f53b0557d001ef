/*
 * Base for a protocol side run in memory: received bytes wait in one buffer and written bytes in
 * another, and every public call first runs tick, then step. Subclasses implement only tick and
 * step, using the protected readers, write and flag setters. Callers feed input and drain output
 * in turn until isFinished.
 */
package lib.core.protocol.engine;

import java.util.Arrays;

/**
 * A protocol side run in memory: bytes from the peer are handed to input,
 * the bytes it writes are taken with output. Each of input, pendingOutput
 * and output lets the engine run: tick, then step with the size tick gave.
 */
public abstract class ProtocolEngine {

    private byte[] in = new byte[0];
    private byte[] out = new byte[0];
    private boolean finished = false;
    private boolean success = false;

    /**
     * Queues bytes received from the peer and runs the engine.
     */
    public void input(byte[] data) throws ProtocolException {
        in = join(in, data);
        // Bytes are appended before running, so the step already sees them.
        run();
    }

    /**
     * Runs the engine.
     * @return the number of bytes waiting to be sent
     */
    public int pendingOutput() throws ProtocolException {
        // Since pendingOutput and output both run the engine, step is called again with no new
        // input and must then return without effect.
        run();
        return out.length;
    }

    /**
     * Runs the engine and takes up to size of the bytes waiting to be sent.
     */
    public byte[] output(int size) throws ProtocolException {
        run();
        // Takes at most size bytes and keeps the rest: with 10 waiting, output(4) returns 4 and
        // leaves 6.
        byte[] data = Arrays.copyOf(out, Math.min(size, out.length));
        out = Arrays.copyOfRange(out, data.length, out.length);
        return data;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isSuccess() {
        return success;
    }

    public abstract void step(int size) throws ProtocolException;

    /**
     * @return the size that the following step may write
     */
    protected abstract int tick() throws ProtocolException;

    protected boolean hasInput() {
        return in.length > 0;
    }

    /**
     * Takes all the bytes received.
     */
    protected byte[] readInput() {
        return read(in.length);
    }

    protected int available() {
        return in.length;
    }

    /**
     * Takes up to size of the bytes received.
     */
    protected byte[] read(int size) {
        // Asking for more than is there is no error: 8 of 3 bytes gives 3 and empties the buffer.
        byte[] data = Arrays.copyOf(in, Math.min(size, in.length));
        in = Arrays.copyOfRange(in, data.length, in.length);
        return data;
    }

    protected void write(byte[] data) {
        out = join(out, data);
    }

    /**
     * Written bytes are ready to be taken at once: in memory nothing is held back.
     */
    protected void flush() {
    }

    protected void setFinished(boolean isFinished) {
        finished = isFinished;
    }

    protected void setSuccess(boolean isSuccess) {
        success = isSuccess;
    }

    private void run() throws ProtocolException {
        step(tick());
    }

    /**
     * Package-visible so RecordReader can reuse it; returns a new array of a followed by b.
     */
    static byte[] join(byte[] a, byte[] b) {
        byte[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
