/*
 * Nano protobuf message for one danmaku comment: ids, text, timing, author, display mode, colour,
 * size, highlight and alpha. writeTo and computeSerializedSize skip the same default-valued
 * fields, so the computed size matches the bytes written, and readFrom maps wire tags back to
 * fields. DanmakuParser reads these items from DanmakuResponse and styles one DanmakuItemModel
 * from each.
 */
package com.ss.android.danmaku.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import java.io.IOException;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;
import com.ss.android.protobuf.common.DanmakuAuthor;

public final class DanmakuItem extends MessageNano {

    /**
     * Shared zero-length array, created lazily; DanmakuResponse uses it as the starting value of
     * danmakus.
     */
    private static volatile DanmakuItem[] cachedEmptyArray;
    public long danmakuId = 0L;
    public long maxTime = 0L;
    public String text = "";
    /**
     * DanmakuParser clamps this time to the video duration before placing the comment.
     */
    public long time = 0L;
    public long endTime = 0L;
    public long startTime = 0L;
    public long userId = 0L;
    public DanmakuAuthor author = null;
    /**
     * readFrom accepts only 0 to 3 for this field.
     */
    public int mode = 0;
    /**
     * DanmakuParser reads this with Integer.decode, which accepts hex with 0x or # and also plain
     * decimal.
     */
    public String colorHex = "";
    public float textSize = 0.0F;
    public long authorId = 0L;
    public boolean highlight = false;
    public double alpha = 0.0D;

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        return readFrom(input);
    }

    /**
     * Double-checked under the nano lock, so every caller gets the same instance.
     */
    public static DanmakuItem[] emptyArray() {
        if (cachedEmptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (cachedEmptyArray == null) {
                    cachedEmptyArray = new DanmakuItem[0];
                }
            }
        }

        return cachedEmptyArray;
    }

    public DanmakuItem() {
        // -1 means the size has not been computed yet.
        this.cachedSize = -1;
    }

    /**
     * Writes fields in field-number order, each only when it differs from its default.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (this.danmakuId != 0L) {
            output.writeInt64(1, this.danmakuId);
        }

        if (this.maxTime != 0L) {
            output.writeInt64(2, this.maxTime);
        }

        if (!this.text.equals("")) {
            output.writeString(3, this.text);
        }

        if (this.time != 0L) {
            output.writeInt64(4, this.time);
        }

        if (this.endTime != 0L) {
            output.writeInt64(5, this.endTime);
        }

        if (this.startTime != 0L) {
            output.writeInt64(6, this.startTime);
        }

        if (this.userId != 0L) {
            output.writeInt64(7, this.userId);
        }

        if (this.author != null) {
            output.writeMessage(8, this.author);
        }

        if (this.mode != 0) {
            output.writeInt32(9, this.mode);
        }

        if (!this.colorHex.equals("")) {
            output.writeString(10, this.colorHex);
        }

        // Because bit patterns are compared, -0.0F is written, since its bits differ from 0.0F,
        // while 0.0F is not; the same holds for alpha below.
        if (Float.floatToIntBits(this.textSize) != Float.floatToIntBits(0.0F)) {
            output.writeFloat(11, this.textSize);
        }

        if (this.authorId != 0L) {
            output.writeInt64(12, this.authorId);
        }

        if (this.highlight) {
            output.writeBool(13, this.highlight);
        }

        if (Double.doubleToLongBits(this.alpha) != Double.doubleToLongBits(0.0D)) {
            output.writeDouble(14, this.alpha);
        }

        super.writeTo(output);
    }

    /**
     * Must test the same conditions as writeTo, or the cached size would not match the bytes
     * written.
     */
    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.danmakuId != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(1, this.danmakuId);
        }

        if (this.maxTime != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(2, this.maxTime);
        }

        if (!this.text.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, this.text);
        }

        if (this.time != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(4, this.time);
        }

        if (this.endTime != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(5, this.endTime);
        }

        if (this.startTime != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(6, this.startTime);
        }

        if (this.userId != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(7, this.userId);
        }

        if (this.author != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(8, this.author);
        }

        if (this.mode != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(9, this.mode);
        }

        if (!this.colorHex.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(10, this.colorHex);
        }

        if (Float.floatToIntBits(this.textSize) != Float.floatToIntBits(0.0F)) {
            size += CodedOutputByteBufferNano.computeFloatSize(11, this.textSize);
        }

        if (this.authorId != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(12, this.authorId);
        }

        if (this.highlight) {
            size += CodedOutputByteBufferNano.computeBoolSize(13, this.highlight);
        }

        if (Double.doubleToLongBits(this.alpha) != Double.doubleToLongBits(0.0D)) {
            size += CodedOutputByteBufferNano.computeDoubleSize(14, this.alpha);
        }

        return size;
    }

    /**
     * Tags are the field number times eight plus the wire type: 8 is field 1 as a varint, 26 is
     * field 3 length-delimited, 93 is field 11 as 32-bit and 113 is field 14 as 64-bit. A zero
     * tag, or an unknown field that parseUnknownField cannot skip, ends the read.
     */
    public DanmakuItem readFrom(CodedInputByteBufferNano input) throws IOException {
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
                    this.danmakuId = input.readInt64();
                    break;
                case 16:
                    this.maxTime = input.readInt64();
                    break;
                case 26:
                    this.text = input.readString();
                    break;
                case 32:
                    this.time = input.readInt64();
                    break;
                case 40:
                    this.endTime = input.readInt64();
                    break;
                case 48:
                    this.startTime = input.readInt64();
                    break;
                case 56:
                    this.userId = input.readInt64();
                    break;
                case 66:
                    // A repeated author field merges into the existing author instead of replacing
                    // it.
                    if (this.author == null) {
                        this.author = new DanmakuAuthor();
                    }

                    input.readMessage(this.author);
                    break;
                // Values outside 0 to 3 are dropped and mode keeps its earlier value; e.g. 7
                // leaves mode at 0 on a fresh item.
                case 72:
                    int value = input.readInt32();
                    switch (value) {
                        default:
                            break;
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                            this.mode = value;
                    }
                    break;
                case 82:
                    this.colorHex = input.readString();
                    break;
                case 93:
                    this.textSize = input.readFloat();
                    break;
                case 96:
                    this.authorId = input.readInt64();
                    break;
                case 104:
                    this.highlight = input.readBool();
                    break;
                case 113:
                    this.alpha = input.readDouble();
            }
        }
    }
}
