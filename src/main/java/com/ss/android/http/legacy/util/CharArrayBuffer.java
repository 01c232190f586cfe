/*
 * Growable char array used to build text and then slice it. append writes at the current length
 * and grows the backing array through expand. substring and substringTrimmed read back ranges
 * bounded by that length. The array and the used length are the only state. clear resets the
 * length but keeps the array for reuse.
 */
package com.ss.android.http.legacy.util;

import com.ss.android.http.legacy.text.HttpCharUtils;

/**
 * A resizable char array.
 *
 */
public final class CharArrayBuffer {

    /**
     * Backing storage; only the indices below length hold content.
     */
    private char[] buffer;
    /**
     * Number of chars in use, never more than buffer.length.
     */
    private int length;

    /**
     * 创建一个指定初始大小的可以随意扩展的char数组.
     *
     * @param capacity the size of this buffer
     */
    public CharArrayBuffer(final int capacity) {
        super();
        if (capacity < 0) {
            throw new IllegalArgumentException("Buffer capacity may not be negative");
        }
        this.buffer = new char[capacity];
    }

    private void expand(final int newlen) {
        // At least doubles the capacity, so repeated appends cost amortized constant time.
        // Capacity 4 needing 5 becomes 8, while needing 20 becomes 20. From capacity 0 the new
        // size is exactly newlen. Only the used prefix is copied.
        final char newbuffer[] = new char[Math.max(this.buffer.length << 1, newlen)];
        System.arraycopy(this.buffer, 0, newbuffer, 0, this.length);
        this.buffer = newbuffer;
    }

    /**
     * 将一个字符串添加到char数组的末尾, 需要的话扩展数组长度
     */
    public void append(final String str) {
        // Null is stored as the four characters "null", the same as String concatenation does.
        final String s = str == null ? "null" : str;
        final int strlen = s.length();
        final int newlen = this.length + strlen;
        if (newlen > this.buffer.length) {
            expand(newlen);
        }
        s.getChars(0, strlen, this.buffer, this.length);
        this.length = newlen;
    }

    /**
     * 添加一个char到buffer尾部
     */
    public void append(final char ch) {
        final int newlen = this.length + 1;
        if (newlen > this.buffer.length) {
            expand(newlen);
        }
        this.buffer[this.length] = ch;
        this.length = newlen;
    }

    public void append(final Object obj) {
        // String.valueOf also turns a null object into "null".
        append(String.valueOf(obj));
    }

    /**
     * 清空当前的buffer, 并没有抹去存放的值，
     * 原来的char数组空间依然存在
     */
    public void clear() {
        this.length = 0;
    }

    public char charAt(int i) {
        return buffer[i];
    }

    public void ensureCapacity(int size) {
        // size is read as extra room beyond the current length. When that room is missing, expand
        // gets length + size, which it may round up to double the capacity.
        if (size <= this.buffer.length - this.length) {
            return;
        }
        int add = this.length + size;
        expand(add);
    }

    public String substringTrimmed(int beginIndex, int endIndex) {
        // Bounds are checked against the used length, not the array capacity, and endIndex is
        // exclusive.
        if (beginIndex < 0) {
            throw new IndexOutOfBoundsException();
        } else if (endIndex > this.length) {
            throw new IndexOutOfBoundsException();
        } else if (beginIndex > endIndex) {
            throw new IndexOutOfBoundsException();
        }
        int beginIdx = beginIndex;
        // Leading whitespace, as HttpCharUtils defines it, is skipped first. The trailing loop
        // then never moves past beginIdx, so an all-whitespace range yields an empty string.
        while (beginIdx < endIndex && HttpCharUtils.isWhitespace(this.buffer[beginIdx])) {
            beginIdx++;
        }
        int endIdx = endIndex;
        while (endIdx > beginIdx && HttpCharUtils.isWhitespace(this.buffer[endIdx - 1])) {
            endIdx--;
        }
        return new String(this.buffer, beginIdx, endIdx - beginIdx);
    }

    /**
     * 返回一个从长度为length的char数组中的，从beginIndex到endIndex的子数组.
     *
     * @param beginIndex 起始的索引.
     * @param endIndex   最终的索引, 不包括这个索引.
     * @return 返回一个新的字符串, 这个字符串为原char数组的某个子数组.
     */
    public String substring(final int beginIndex, final int endIndex) {
        if (beginIndex < 0) {
            throw new IndexOutOfBoundsException();
        }
        if (endIndex > this.length) {
            throw new IndexOutOfBoundsException();
        }
        if (beginIndex > endIndex) {
            throw new IndexOutOfBoundsException();
        }
        return new String(this.buffer, beginIndex, endIndex - beginIndex);
    }

    /**
     * Converts the content of this buffer to a string.
     */
    @Override
    public String toString() {
        return new String(this.buffer, 0, this.length);
    }

}
