/*
 * Resolves theme-dependent resources on Lollipop and later. It maps light theme styles to their
 * night styles when night mode is on. It also reads the android:background attribute of the
 * Clickable style family, as a drawable or as a resource id. The night map is built only on
 * Lollipop, so on older devices resolveNightTheme returns its input unchanged.
 */
package com.ss.android.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseArray;

import com.ss.android.article.videp.R;

public class ThemeResolver {

    /**
     * Evaluated once at class load; RippleUtils uses it to choose between platform and bundled
     * ripple handling.
     */
    static final boolean lollipop = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);

    public static boolean isLollipop() {
        return lollipop;
    }

    private static SparseArray<Integer> nightThemeMap;
    static {
        if (lollipop) {
            nightThemeMap = new SparseArray<Integer>();
            nightThemeMap.put(R.style.Theme_Light_NoActionBar, R.style.Theme_Night_NoActionBar);
            nightThemeMap.put(R.style.Theme_Transparent, R.style.Theme_Night_Transparent);
            nightThemeMap.put(R.style.Theme_Video, R.style.Theme_Night_Video);
        } else {
            nightThemeMap = null;
        }
    }

    static int resolveNightTheme(int resId) {
        // Ids not in the map come back unchanged, and so does every id while DialogHelper's flag
        // is off. For example, Theme_Video becomes Theme_Night_Video only when the flag is on.
        if (nightThemeMap != null && DialogHelper.isEnabled()) {
            Integer value = nightThemeMap.get(resId);
            if (value != null) {
                resId = value;
            }
        }
        return resId;
    }

    private static int getBackgroundResId(Context context, int style) {
        int ret = 0;
        if (context != null && style > 0) {
            // The background attribute is read from the style alone. getResourceId returns 0 when
            // the style sets none, and the array is recycled once read.
            TypedArray ta = context.obtainStyledAttributes(style, new int[]{android.R.attr.background});
            if (ta != null) {
                ret = ta.getResourceId(0, 0);
                ta.recycle();
            }
        }
        return ret;
    }
    private static Drawable getBackgroundDrawable(Context context, int style) {
        Drawable ret = null;
        if (context != null && style > 0) {
            TypedArray ta = context.obtainStyledAttributes(style, new int[]{android.R.attr.background});
            if (ta != null) {
                // getDrawable yields null when the attribute is missing, and RippleUtils treats
                // that as the signal to fall back.
                ret = ta.getDrawable(0);
                ta.recycle();
            }
        }
        return ret;
    }

    static Drawable getClickableDrawable(Context context) {
        return getBackgroundDrawable(context, R.style.Clickable);
    }
    static int getClickableBorderlessResId(Context context) {
        return getBackgroundResId(context, R.style.ClickableBorderless);
    }
    static Drawable getClickableBorderlessDrawable(Context context) {
        return getBackgroundDrawable(context, R.style.ClickableBorderless);
    }
    static Drawable getClickableOnlyRippleDrawable(Context context) {
        return getBackgroundDrawable(context, R.style.Clickable_OnlyRippleEffect);
    }

}
