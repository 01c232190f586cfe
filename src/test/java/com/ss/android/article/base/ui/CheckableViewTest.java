package com.ss.android.article.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.ss.android.article.videp.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The digg button's image: a click fades it out, swaps to the other state's image and fades it
 * back in; the selection flips once the animation is over, and clicks in between are dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckableViewTest {

    @Test
    public void clickTogglesOnceAfterTheAnimation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        CheckableView view = new CheckableView(activity);
        view.setResIds(R.drawable.digup_video_pressed, R.drawable.digup_video_normal, false);
        root.addView(view, 100, 100);
        final int[] clicks = {0};
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        });

        view.performClick();
        view.performClick();
        assertEquals(1, clicks[0]);
        assertTrue(view.isLocked());
        assertFalse(view.isSelected());

        for (int i = 0; i < 60 && view.isLocked(); i++) {
            root.invalidate();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertFalse(view.isLocked());
        assertTrue(view.isSelected());

        view.performClick();
        assertEquals(2, clicks[0]);
    }
}
