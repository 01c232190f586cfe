/*
 * Orientation detector bound to a DetailVideoContentView: for each sensor reading that
 * updateOrientation accepts, it copies the detected orientation into the view and asks the view to
 * update; readings it rejects are dropped.
 */
package com.ss.android.article.base.feature.detail2;

import android.content.Context;

import com.ss.android.article.base.feature.app.orientation.OrientationDetector;

class DetailOrientationListener extends OrientationDetector {

    final DetailVideoContentView detail;

    DetailOrientationListener(DetailVideoContentView detail, Context context, int rate) {
        super(context, rate);
        this.detail = detail;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (!updateOrientation(orientation)) {
            return;
        }
        detail.mOrientation = getOrientation();
        detail.updateOrientation();
    }
}
