package com.ss.android.ripple;

import android.graphics.drawable.Drawable;

/**
 * A ripple of several layers, each of which can be inset on its own.
 */
public class LayerRippleDrawable extends RippleDrawable {

    public LayerRippleDrawable(Drawable[] layers) {
        super(layers);
    }
}
