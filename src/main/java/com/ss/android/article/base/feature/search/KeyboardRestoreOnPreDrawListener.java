/*
 * One-shot pre-draw listener added in onActivityCreated when no keyword was passed: it removes
 * itself and posts KeyboardRestoreRunnable to the main handler with a 100 ms delay.
 */
package com.ss.android.article.base.feature.search;

import android.view.ViewTreeObserver;

import com.ss.android.article.base.settings.BaseApplication;

class KeyboardRestoreOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    KeyboardRestoreOnPreDrawListener(BaseSearchFragment baseSearchFragment) {
        this.owner = baseSearchFragment;
    }

    @Override
    public boolean onPreDraw() {
        this.owner.searchInput.getViewTreeObserver().removeOnPreDrawListener(this);
        BaseApplication.getMainHandler().postDelayed(new KeyboardRestoreRunnable(this), 100);
        // Returning true lets the pending draw go ahead.
        return true;
    }

    final BaseSearchFragment owner;
}
