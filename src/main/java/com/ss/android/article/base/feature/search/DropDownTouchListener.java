/*
 * Touch listener on the suggestion list that hides the keyboard once per gesture and never
 * consumes the event, so the list still scrolls and takes clicks.
 */
package com.ss.android.article.base.feature.search;

import android.view.MotionEvent;
import android.view.View;

class DropDownTouchListener implements View.OnTouchListener {
    DropDownTouchListener(DropDownShowListener dropDownShowListener) {
        this.owner = dropDownShowListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent != null) {
            long downTime = motionEvent.getDownTime();
            // All events of one gesture share a down time; e.g. DOWN, MOVE and UP all stamped 500
            // ms trigger a single hide.
            if (downTime != this.lastDownTime) {
                this.lastDownTime = downTime;
                this.owner.owner.inputMethodManager.hideSoftInputFromWindow(this.owner.owner.searchInput.getWindowToken(), 0);
            }
        }
        return false;
    }

    final DropDownShowListener owner;

    private long lastDownTime;
}
