/*
 * Declares a single refresh() operation with no arguments.
 */
package com.ss.android.article.base.feature.feedlist;

public interface Refreshable {

    void refresh();
}
