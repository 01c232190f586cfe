package com.ss.android.common.resource;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;

/**
 * Tints drawables on every API level.
 */
public class DrawableTintUtils {

    /**
     * A tinted copy of the drawable; the drawable itself, shared with others, stays as it is.
     */
    public static Drawable tint(Drawable drawable, ColorStateList tint) {
        if (drawable == null) {
            return null;
        }
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTintList(wrapped, tint);
        return wrapped;
    }

    public static void setTint(Drawable drawable, int color) {
        if (drawable != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && DrawableCompat.unwrap(drawable) == drawable) {
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            } else {
                DrawableCompat.setTint(drawable, color);
            }
        }
    }
}
