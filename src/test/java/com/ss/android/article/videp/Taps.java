package com.ss.android.article.videp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ss.android.common.util.ClickUtils;

import java.lang.reflect.Field;

/**
 * A finger on the screen: a tap goes to the window that shows the view, at the view's place on
 * screen, so it reaches the view only when nothing covers it there; and the screen it opened.
 */
public final class Taps {

    private Taps() {
    }

    /**
     * The app's guards against double taps are static: one tap shuts them for a moment, and an
     * earlier test's tap (its clock started again, or its screen gone before the gate reopened)
     * would keep them shut for the next test's first taps. A test's user starts with them open.
     */
    public static void forgetEarlierTaps() throws Exception {
        Field gate = Class.forName("com.ss.android.account.validation.ThrottledClickListener")
                .getDeclaredField("clickEnabled");
        gate.setAccessible(true);
        gate.setBoolean(null, true);
        Field lastClick = ClickUtils.class.getDeclaredField("sLastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
    }

    /** Taps the view at the given fraction of its width, half way down. */
    public static void tap(View view, float atWidth) {
        Rect shown = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(shown) || shown.isEmpty()) {
            throw new AssertionError("not on screen: " + view);
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() * atWidth;
        float y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        long time = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the view in its middle. */
    public static void tap(View view) {
        tap(view, 0.5f);
    }

    /**
     * The app screen that the given screen started last, or null; the system screens it asked for
     * (settings, say) are passed over.
     */
    public static Intent opened(Activity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(screen).getNextStartedActivity();
        }
        return next;
    }
}
