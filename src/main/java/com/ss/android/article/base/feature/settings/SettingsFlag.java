/*
 * Protobuf nano message with a single bool field 1, enabled, which defaults to true. Only false
 * goes on the wire, so a default flag serializes to zero bytes and a missing field reads back as
 * true.
 */
package com.ss.android.article.base.feature.settings;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class SettingsFlag extends MessageNano {

    public boolean enabled = true;

    public SettingsFlag() {
        enabled = true;
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // writeTo and computeSerializedSize must test the same condition, or the precomputed size
        // will not match the bytes written.
        if (!enabled) {
            output.writeBool(1, enabled);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!enabled) {
            size += CodedOutputByteBufferNano.computeBoolSize(1, enabled);
        }
        return size;
    }

    @Override
    public SettingsFlag mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                // A tag of 0 means the input is exhausted.
                case 0:
                    return this;
                // 8 is field 1 with varint wire type, (1 << 3) | 0.
                case 8:
                    enabled = input.readBool();
                    break;
                default:
                    // Unknown fields are skipped so newer senders stay readable. A false result
                    // ends parsing at that point.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
