/*
 * An Accumulator that also passes each record on: the record is digested first, then written to
 * the sink, so setSink must come before any add.
 */
package app.net.client.session.record;

import lib.core.protocol.engine.auth.Accumulator;

/**
 * Digests the session's records and hands each to its sink.
 */
public class RecordBuffer extends Accumulator {
    private Sink sink;

    public void setSink(Sink s) {
        sink = s;
    }

    public void add(byte[] record) {
        super.add(record);
        sink.write(record);
    }
}
