package com.ss.android.article.base.ui.overscroll;

/**
 * Told of each new over-scroll offset of a decorated view: positive when pulled past its start,
 * negative when pulled past its end.
 */
public interface OverScrollUpdateListener {

    void onOverScrollUpdate(OverScrollDecor decor, int state, float offset);
}
