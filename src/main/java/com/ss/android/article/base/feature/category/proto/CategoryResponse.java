/*
 * Protobuf nano message for a category request's response: a repeated list of CategoryItem
 * records, an int total and an optional CategoryExtra. reset() sets every field to its default,
 * writeTo() and computeSerializedSize() encode only non-default fields in field order, and
 * mergeFrom() decodes a stream into the current object. The items array uses CategoryItem's shared
 * empty array as its empty value, and the two encoding methods must stay in step because the
 * computed size is cached.
 */
package com.ss.android.article.base.feature.category.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;
import com.ss.android.proto.common.CategoryExtra;

import java.io.IOException;

/**
 * 分类请求的返回结构体
 */
public final class CategoryResponse extends MessageNano {

    /**
     * Field 1; it starts as the shared empty array and mergeFrom() appends to it.
     */
    public CategoryItem[] items;
    public int total;
    /**
     * Field 3. Null means absent, and nothing is written for it.
     */
    public CategoryExtra extra;

    public CategoryResponse() {
        reset();
    }

    /**
     * Sets defaults and marks the cached size as unknown (-1), so a reused message does not report
     * the old size.
     */
    public CategoryResponse reset() {
        this.items = CategoryItem.emptyArray();
        this.total = 0;
        this.extra = null;
        this.cachedSize = -1;
        return this;
    }

    /**
     * Null entries in items are skipped. total is written only when it is non-zero, and extra only
     * when it is non-null.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (this.items != null && this.items.length > 0) {
            for (int i = 0; i < this.items.length; i++) {
                CategoryItem element = this.items[i];
                if (element != null) {
                    output.writeMessage(1, element);
                }
            }
        }
        if (this.total != 0) {
            output.writeInt32(2, this.total);
        }
        if (this.extra != null) {
            output.writeMessage(3, this.extra);
        }
        super.writeTo(output);
    }

    /**
     * Computes the number of bytes required to encode this message.
     */
    @Override
    protected int computeSerializedSize() {
        // Counts each field with the same conditions writeTo() uses. A mismatch would corrupt the
        // length prefix when this message is nested.
        int size = super.computeSerializedSize();
        if (this.items != null && this.items.length > 0) {
            for (int i = 0; i < this.items.length; i++) {
                CategoryItem element = this.items[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                }
            }
        }
        if (this.total != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(2, this.total);
        }
        if (this.extra != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(3, this.extra);
        }
        return size;
    }

    /**
     * Decodes tag by tag until tag 0. Tag 10 is field 1 (length-delimited), 16 is field 2 (varint)
     * and 26 is field 3 (length-delimited). The default branch skips unknown fields and stops when
     * parseUnknownField returns false.
     */
    @Override
    public CategoryResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                default: {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                // Counts the run of consecutive tag-10 entries, grows items by that count and
                // keeps the existing entries in front.
                case 10: {
                    // repeated field: grow the array and read each element
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int i = this.items == null ? 0 : this.items.length;
                    CategoryItem[] newArray = new CategoryItem[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.items, 0, newArray, 0, i);
                    }
                    // Reads every element but the last and consumes the following tag after each
                    // one. The last element is read alone so the tag after the run is left for the
                    // outer loop. Example: 0 existing items and 1 incoming skips the loop and
                    // fills index 0.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new CategoryItem();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new CategoryItem();
                    input.readMessage(newArray[i]);
                    this.items = newArray;
                    break;
                }
                case 16: {
                    this.total = input.readInt32();
                    break;
                }
                // If extra already exists, the incoming message is merged into it rather than
                // replacing it, so fields from an earlier occurrence stay unless overwritten.
                case 26: {
                    if (this.extra == null) {
                        this.extra = new CategoryExtra();
                    }
                    input.readMessage(this.extra);
                    break;
                }
            }
        }
    }
}
