package com.ss.android.proto.common;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The status that the protobuf answers carry: a code (field 1, 0 for success) and a message
 * (field 2).
 */
public class CategoryExtra extends MessageNano {

    public int code;
    public String message = "";

    public CategoryExtra() {
        cachedSize = -1;
    }

    /** A status was sent at all. */
    public static boolean isValid(CategoryExtra extra) {
        return extra != null;
    }

    public static boolean isSuccess(CategoryExtra extra) {
        return extra != null && extra.isSuccess();
    }

    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (code != 0) {
            output.writeInt32(1, code);
        }
        if (!message.isEmpty()) {
            output.writeString(2, message);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (code != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, code);
        }
        if (!message.isEmpty()) {
            size += CodedOutputByteBufferNano.computeStringSize(2, message);
        }
        return size;
    }

    @Override
    public CategoryExtra mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    code = input.readInt32();
                    break;
                case 18:
                    message = input.readString();
                    break;
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
            }
        }
    }
}
