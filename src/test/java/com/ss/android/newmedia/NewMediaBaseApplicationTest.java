package com.ss.android.newmedia;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.bytedance.article.common.leak.ReferenceMonitor;
import com.bytedance.module.container.ServiceManager;
import com.ss.android.common.app.AppHooks;
import com.ss.android.host.ApiHostService;
import com.ss.android.pushmanager.client.PushManagerHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The Application's start in the main process runs its init tasks: the app data is created and
 * hears the screens, the api hosts are registered for the network layer, and pushes have their
 * handler; its debug tools stay off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NewMediaBaseApplicationTest.StartTestApp.class)
public class NewMediaBaseApplicationTest {

    /** The shortest concrete application: the app data without a subclass of its own. */
    public static class StartTestApp extends NewMediaBaseApplication {
        public StartTestApp() {
            super("videoapp", "wxvideoapp", "main.service.example", 32);
        }

        @Override
        protected BaseAppData createAppDataInstance() {
            return new BaseAppData(this, "videoapp", getChannel()) {
            };
        }
    }

    /** The app data is made once per process: the next test's application makes its own. */
    @After
    public void tearDown() {
        MediaAppData.sInstance = null;
    }

    @Test
    public void mainProcessStartRunsItsInitTasks() {
        StartTestApp app = (StartTestApp) RuntimeEnvironment.getApplication();

        assertSame(app, NewMediaBaseApplication.getApp());
        BaseAppData appData = BaseAppData.getInstance();
        assertSame(app, appData.getAppContext());
        assertSame(appData, AppHooks.getLifecycleListener());
        assertNotNull(ServiceManager.get(ApiHostService.class));
        assertNotNull(PushManagerHolder.getInstance().getHandler());
    }

    /**
     * A screen handed to the leak monitor as it closes (as the video detail page hands itself)
     * and still held brings up no "Memory leak" toast: the monitor is a debug tool, off in a
     * normal start.
     */
    @Test
    public void normalStartShowsNoDebugToast() throws Exception {
        Activity closed = Robolectric.buildActivity(Activity.class).setup().get();
        ReferenceMonitor.watch(closed);
        // The monitor looks six seconds after the last screen it was handed.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();

        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
