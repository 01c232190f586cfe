/*
 * On the decor view's first pre-draw, detaches itself and sends message 14, carrying the startup
 * records, to the activity's main handler.
 */
package com.ss.android.article.base.feature.main;

import android.os.Message;
import android.view.ViewTreeObserver;

import com.ss.android.article.base.utils.StartupTracker;

class FirstDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final ArticleMainActivity owner;

    FirstDrawListener(ArticleMainActivity articleMainActivity) {
        owner = articleMainActivity;
    }


    @Override
    public boolean onPreDraw() {
        // Removing itself first makes this a one-shot hook; returning true lets the frame draw as
        // usual.
        owner.getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(this);
        Message msg = owner.mainHandler.obtainMessage();
        msg.what = 14;
        msg.obj = StartupTracker.takeRecords(10000);
        owner.mainHandler.sendMessage(msg);
        return true;
    }
}
