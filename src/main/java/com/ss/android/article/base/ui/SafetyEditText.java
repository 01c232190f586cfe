/*
 * Each instance built in an AbsActivity registers itself as a lifecycle monitor, and its onDestroy
 * calls the static clearTextLineCache. The reflected sCached field is looked up once, when the
 * class loads. If that lookup fails the field stays null and every clear becomes a no-op.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.ss.android.common.app.AbsActivity;
import com.ss.android.common.app.LifeCycleMonitor;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

/**
 * SafetyEditText is inherit from AppCompatEditText
 * It clears the static cache of android.text.TextLine through reflection when notified by its host.
 */
public class SafetyEditText extends AppCompatEditText implements LifeCycleMonitor {

    public SafetyEditText(Context context) {
        super(context);
        registerContext(context);
    }

    public SafetyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerContext(context);
    }

    public SafetyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        registerContext(context);
    }

    /**
     * Registration happens only when the context is an AbsActivity; in any other context
     * this view is never registered and never clears the cache.
     */
    private void registerContext(Context context) {
        if (context instanceof AbsActivity) {
            ((AbsActivity)context).registerLifeCycleMonitor(this);
        }
    }

    /**
     * The remaining lifecycle callbacks are empty; only onDestroy does any work.
     */
    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        clearTextLineCache();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    /**
     * Null when the reflective lookup failed.
     */
    private static final Field cachedTextLineField;

    static {
        Field cachedTextLineFieldTmp = null;
        try {
            // Any exception is swallowed here, including a missing class or field or a refused
            // access change.
            cachedTextLineFieldTmp = Class.forName("android.text.TextLine").getDeclaredField("sCached");
            cachedTextLineFieldTmp.setAccessible(true);
        } catch (Exception ignore) {
        }
        // Assigned once from the temporary because a static final field may be assigned only a
        // single time, which a try block cannot guarantee.
        cachedTextLineField = cachedTextLineFieldTmp;
    }

    public static void clearTextLineCache() {
        if (cachedTextLineField != null) {
            Object cache = null;
            try {
                // Passing null reads the static value; a failed read leaves cache null and skips
                // the clearing.
                cache = cachedTextLineField.get(null);
            } catch (Exception ignore) {
            }
            if (cache != null) {
                int length = Array.getLength(cache);
                for (int i = 0; i < length; i++) {
                    // Clears the shared static array slot by slot, which affects every user in the
                    // process, not just this view.
                    Array.set(cache, i, null);
                }
            }
        }
    }
}
