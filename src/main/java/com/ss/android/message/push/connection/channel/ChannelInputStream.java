/*
 * Exposes a channel as both an InputStream and a ReadableByteChannel, after
 * NonBlockingChannel.configure has prepared the channel. Every read path ends in read(ByteBuffer),
 * which passes the buffer to the inner ChannelReader's transfer. That call reaches doTransfer,
 * which reads from the wrapped channel. close shuts the channel and then releases the reader.
 */
package com.ss.android.message.push.connection.channel;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.SelectableChannel;

public class ChannelInputStream extends InputStream implements ReadableByteChannel {
    private ChannelReader reader;

    public ChannelInputStream(ReadableByteChannel channel) throws IOException {
        NonBlockingChannel.configure(channel);
        this.reader = new ChannelReader(channel);
    }

    public ChannelInputStream(Socket socket) throws IOException {
        // Only sockets that were created through a SocketChannel have a channel; for any other
        // socket, getChannel returns null here.
        this(socket.getChannel());
    }

    @Override
    public boolean isOpen() {
        return this.reader.isOpen();
    }

    @Override
    public int read() throws IOException {
        byte[] bytes = new byte[1];
        // A result of 0 is rejected below and -1 passes through as end of stream. A byte read is
        // masked to 0..255, so the byte value -1 comes back as 255.
        int result = read(bytes, 0, 1);
        if (result > 0) {
            result = 0xFF & bytes[0];
        } else if (result != -1) {
            throw new IOException("Could not read from stream");
        }
        return result;
    }

    @Override
    public int read(ByteBuffer buffer) throws IOException {
        return this.reader.transfer(buffer);
    }

    @Override
    public int read(byte[] bytes, int offset, int length) throws IOException {
        return read(ByteBuffer.wrap(bytes, offset, length));
    }

    @Override
    public synchronized void close() throws IOException {
        // The channel is closed first and the reader is released after it. close is synchronized,
        // so two concurrent closes do not interleave.
        this.reader.channel.close();
        this.reader.release();
    }

    private static class ChannelReader extends NonBlockingChannel {
        ReadableByteChannel channel;

        ChannelReader(ReadableByteChannel channel) throws IOException {
            // A channel that is not a SelectableChannel fails this cast with a ClassCastException
            // during construction.
            super((SelectableChannel) channel);
            this.channel = channel;
        }

        @Override
        int doTransfer(ByteBuffer buffer) throws IOException {
            return this.channel.read(buffer);
        }
    }
}
