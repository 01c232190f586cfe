package com.ss.android.newmedia;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.bytedance.module.container.ServiceManager;
import com.ss.android.common.app.AppHooks;
import com.ss.android.host.ApiHostService;
import com.ss.android.pushmanager.client.PushManagerHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The Application's start in the main process runs its init tasks: the app data is created and
 * hears the screens, the api hosts are registered for the network layer, and pushes have their
 * handler.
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
        BaseAppData appData = BaseAppData.getInstance2();
        assertSame(app, appData.getAppContext());
        assertSame(appData, AppHooks.getLifecycleListener());
        assertNotNull(ServiceManager.get(ApiHostService.class));
        assertNotNull(PushManagerHolder.getInstance().getHandler());
    }
}
