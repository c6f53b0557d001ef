/*
 * One end of a packet link built on three FIFO queues. Packets given to receive wait in incoming.
 * Packets a subclass queues wait until commitOutgoing moves them all, in order, to outgoing, where
 * nextOutgoing takes them. run and runPending hand control to the subclass, and only a subclass
 * sets done.
 */
package net.core.transport.link;

import java.util.Vector;

/**
 * One end of a link: the packets that came in wait to be read, the packets
 * written wait to be sent.
 */
public abstract class Channel {

    private Vector incoming = new Vector();
    private Vector queued = new Vector();
    private Vector outgoing = new Vector();
    private boolean done = false;

    /**
     * Hands the channel a packet received from the peer.
     */
    public void receive(byte[] packet) {
        incoming.addElement(packet);
    }

    /**
     * Takes the next packet to send.
     * @return the packet, null when there is none
     */
    public byte[] nextOutgoing() {
        return take(outgoing);
    }

    /**
     * Handles what came in and writes packets, about maximumWrite bytes at the most.
     */
    public void run(int maximumWrite) throws LinkException {
        readInto(maximumWrite);
    }

    /**
     * Handles only what came in.
     */
    public int runPending() throws LinkException {
        return processPending();
    }

    public boolean isDone() {
        return done;
    }

    protected abstract void readInto(int maximumWrite) throws LinkException;

    protected abstract int processPending() throws LinkException;

    protected boolean hasIncoming() {
        return incoming.size() > 0;
    }

    protected byte[] nextIncoming() {
        return take(incoming);
    }

    protected void queueOutgoing(byte[] packet) {
        // A queued packet is not sendable until commitOutgoing runs.
        queued.addElement(packet);
    }

    /**
     * Makes the queued packets sendable.
     */
    protected void commitOutgoing() {
        // Moves packets one by one from the front, so outgoing keeps their queued order.
        while (queued.size() > 0) {
            outgoing.addElement(take(queued));
        }
    }

    protected void setDone(boolean isDone) {
        done = isDone;
    }

    /**
     * Removes and returns the oldest packet, or null when empty; used for all three queues.
     */
    private static byte[] take(Vector packets) {
        if (packets.size() == 0) {
            return null;
        }
        byte[] packet = (byte[]) packets.elementAt(0);
        packets.removeElementAt(0);
        return packet;
    }
}
