/*
 * Loads colors, color state lists and drawables with ContextCompat, after passing the id through
 * an optional night map. An id is remapped only when stateful is true and nightColorMap is
 * non-null and non-empty. Ids missing from the map pass through unchanged.
 */
package com.ss.android.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import java.util.HashMap;

public class ThemeResources {

    public static boolean nightModeEnabled;

    /**
     * Keys are resource ids to replace and values are the ids used instead; null turns remapping
     * off.
     */
    public static HashMap<Integer,Integer> nightColorMap = null;
    public static int resolveResource(int resourceId) {
        // In this overload, DialogHelper's flag decides whether the night map is applied.
        return resolveResource(resourceId, DialogHelper.isEnabled());
    }

    public static int resolveResource(int resourceId, boolean stateful) {
        if (stateful && nightColorMap != null &&  !nightColorMap.isEmpty() ) {
            Integer value = nightColorMap.get(resourceId);
            if (value != null) {
                resourceId = value;
            }
        }
        return resourceId;
    }

    public static int getColor(Context context, int resId, boolean stateful) {
        return ContextCompat.getColor(context, resolveResource(resId, stateful));
    }

    public static ColorStateList getColorStateList(Context context, int resId, boolean stateful) {
        return ContextCompat.getColorStateList(context, resolveResource(resId, stateful));
    }

    public static Drawable getDrawable(Context context, int resId, boolean stateful) {
        return ContextCompat.getDrawable(context, resolveResource(resId, stateful));
    }
}
