/*
 * An ease-out curve for animations: fast at the start and flattening towards 1.
 */
package com.ss.android.article.base.feature.detail.view;

import android.view.animation.Interpolator;

final class QuartOutInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        // (t - 1)^5 + 1
        float shifted = input - 1.0F;
        // For example, 0.5 gives 1 - 0.03125 = 0.96875, while 0 maps to 0 and 1 to 1.
        return shifted * (shifted * shifted * shifted * shifted) + 1.0F;
    }
}
