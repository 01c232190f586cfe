/*
 * Touch interceptor for DragScrollHelper that passes each event to the layout's
 * superDispatchTouchEvent and returns whether it was handled.
 */
package com.ss.android.article.base.feature.detail2;

import android.view.MotionEvent;

import com.ss.android.common.ui.DragScrollHelper;

class MotionEventForwarder implements DragScrollHelper.TouchInterceptor {

    final MotionFrameLayout presenter;

    MotionEventForwarder(final MotionFrameLayout presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onInterceptTouch(final MotionEvent event) {
        return this.presenter.superDispatchTouchEvent(event);
    }
}
