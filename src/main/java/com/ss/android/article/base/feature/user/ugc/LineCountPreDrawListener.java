/*
 * Reads the description text's line count once, just before it is drawn, and stores that count in
 * the host's scrollState.
 */
package com.ss.android.article.base.feature.user.ugc;

import android.view.ViewTreeObserver;

class LineCountPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final UgcPgcHeaderFragment host;

    LineCountPreDrawListener(UgcPgcHeaderFragment host) {
        this.host = host;
    }

    @Override
    public boolean onPreDraw() {
        int count = host.descriptionText.getLineCount();
        // A count of zero leaves the earlier value in place.
        if (count > 0) {
            host.scrollState = count;
        }
        // Removing itself makes this run only once; returning false cancels the current draw pass.
        host.descriptionText.getViewTreeObserver().removeOnPreDrawListener(this);
        return false;
    }
}
