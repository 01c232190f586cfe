package com.ss.android.article.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ss.android.newmedia.webview.SSWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Pull to refresh on a web page: a pull reloads the page, and the header closes once it has loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshSSWebViewTest {

    /** Tests that start the app's Application leave its loading-layout factory set: start plain. */
    @org.junit.Before
    public void plainHeaders() {
        com.handmark.pulltorefresh.library.PullToRefreshBase.setAnimationStyle(null);
    }

    @Test
    public void pullReloadsPageAndHeaderClosesWhenLoaded() {
        PullToRefreshSSWebView view = new PullToRefreshSSWebView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        SSWebView webView = view.getRefreshableView();

        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 200, 100, 0));
        for (int y = 120; y <= 600; y += 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 700, MotionEvent.ACTION_UP, 200, 600, 0));

        assertEquals(PullToRefreshBase.State.REFRESHING, view.getState());
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        assertTrue(view.getHeaderLayout().getRealHeight() > 0);

        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);

        assertFalse(view.isRefreshing());
        assertEquals(0, view.getHeaderLayout().getRealHeight());
    }
}
