/*
 * Declares three list-state calls: release, an emptiness check and an active flag.
 */
package com.ss.android.article.base.feature.feedlist;

public interface ListStateListener {
    void release();

    boolean isEmpty();

    void setActive(boolean active);
}
