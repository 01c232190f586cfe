package com.ss.android.common.ui.view;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ss.android.article.videp.R;
import com.ss.android.newmedia.TestAppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The shared widgets as the screens set them up: the title bar from its layout attributes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppContext.class)
public class CommonWidgetsTest {

    private static AppCompatActivity activity() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).get();
        activity.setTheme(R.style.Theme_Light_NoActionBar);
        return activity;
    }

    @Test
    public void titleBarTakesItsMaxLengthAndMaxWidthFromTheirOwnAttributes() {
        AppCompatActivity activity = activity();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ct_title_max_length, "@integer/mobile_max_length")
                .addAttribute(R.attr.ct_title_max_width, "@dimen/capture_image_width")
                .build();
        CommonTitleBar titleBar = new CommonTitleBar(activity, attrs);
        titleBar.setTitle("a title longer than eleven letters");

        TextView title = (TextView) titleBar.findViewById(R.id.title);
        assertEquals("a title lon", title.getText().toString());
        assertEquals(activity.getResources().getDimensionPixelOffset(R.dimen.capture_image_width), title.getMaxWidth());
    }
}
