/*
 * Mutable holder for a single tag string, initially null.
 */
package com.ss.android.article.base.danmaku;

public class DanmakuTag {
    public String tag;
}
