/*
 * Protobuf nano message with int32 field 1, mode, and bool field 2, enabled. Fields at their
 * defaults (mode 0, enabled true) are not written, so a default object serializes to zero bytes.
 * When read, absent fields keep those defaults, and mergeFrom accepts only modes 0, 1 and 2.
 */
package com.ss.android.article.base.feature.settings;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class SettingsOptions extends MessageNano {

    public int mode = 0;

    public boolean enabled = true;

    public SettingsOptions() {
        enabled = true;
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // writeTo and computeSerializedSize apply the same default checks field by field; changing
        // one without the other breaks the precomputed size.
        if (mode != 0) {
            output.writeInt32(1, mode);
        }
        if (!enabled) {
            output.writeBool(2, enabled);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (mode != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, mode);
        }
        if (!enabled) {
            size += CodedOutputByteBufferNano.computeBoolSize(2, enabled);
        }
        return size;
    }

    @Override
    public SettingsOptions mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            int value;
            switch (tag) {
                case 0:
                    return this;
                // 8 is field 1 as a varint, (1 << 3) | 0.
                case 8:
                    value = input.readInt32();
                    // values other than 0, 1 and 2 are ignored
                    switch (value) {
                        case 0:
                        case 1:
                        case 2:
                            mode = value;
                            break;
                        // An out-of-range value is still read from the input, so parsing stays
                        // aligned, but mode keeps its previous value. For example, 5 after an
                        // earlier 2 leaves mode at 2.
                        default:
                            break;
                    }
                    break;
                // 16 is field 2 as a varint, (2 << 3) | 0.
                case 16:
                    enabled = input.readBool();
                    break;
                default:
                    // Unrecognized fields are skipped, and a false result stops parsing and
                    // returns what was read so far.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
