package com.ss.android.ripple;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * The touch feedback of a clickable background for the systems without the platform's ripple:
 * its layers are drawn in the pressed state while the bound view is touched.
 */
public class RippleDrawable extends LayerDrawable {

    public RippleDrawable(Drawable[] layers) {
        super(layers);
    }

    @Override
    public boolean isStateful() {
        return true;
    }
}
