/*
 * Receives a view's scroll updates, with bottom flag and old and new top, and position changes.
 */
package com.ss.android.article.base.feature.detail.view;

import android.view.View;

public interface ViewScrollListener<T extends View> {

    public void onViewScrolled(T view, int scrollY, boolean atBottom, int oldTop, int top);


    public void onPositionChanged(int position, boolean forceUpdate);

}
