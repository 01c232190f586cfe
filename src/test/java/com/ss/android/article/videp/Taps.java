package com.ss.android.article.videp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ss.android.article.base.feature.app.cache.ArticleDbHelper;
import com.ss.android.article.base.feature.feed.data.FeedCacheManager;
import com.ss.android.article.base.feature.video.VideoCategoryManager;
import com.ss.android.article.base.feature.video.VideoController;
import com.ss.android.common.util.ClickUtils;
import com.ss.android.messagebus.MessageBus;

import java.lang.reflect.Field;
import java.util.Map;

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
     * would keep them shut for the next test's first taps. A new process starts with them open.
     */
    public static void forgetEarlierTaps() throws Exception {
        set(Class.forName("com.ss.android.account.validation.ThrottledClickListener"), "clickEnabled", true);
        set(ClickUtils.class, "sLastClickTime", 0L);
    }

    /**
     * What else an earlier test's app left in the process that a new user's app doesn't find: the
     * feed's database helper (bound to the earlier app's files), the subscribers of the message
     * bus (screens never closed), the one player, the feed kept and its refresh time; and the tap
     * guards. Called before the app starts.
     */
    public static void forgetEarlierTests() throws Exception {
        forgetEarlierTaps();
        set(ArticleDbHelper.class, "instance", null);
        Field subscriptions = MessageBus.class.getDeclaredField("sSubscriptions");
        subscriptions.setAccessible(true);
        synchronized (subscriptions.get(null)) {
            ((Map<?, ?>) subscriptions.get(null)).clear();
        }
        VideoController.clearInstance();
        // the feed kept and its refresh time
        FeedCacheManager.getInstance().clear();
        VideoCategoryManager.getInstance().clearRefreshInfo();
    }

    static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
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
     * Scrolls the view whole onto the screen, as a user's finger would, and taps it while it is
     * there. A page may still move by itself (on a first visit the Mine tab shows its foot, then
     * scrolls back to its top once its history is read in the background): it is scrolled again
     * until the view stays whole on screen, bounded.
     */
    public static void scrollToAndTap(View view) throws InterruptedException {
        Rect shown = new Rect();
        for (int i = 0; i < 10 && !(view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight()); i++) {
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            Screens.idle(300);
        }
        tap(view);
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
