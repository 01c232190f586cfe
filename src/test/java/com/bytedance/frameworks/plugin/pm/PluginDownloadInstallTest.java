package com.bytedance.frameworks.plugin.pm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bytedance.common.utility.Md5Util;
import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.frameworks.plugin.core.PluginContext;
import com.bytedance.frameworks.plugin.dependency.PluginAttribute;
import com.example.standin.StandInServer;
import com.ss.android.saveu.plugin.PluginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PluginDownloadInstallTest {
    private static final String KEY = "com.example.plugin.download";
    private static final String URL = "http://cdn.example/plugins/download.apk";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;
    private File served;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PluginApplication.setAppContext(app);
        File apk = new PluginApkBuilder(tmp.newFolder("build"), KEY, 4).build();
        File data = tmp.newFolder("data");
        served = new File(data, "cdn.example/plugins/download.apk");
        served.getParentFile().mkdirs();
        Files.copy(apk.toPath(), served.toPath());
        server = StandInServer.start(data);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Downloads through the plugin download manager; its task runs at once on this thread. */
    private File download(String md5) throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PluginManager.getInstance(app).download(URL, KEY, 4, md5, false);
        shadowOf(Looper.getMainLooper()).idle();
        return new File(PluginContext.getDownloadDir(), KEY + ".jar");
    }

    @Test
    public void verifiedDownloadIsInstalled() throws Exception {
        File file = download(Md5Util.fileMd5(served));
        assertTrue(file.isFile());

        PluginPackageManagerProvider provider = Robolectric.setupContentProvider(
                PluginPackageManagerProvider.class, app.getPackageName() + ".pm.PPMP");
        // The provider's start scans the download folder on a pool thread for the plug-ins it
        // knows; it must be done before this one is configured, or it installs the file too.
        provider.waitForReady();
        PluginAttribute configured = new PluginAttribute();
        configured.mPackageName = KEY;
        configured.mPluginType = PluginAttribute.TYPE_NORMAL;
        provider.mPluginHouse.add(configured);

        assertEquals(1, provider.installPackage(file.getPath(), false, 0));
        assertEquals(4, provider.getInstalledPluginVersion(KEY));
    }

    @Test
    public void downloadWithAnotherMd5IsDeleted() throws Exception {
        File file = download("0123456789abcdef0123456789abcdef");

        assertFalse(file.exists());
    }
}
