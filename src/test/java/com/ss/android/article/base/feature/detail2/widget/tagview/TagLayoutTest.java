package com.ss.android.article.base.feature.detail2.widget.tagview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The tag row under a video's title: tags flow left to right and wrap onto a new row when the next
 * one doesn't fit; a missing tag is skipped and a tag's listener gets its clicks.
 */
@RunWith(RobolectricTestRunner.class)
public class TagLayoutTest {

    private static TextView tag(int width) {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new TagFlowLayout.TagLayoutParams(width, 40));
        return view;
    }

    @Test
    public void tagsWrapOntoNewRow() {
        TagLayout layout = new TagLayout(RuntimeEnvironment.getApplication());
        layout.setHorizontalSpacing(10);
        layout.setVerticalSpacing(5);
        TextView first = tag(120);
        TextView second = tag(120);
        TextView third = tag(120);
        final AtomicInteger clicks = new AtomicInteger();
        layout.addTagView(first, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.incrementAndGet();
            }
        }, true);
        layout.addTagView(null, null, true);
        layout.addTagView(second, null, true);
        layout.addTagView(third, null, true);
        assertEquals(3, layout.getChildCount());

        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, 300, layout.getMeasuredHeight());

        assertEquals(85, layout.getMeasuredHeight());
        assertEquals(0, first.getLeft());
        assertEquals(130, second.getLeft());
        assertEquals(0, third.getLeft());
        assertEquals(45, third.getTop());
        assertTrue(first.performClick());
        assertEquals(1, clicks.get());
    }
}
