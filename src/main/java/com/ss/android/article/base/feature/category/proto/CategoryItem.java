/*
 * Holds one category-list record as a protobuf nano message that can contain nested CategoryItem
 * records, so one item can carry a whole subtree. reset() sets every field to its default,
 * writeTo() and computeSerializedSize() encode only non-default fields, and mergeFrom() decodes a
 * stream into the current object. computeSerializedSize() must count exactly what writeTo()
 * writes, because the size it returns is cached and used when this item is nested as a
 * length-prefixed child. Empty child arrays share one zero-length array from emptyArray().
 */
package com.ss.android.article.base.feature.category.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * 分类列表中的单条记录
 */
public final class CategoryItem extends MessageNano {

    /**
     * Shared zero-length array, created once; volatile so the double-checked lazy init in
     * emptyArray() publishes a fully built array to other threads.
     */
    private static volatile CategoryItem[] _emptyArray;
    public String name;
    public String label;
    public int type;
    public String iconUrl;
    public int level;
    /** [children]  sub levels */
    public CategoryItem[] children;

    /**
     * Uses double-checked locking on the library-wide lazy-init lock, so every caller gets the
     * same zero-length instance. Nothing can be stored in it, so sharing it between messages is
     * harmless.
     */
    public static CategoryItem[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new CategoryItem[0];
                }
            }
        }
        return _emptyArray;
    }

    /**
     * Calling reset() here gives a new item the same defaults that writeTo() treats as "absent".
     */
    public CategoryItem() {
        reset();
    }

    /**
     * Returns this so calls can be chained. Setting children to the shared empty array instead of
     * null lets mergeFrom start appending at index 0.
     */
    public CategoryItem reset() {
        name = "";
        label = "";
        type = 0;
        iconUrl = "";
        level = 0;
        children = emptyArray();
        // A value of -1 marks the cached encoded size as unknown, so the next size query
        // recomputes it instead of using a stale value.
        cachedSize = -1;
        return this;
    }

    /**
     * Writes fields in field-number order and skips defaults. An item with name "" and type 0
     * writes neither field, and a reader gets the same defaults back from reset(). Null entries in
     * children are skipped, not written as empty messages.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws IOException {
        if (!this.name.equals("")) {
            output.writeString(1, this.name);
        }
        if (!this.label.equals("")) {
            output.writeString(2, this.label);
        }
        if (this.type != 0) {
            output.writeInt32(3, this.type);
        }
        if (!this.iconUrl.equals("")) {
            output.writeString(4, this.iconUrl);
        }
        if (this.level != 0) {
            output.writeInt32(5, this.level);
        }
        if (this.children != null && this.children.length > 0) {
            for (int i = 0; i < this.children.length; i++) {
                CategoryItem element = this.children[i];
                if (element != null) {
                    output.writeMessage(6, element);
                }
            }
        }
        // Lets the base class write any extra data it keeps after the known fields.
        super.writeTo(output);
    }

    /**
     * Mirrors writeTo() branch for branch. If one method skips a field the other counts, the
     * length prefix of a nested child will not match the bytes written.
     */
    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!this.name.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
        }
        if (!this.label.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.label);
        }
        if (this.type != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(3, this.type);
        }
        if (!this.iconUrl.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(4, this.iconUrl);
        }
        if (this.level != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(5, this.level);
        }
        if (this.children != null && this.children.length > 0) {
            for (int i = 0; i < this.children.length; i++) {
                CategoryItem element = this.children[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(6, element);
                }
            }
        }
        return size;
    }

    /**
     * Reads tags until the end of input (tag 0). Each tag is field number shifted left 3 bits, OR
     * the wire type, so 10 is field 1 with wire type 2 (length-delimited) and 24 is field 3 with
     * wire type 0 (varint). Fields already set are overwritten and repeated children are appended
     * to, which gives merge rather than replace behavior.
     */
    @Override
    public CategoryItem mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Although it is listed first, default runs only for tags that match no case.
                // Unknown fields are skipped; the method returns when parseUnknownField reports
                // that the tag cannot be skipped.
                default: {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 10: {
                    this.name = input.readString();
                    break;
                }
                case 18: {
                    this.label = input.readString();
                    break;
                }
                case 24: {
                    this.type = input.readInt32();
                    break;
                }
                case 34: {
                    this.iconUrl = input.readString();
                    break;
                }
                case 40: {
                    this.level = input.readInt32();
                    break;
                }
                // Field 6 with wire type 2: one nested CategoryItem per occurrence of the tag.
                case 50: {
                    // repeated field: grow the array and read each element
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
                    // Existing children are kept and the new ones are appended after them.
                    int i = this.children == null ? 0 : this.children.length;
                    CategoryItem[] newArray = new CategoryItem[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.children, 0, newArray, 0, i);
                    }
                    // Each read except the last is followed by readTag() to consume the tag of the
                    // next element counted above. The last element is read outside the loop, so
                    // the tag after the run is left for the outer while. Example: 2 existing
                    // children and 3 incoming give an array of 5, indexes 2 and 3 are read inside
                    // the loop, and index 4 is read after it.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new CategoryItem();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new CategoryItem();
                    input.readMessage(newArray[i]);
                    this.children = newArray;
                    break;
                }
            }
        }
    }
}
