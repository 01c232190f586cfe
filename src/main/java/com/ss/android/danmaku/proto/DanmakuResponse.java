/*
 * Nano protobuf message for one page of danmaku: version, last id, server time, the list of items,
 * a status and a paging cursor. DanmakuParser parses the downloaded bytes into it, checks the
 * status and turns danmakus into its list model. Writing skips default fields and null items, and
 * reading appends each run of items to the array already held.
 */
package com.ss.android.danmaku.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import java.io.IOException;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;
import com.ss.android.protobuf.common.CategoryExtra;

public final class DanmakuResponse extends MessageNano {

    public long version = 0L;
    public long lastId = 0L;
    public long serverTime = 0L;
    /**
     * Starts as the shared empty array, so an absent field 4 gives a zero-length array, not null.
     */
    public DanmakuItem[] danmakus = DanmakuItem.emptyArray();
    /**
     * Stays null when no status is sent; DanmakuParser passes it to CategoryExtra.isSuccess either
     * way.
     */
    public CategoryExtra status = null;
    public String cursor = "";

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        return readFrom(input);
    }

    public DanmakuResponse() {
        this.cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (this.version != 0L) {
            output.writeInt64(1, this.version);
        }

        if (this.lastId != 0L) {
            output.writeInt64(2, this.lastId);
        }

        if (this.serverTime != 0L) {
            output.writeInt64(3, this.serverTime);
        }

        // Each non-null item is written as its own field-4 entry and null slots are skipped, which
        // matches computeSerializedSize.
        if (this.danmakus != null && this.danmakus.length > 0) {
            for (int i = 0; i < this.danmakus.length; i++) {
                DanmakuItem item = this.danmakus[i];
                if (item != null) {
                    output.writeMessage(4, item);
                }
            }
        }

        if (this.status != null) {
            output.writeMessage(5, this.status);
        }

        if (!this.cursor.equals("")) {
            output.writeString(6, this.cursor);
        }

        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.version != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(1, this.version);
        }

        if (this.lastId != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(2, this.lastId);
        }

        if (this.serverTime != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(3, this.serverTime);
        }

        if (this.danmakus != null && this.danmakus.length > 0) {
            for(int i = 0; i < this.danmakus.length; i++) {
                DanmakuItem item = this.danmakus[i];
                if (item != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(4, item);
                }
            }
        }

        if (this.status != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(5, this.status);
        }

        if (!this.cursor.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(6, this.cursor);
        }

        return size;
    }

    public DanmakuResponse readFrom(CodedInputByteBufferNano input) throws IOException {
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
                case 8:
                    this.version = input.readInt64();
                    break;
                case 16:
                    this.lastId = input.readInt64();
                    break;
                case 24:
                    this.serverTime = input.readInt64();
                    break;
                case 34:
                    // Counts how many field-4 entries follow in a row, starting with this one, so
                    // the array grows once per run. Example: two items already held and three more
                    // in a row give an array of five.
                    int length = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                    int index = this.danmakus == null ? 0 : this.danmakus.length;
                    DanmakuItem[] newDanmakus = new DanmakuItem[index + length];
                    if (index != 0) {
                        System.arraycopy(this.danmakus, 0, newDanmakus, 0, index);
                    }

                    // Each item but the last is followed by reading the next tag 34; after the
                    // last item, the following tag is left for the outer loop.
                    for (; index < newDanmakus.length - 1; index++) {
                        newDanmakus[index] = new DanmakuItem();
                        input.readMessage(newDanmakus[index]);
                        input.readTag();
                    }

                    newDanmakus[index] = new DanmakuItem();
                    input.readMessage(newDanmakus[index]);
                    this.danmakus = newDanmakus;
                    break;
                // Tag 42 is field 5, length-delimited; a repeated status merges into the same
                // object.
                case 42:
                    if (this.status == null) {
                        this.status = new CategoryExtra();
                    }

                    input.readMessage(this.status);
                    break;
                // Tag 50 is field 6, the cursor string; a later occurrence replaces the earlier
                // one.
                case 50:
                    this.cursor = input.readString();
            }
        }
    }
}
