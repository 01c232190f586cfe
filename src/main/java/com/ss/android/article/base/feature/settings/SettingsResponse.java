/*
 * Top-level settings message made of three embedded messages: general (field 1), feedFlag (field
 * 2) and options (field 3), each omitted from the output while null. userId and deviceId are not
 * part of the wire form. SettingsManager fills them after parsing to record which account and
 * device the settings belong to. clear resets the three messages but leaves the ids. mergeFrom
 * creates an embedded message only when its field first appears.
 */
package com.ss.android.article.base.feature.settings;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;
import com.ss.android.proto.model.CategoryExtra;

import java.io.IOException;

public final class SettingsResponse extends MessageNano {

    public CategoryExtra general;

    public SettingsFlag feedFlag;

    public SettingsOptions options;

    public transient long userId;
    public transient String deviceId;

    public SettingsResponse() {
        // A new response starts with all three messages null, which serializes to zero bytes.
        clear();
    }

    public SettingsResponse clear() {
        general = null;
        feedFlag = null;
        options = null;
        // -1 marks the size as not yet computed, so the next size query recomputes it.
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // Fields are written in field-number order, and computeSerializedSize must count exactly
        // the same non-null fields.
        if (general != null) {
            output.writeMessage(1, general);
        }
        if (feedFlag != null) {
            output.writeMessage(2, feedFlag);
        }
        if (options != null) {
            output.writeMessage(3, options);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (general != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, general);
        }
        if (feedFlag != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(2, feedFlag);
        }
        if (options != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(3, options);
        }
        return size;
    }

    @Override
    public SettingsResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // 10, 18 and 26 are fields 1, 2 and 3 with length-delimited wire type, (n << 3) |
                // 2.
                case 10:
                    // An existing instance is reused, so a repeated field merges into it instead
                    // of replacing it.
                    if (general == null) {
                        general = new CategoryExtra();
                    }
                    input.readMessage(general);
                    break;
                case 18:
                    if (feedFlag == null) {
                        feedFlag = new SettingsFlag();
                    }
                    input.readMessage(feedFlag);
                    break;
                case 26:
                    if (options == null) {
                        options = new SettingsOptions();
                    }
                    input.readMessage(options);
                    break;
                default:
                    // Unknown fields are skipped; a false result returns with whatever has been
                    // parsed.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
