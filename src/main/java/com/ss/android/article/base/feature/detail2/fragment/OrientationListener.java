/*
 * Orientation detector that, when updateOrientation reports a change for the value it receives,
 * stores the detector's orientation on the fragment and asks the fragment to switch orientation if
 * needed.
 */
package com.ss.android.article.base.feature.detail2.fragment;

import android.content.Context;

import com.ss.android.article.base.feature.app.orientation.OrientationDetector;

class OrientationListener extends OrientationDetector {
    final ArticleDetailFragment fragment;

    OrientationListener(ArticleDetailFragment fragment, Context context, int sampling) {
        super(context, sampling);
        this.fragment = fragment;
    }

    @Override
    public void onOrientationChanged(int from) {
        if (updateOrientation(from)) {
            this.fragment.orientation = getOrientation();
            this.fragment.switchOrientationIfNeeded();
        }
    }
}
