package com.ss.android.article.base.feature.link;

/**
 * Runnable to finish the app link activity.
 */
class AppLinkFinisher implements Runnable {
    final AppLinkActivity activity;

    AppLinkFinisher(AppLinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
