package com.ss.android.common.util;

import android.view.View;

/**
 * A click listener that runs {@link #doClick} only for the clicks that {@link ClickUtils}
 * allows, so a double tap opens one screen.
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        if (ClickUtils.isClickAllowed()) {
            doClick(v);
        }
    }

    public abstract void doClick(View v);
}
