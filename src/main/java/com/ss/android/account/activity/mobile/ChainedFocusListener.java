/*
 * Focus listener that passes each focus change to two other listeners, first and then second.
 * chainFocusListener uses it to put a new listener ahead of the one already set.
 */
package com.ss.android.account.activity.mobile;

import android.view.View;

final class ChainedFocusListener implements View.OnFocusChangeListener {
    final View.OnFocusChangeListener first;
    final View.OnFocusChangeListener second;

    ChainedFocusListener(View.OnFocusChangeListener first, View.OnFocusChangeListener second) {
        this.first = first;
        this.second = second;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Either listener may be null; a null listener is skipped.
        if (first != null) {
            first.onFocusChange(v, hasFocus);
        }
        if (second != null) {
            second.onFocusChange(v, hasFocus);
        }
    }
}
