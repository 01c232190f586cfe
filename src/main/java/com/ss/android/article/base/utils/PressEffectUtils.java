package com.ss.android.article.base.utils;

import android.view.View;

/**
 * The press feedback of the share and replay buttons, as ViewUtils gives it: dimmed while pressed.
 */
public class PressEffectUtils {

    private PressEffectUtils() {
    }

    public static void setPressAlphaEffect(View view) {
        ViewUtils.setPressAlphaEffect(view);
    }
}
