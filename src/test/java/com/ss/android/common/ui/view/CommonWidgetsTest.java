package com.ss.android.common.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ss.android.article.videp.R;
import com.ss.android.common.ui.view.progress.IndeterminateProgressDrawable;
import com.ss.android.newmedia.TestAppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The shared widgets as the screens set them up: the title bar from its layout attributes, and
 * the loading spinner tinted by the screen that shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppContext.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

    @Test
    public void spinnerDrawsInItsTint() {
        AppCompatActivity activity = activity();
        // set up as ViewUtils.createProgressDrawable does, then tinted as the loading views do
        IndeterminateProgressDrawable drawable = new IndeterminateProgressDrawable(activity, null);
        drawable.setAlpha(255);
        drawable.setStartEndTrim(0.0F, 0.8F);
        DrawableCompat.setTint(drawable, Color.RED);

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        // the arc runs clockwise from the right edge, so it passes the bottom of the ring
        int ringBottom = bitmap.getHeight() / 2 + Math.round(10 * activity.getResources().getDisplayMetrics().density);
        assertEquals(Color.RED, bitmap.getPixel(bitmap.getWidth() / 2, ringBottom));
    }

    @Test
    public void spinnerRunsFromItsStartToItsStop() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        View loading = new View(activity);
        activity.setContentView(loading);
        IndeterminateProgressDrawable drawable = new IndeterminateProgressDrawable(activity, loading);
        loading.setBackground(drawable);
        drawable.start();
        View screen = activity.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        assertTrue(drawable.isRunning());
        drawable.stop();
        assertFalse(drawable.isRunning());
    }
}
