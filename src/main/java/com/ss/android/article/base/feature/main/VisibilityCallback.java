/*
 * Bridges VisibilityMonitor events to the activity: becoming visible resumes its content, and
 * becoming invisible pauses it.
 */
package com.ss.android.article.base.feature.main;

import com.ss.android.common.app.VisibilityMonitor;

class VisibilityCallback extends VisibilityMonitor.Callback {
    final ArticleMainActivity owner;

    VisibilityCallback(ArticleMainActivity articleMainActivity) {
        owner = articleMainActivity;
    }


    @Override
    public void onVisible() {
        owner.resumeContent();
    }

    @Override
    public void onInvisible() {
        owner.pauseContent();
    }
}
