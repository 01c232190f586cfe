package com.ss.android.common.app;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The content of a screen (the main feed) resumes when the screen resumes and pauses with it,
 * once each time, through the helper the screen sets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseActivityVisibilityTest {

    public static class HostActivity extends BaseActivity {
        final List<String> calls = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setSliderHelper(new VisibilityMonitor.Callback() {
                @Override
                public void onVisible() {
                    calls.add("visible");
                }

                @Override
                public void onInvisible() {
                    calls.add("invisible");
                }
            });
        }
    }

    @Test
    public void contentFollowsResumeAndPause() {
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        HostActivity activity = controller.get();
        controller.pause().stop().restart().start().resume();
        controller.pause();
        assertEquals("[visible, invisible, visible, invisible]", activity.calls.toString());
    }
}
