package com.ss.android.article.base.ui.overscroll;

/**
 * Told when a decorated view's over-scroll state changes (see the states of {@link OverScrollDecor}).
 */
public interface OverScrollStateListener {

    void onOverScrollStateChange(OverScrollDecor decor, int oldState, int newState);
}
