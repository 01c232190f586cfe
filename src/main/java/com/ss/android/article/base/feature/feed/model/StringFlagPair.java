/*
 * Pairs two final strings with a flag that can still be changed after construction.
 */
package com.ss.android.article.base.feature.feed.model;

public class StringFlagPair {
    public final String first;
    public final String second;
    public boolean flag;

    public StringFlagPair(String first, String second, boolean flag) {
        this.first = first;
        this.second = second;

        this.flag = flag;
    }
}
