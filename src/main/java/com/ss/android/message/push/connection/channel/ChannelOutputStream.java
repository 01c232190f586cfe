/*
 * Exposes a channel as both an OutputStream and a WritableByteChannel; the channel is prepared by
 * NonBlockingChannel.configure. Every array write goes through write(ByteBuffer) to the inner
 * ChannelWriter's transfer, and from there to doTransfer, which writes to the channel. Array
 * writes loop until the whole range is sent. If a write fails after part of the range went out,
 * the writer is released before the exception is rethrown.
 */
package com.ss.android.message.push.connection.channel;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SelectableChannel;
import java.nio.channels.WritableByteChannel;

public class ChannelOutputStream extends OutputStream implements WritableByteChannel {
    private ChannelWriter writer;

    public ChannelOutputStream(WritableByteChannel channel) throws IOException {
        NonBlockingChannel.configure(channel);
        this.writer = new ChannelWriter(channel);
    }

    public ChannelOutputStream(Socket socket) throws IOException {
        this(socket.getChannel());
    }

    @Override
    public boolean isOpen() {
        return this.writer.isOpen();
    }

    @Override
    public void write(int value) throws IOException {
        byte[] bytes = new byte[1];
        // Only the low 8 bits are kept, so write(0x1FF) sends the byte 0xFF.
        bytes[0] = (byte) (value & 0xFF);
        write(bytes, 0, 1);
    }

    @Override
    public void write(byte[] bytes, int offset, int length) throws IOException {
        ByteBuffer buffer = ByteBuffer.wrap(bytes, offset, length);
        // One transfer may accept only part of the buffer, so the loop repeats until nothing
        // remains. A negative count is treated as a closed stream.
        while (buffer.hasRemaining())
            try {
                if (write(buffer) < 0) {
                    throw new IOException("The stream is closed");
                }
            } catch (IOException e) {
                // a partially written buffer leaves the channel in an unusable state
                if (buffer.remaining() < length) {
                    // Here remaining is below length, which means at least one byte already went
                    // out. A failure before any byte was sent leaves the writer unreleased.
                    this.writer.release();
                }
                throw e;
            }
    }

    @Override
    public synchronized void close() throws IOException {
        // The close order matches the input side: the channel is closed first, then the writer is
        // released.
        this.writer.channel.close();
        this.writer.release();
    }

    @Override
    public int write(ByteBuffer buffer) throws IOException {
        return this.writer.transfer(buffer);
    }

    private static class ChannelWriter extends NonBlockingChannel {
        WritableByteChannel channel;

        ChannelWriter(WritableByteChannel channel) throws IOException {
            super((SelectableChannel) channel);
            this.channel = channel;
        }

        @Override
        int doTransfer(ByteBuffer buffer) throws IOException {
            return this.channel.write(buffer);
        }
    }
}
