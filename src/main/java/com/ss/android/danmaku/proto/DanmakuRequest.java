/*
 * Nano protobuf message wrapping one nested CategoryExtra as field 1. writeTo and
 * computeSerializedSize include the body only when it is set, and readFrom fills it from the wire.
 */
package com.ss.android.danmaku.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import java.io.IOException;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;
import com.ss.android.protobuf.common.CategoryExtra;

public final class DanmakuRequest extends MessageNano {

    /**
     * Left null when absent, so nothing is written or counted for it.
     */
    public CategoryExtra body = null;

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        return readFrom(input);
    }

    public DanmakuRequest() {
        // Marks the cached size as not yet computed.
        this.cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (this.body != null) {
            output.writeMessage(1, this.body);
        }

        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.body != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, this.body);
        }

        return size;
    }

    /**
     * Tag 10 is field 1 with the length-delimited wire type (1 times 8 plus 2), and a repeated
     * body merges into the same instance. Tag 0, or an unknown field that cannot be skipped,
     * returns.
     */
    public DanmakuRequest readFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                default:
                    if (WireFormatNano.parseUnknownField(input, tag)) {
                        continue;
                    }

                    return this;
                case 10:
                    if (this.body == null) {
                        this.body = new CategoryExtra();
                    }

                    input.readMessage(this.body);
            }
        }
    }
}
