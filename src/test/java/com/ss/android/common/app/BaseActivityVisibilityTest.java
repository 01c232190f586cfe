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
 * once each time, through the helper the screen sets; the views and adapters registered as
 * lifecycle monitors hear the screen's lifecycle, until they unregister. Opening a second screen
 * tells the state hook nothing: the app stays in the foreground.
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

    @Test
    public void monitorsHearTheLifecycleUntilUnregistered() {
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        final List<String> heard = new ArrayList<>();
        LifeCycleMonitor monitor = new LifeCycleMonitor.Stub() {
            @Override
            public void onPause() {
                heard.add("pause");
            }

            @Override
            public void onResume() {
                heard.add("resume");
            }

            @Override
            public void onDestroy() {
                heard.add("destroy");
            }
        };
        controller.get().registerLifeCycleMonitor(monitor);
        controller.get().registerLifeCycleMonitor(monitor);
        controller.pause().resume();
        controller.get().unregisterLifeCycleMonitor(monitor);
        controller.pause().stop().destroy();
        assertEquals("[pause, resume]", heard.toString());
    }

    @Test
    public void openingASecondScreenKeepsTheAppInTheForeground() {
        ActivityController<HostActivity> first = Robolectric.buildActivity(HostActivity.class).setup();
        final List<Boolean> heard = new ArrayList<>();
        AppHooks.setStateHook(heard::add);
        try {
            // as a device does it: the first pauses, the second comes up, then the first stops
            first.pause();
            Robolectric.buildActivity(HostActivity.class).setup();
            first.stop();
            assertEquals("[]", heard.toString());
        } finally {
            AppHooks.setStateHook(null);
        }
    }
}
