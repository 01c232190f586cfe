package com.ss.android.message.push.connection.channel;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.channels.Channel;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;

/**
 * The shared transfer of the push connection's streams over a non-blocking channel: a transfer
 * that moves nothing waits, up to the timeout, for the channel to be ready and tries again.
 */
abstract class NonBlockingChannel {

    static final long TIMEOUT_MILLIS = 30000;

    private final SelectableChannel selectable;
    private Selector selector;

    NonBlockingChannel(SelectableChannel channel) throws IOException {
        this.selectable = channel;
    }

    /**
     * Puts a selectable channel in non-blocking mode; other channels stay as they are.
     */
    static void configure(Channel channel) throws IOException {
        if (channel instanceof SelectableChannel) {
            ((SelectableChannel) channel).configureBlocking(false);
        }
    }

    abstract int doTransfer(ByteBuffer buffer) throws IOException;

    boolean isOpen() {
        return selectable.isOpen();
    }

    /**
     * Moves what it can of buffer; -1 at the end of the stream.
     */
    int transfer(ByteBuffer buffer) throws IOException {
        int count = doTransfer(buffer);
        int ops = selectable.validOps() & (SelectionKey.OP_READ | SelectionKey.OP_WRITE);
        while (count == 0 && buffer.hasRemaining()) {
            Selector sel = selector();
            SelectionKey key = selectable.register(sel, ops);
            int ready = sel.select(TIMEOUT_MILLIS);
            int readyOps = key.readyOps();
            key.cancel();
            sel.selectNow();
            if (ready == 0) {
                throw new SocketTimeoutException("push channel timed out");
            }
            count = doTransfer(buffer);
            if (count == 0) {
                // a readiness that moved nothing is not the one this transfer waits for
                ops &= ~readyOps;
            }
        }
        return count;
    }

    private synchronized Selector selector() throws IOException {
        if (selector == null) {
            selector = Selector.open();
        }
        return selector;
    }

    synchronized void release() throws IOException {
        if (selector != null) {
            selector.close();
            selector = null;
        }
    }
}
