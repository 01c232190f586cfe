/*
 * Loads drawables, colors, color state lists and strings from resources, using the application
 * context whenever a null context is passed. On Lollipop and later, drawables come through
 * ContextCompat. On older releases they come through AppCompatDrawableManager, and a failure there
 * returns null.
 */
package com.ss.android.common.resource;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatDrawableManager;

import com.bytedance.common.utility.Logger;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.util.DeviceUtils;

public final class DrawableUtils {

    @SuppressWarnings("deprecation")
    public static Drawable getDrawable(Context context, int resId) {
        // Zero or negative ids return null without touching resources.
        if (resId <= 0) {
            return null;
        }
        Drawable drawable = null;
        context = getSafeContext(context);
        if (DeviceUtils.isAtLeastLollipop()) {
            drawable = ContextCompat.getDrawable(context, resId);
        } else {
            // use AppCompatDrawableManager to load vector drawable
            try {
                drawable = AppCompatDrawableManager.get().getDrawable(context, resId);
            } catch (Throwable t) {
                if (Logger.debug()) {
                    Logger.throwException(t);
                }
            }
        }

        return drawable;
    }

    public static int getColor(Context context, int resId) {
        // Unlike getDrawable, there is no id check here, so a non-positive id goes straight to
        // ContextCompat.
        return ContextCompat.getColor(getSafeContext(context), resId);
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        return ContextCompat.getColorStateList(getSafeContext(context), resId);
    }

    public static String getString(Context context, int resId) {
        return getSafeContext(context).getString(resId);
    }

    private static Context getSafeContext(Context context) {
        // Falls back to AppContext.getAppContext(), so callers that pass null depend on that
        // context being available.
        if (context == null) {
            context = AppContext.getAppContext();
        }

        return context;
    }

}
