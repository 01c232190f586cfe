package com.ss.android.article.base.feature.feed.video;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewPoolTest {

    @Test
    public void keepsReleasedViewsByTypeUpToItsCapacity() {
        Context context = RuntimeEnvironment.getApplication();
        ViewPool<View> pool = new ViewPool<View>(1);
        View first = new View(context);
        View second = new View(context);

        assertNull(pool.acquire(1));
        assertTrue(pool.release(1, first));
        assertFalse(pool.release(1, second));
        assertNull(pool.acquire(2));
        assertSame(first, pool.acquire(1));
        assertNull(pool.acquire(1));
    }
}
