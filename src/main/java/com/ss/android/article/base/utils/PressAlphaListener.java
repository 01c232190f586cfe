/*
 * Dims a touched view to 60% opacity on press and restores full opacity on release or cancel;
 * returning false leaves the event to the view's own handling, such as clicks.
 */
package com.ss.android.article.base.utils;

import android.view.MotionEvent;
import android.view.View;

final class PressAlphaListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setAlpha(0.6f);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                view.setAlpha(1.0f);
                break;
        }

        return false;
    }
}
