package com.bytedance.frameworks.plugin.pm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import com.bytedance.common.utility.Md5Util;
import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.frameworks.plugin.am.PluginActivityManager;
import com.bytedance.frameworks.plugin.am.PluginActivityManagerProvider;
import com.bytedance.frameworks.plugin.core.PluginContext;
import com.bytedance.frameworks.plugin.dependency.PluginAttribute;
import com.example.standin.StandInServer;
import com.ss.android.article.videp.ShadowProcessListCopy;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessListCopy.class)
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
        File apk = new PluginApkBuilder(tmp.newFolder("build"), KEY, 4)
                .component("<activity android:name=\".ShowActivity\"/>")
                .component("<service android:name=\".PlayService\"/>")
                .component("<receiver android:name=\".PingReceiver\"/>")
                .component("<meta-data android:name=\"channel\" android:value=\"video\"/>").build();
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

    /** The verified download, installed by the plug-in package manager as the host configures it. */
    private PluginPackageManagerProvider install() throws Exception {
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
        return provider;
    }

    @Test
    public void verifiedDownloadIsInstalled() throws Exception {
        assertEquals(4, install().getInstalledPluginVersion(KEY));
    }

    @Test
    public void applicationMetaDataAfterTheComponentsIsTheApplications() throws Exception {
        PluginPackageManagerProvider provider = install();
        provider.tryLoad(KEY);

        ApplicationInfo info = provider.getApplicationInfo(KEY, PackageManager.GET_META_DATA);
        assertEquals("video", info.metaData.getString("channel"));
    }

    @Test
    public void loadedPluginsComponentsGetTheHostsDeclaredStubs() throws Exception {
        // a device names the app's process after its package (Robolectric leaves it empty), and a
        // plug-in's components take it when their manifest names none
        app.getApplicationInfo().processName = app.getPackageName();
        install();
        Robolectric.setupContentProvider(PluginActivityManagerProvider.class, app.getPackageName() + ".am.PAMP");
        PluginPackageManager.tryLoad(KEY);
        ActivityInfo activity = PluginPackageManager.queryIntentActivities(
                new Intent().setClassName(KEY, KEY + ".ShowActivity"), 0).get(0).activityInfo;
        ServiceInfo service = PluginPackageManager.queryIntentServices(
                new Intent().setClassName(KEY, KEY + ".PlayService"), 0).get(0).serviceInfo;
        ActivityInfo receiver = PluginPackageManager.queryIntentReceivers(
                new Intent().setClassName(KEY, KEY + ".PingReceiver"), 0).get(0).activityInfo;

        ActivityInfo stub = PluginActivityManager.selectStubActivity(activity);
        assertEquals("com.bytedance.frameworks.plugin.stub.plugin.StubStandardActivity1", stub.name);
        assertEquals("a plug-in process", app.getPackageName() + ":plugin", stub.processName);
        assertEquals("com.bytedance.frameworks.plugin.stub.plugin.StubService",
                PluginActivityManager.selectStubService(service).name);
        assertEquals("com.bytedance.frameworks.plugin.stub.plugin.StubReceiver",
                PluginActivityManager.selectStubReceiver(receiver).name);
    }

    @Test
    public void downloadWithAnotherMd5IsDeleted() throws Exception {
        File file = download("0123456789abcdef0123456789abcdef");

        assertFalse(file.exists());
    }
}
