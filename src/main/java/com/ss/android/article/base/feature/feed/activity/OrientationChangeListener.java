/*
 * Feeds device orientation readings into OrientationDetector. Only when updateOrientation reports
 * a change does it copy the detector's current orientation into the fragment's tabPosition and
 * notify the main activity tab.
 */
package com.ss.android.article.base.feature.feed.activity;

import android.content.Context;

import com.ss.android.article.base.feature.app.orientation.OrientationDetector;

class OrientationChangeListener extends OrientationDetector {

    final ArticleFeedFragment activity;

    OrientationChangeListener(ArticleFeedFragment activity, Context context, int mask) {
        super(context, mask);
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (updateOrientation(orientation)) {
            activity.tabPosition = getOrientation();
            activity.notifyMainActivityTab();
        }
    }
}
