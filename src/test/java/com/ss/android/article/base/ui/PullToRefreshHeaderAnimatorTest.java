package com.ss.android.article.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListRecyclerView;
import com.ss.android.article.videp.R;
import com.ss.android.common.ui.view.ListRefreshCallback;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The tip that a feed list shows in its pull header after a refresh: it opens to the notify
 * height, then collapses and leaves the list ready to be pulled again.
 */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshHeaderAnimatorTest {

    private int heightChanges;

    /** Tests that start the app's Application leave its loading-layout factory set: start plain. */
    @org.junit.Before
    public void plainHeaders() {
        com.handmark.pulltorefresh.library.PullToRefreshBase.setAnimationStyle(null);
    }

    @Test
    public void refreshTipOpensThenCollapses() {
        Context context = RuntimeEnvironment.getApplication();
        View root = LayoutInflater.from(context).inflate(R.layout.article_list, null);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        PullToRefreshListRecyclerView list = (PullToRefreshListRecyclerView) root.findViewById(R.id.recycler_view);
        PullToRefreshHeaderAnimator animator = new PullToRefreshHeaderAnimator(context, new ListRefreshCallback() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onHeaderHeightChanged() {
                heightChanges++;
            }
        });

        list.showRefreshTips("12 new videos");
        animator.expandHeader(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        int notifyHeight = context.getResources().getDimensionPixelOffset(R.dimen.notify_view_height);
        assertEquals(notifyHeight, list.getHeaderLayout().getRealHeight());
        assertEquals(PullToRefreshBase.State.REFRESH_TIPS, list.getState());

        animator.collapseHeader(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertTrue(animator.isHeaderHidden(list));
        assertEquals(PullToRefreshBase.State.RESET, list.getState());
        assertTrue(heightChanges > 0);
    }
}
