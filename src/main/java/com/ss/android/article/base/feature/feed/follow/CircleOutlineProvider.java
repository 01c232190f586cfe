/*
 * Supplies an oval outline from (0,0) to (radius,radius), so the stored value acts as the full
 * width and height of the circle.
 */
package com.ss.android.article.base.feature.feed.follow;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

final class CircleOutlineProvider extends ViewOutlineProvider {
    final int radius;

    CircleOutlineProvider(int r) {
        radius = r;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setOval(0, 0, radius, radius);
    }
}
