package com.ss.android.saveu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.bytedance.common.utility.Md5Util;
import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.frameworks.plugin.pm.PluginPackageManagerProvider;
import com.example.standin.StandInServer;
import com.ss.android.common.plugin.PluginNetworkBridge;
import com.ss.android.saveu.download.PatchManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class PluginConfigManagerTest {
    private static final String CONFIG = "security.pluginconfig.example/api/plugin/config/v1";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File data;
    private StandInServer server;
    private Application app;

    /** The events the config manager reports, as "name status patchName". */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PluginApplication.setAppContext(app);
        Robolectric.setupContentProvider(PluginPackageManagerProvider.class, app.getPackageName() + ".pm.PPMP");
        data = tmp.newFolder("data");
        // the stand-in's certificate names the host folders there at its start
        new File(data, CONFIG).getParentFile().mkdirs();
        server = StandInServer.start(data);
        PluginNetworkBridge.register();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private File serve(String hostAndPath, byte[] body) throws Exception {
        File f = new File(data, hostAndPath);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), body);
        return f;
    }

    private static String patch(String name, int version, String md5, String url) throws Exception {
        return new JSONObject().put("patch_name", name).put("versioncode", version)
                .put("md5", md5).put("url", url).toString();
    }

    @Test
    public void patchesFromTheConfigAreDownloadedVerifiedAndInstalled() throws Exception {
        File good = serve("cdn.example/patches/fix.apatch", "patch one".getBytes(StandardCharsets.UTF_8));
        serve("cdn.example/patches/other.apatch", "patch two".getBytes(StandardCharsets.UTF_8));
        serve(CONFIG, ("{\"message\":\"success\",\"data\":{\"patch\":["
                + patch("fix.apatch", 3, Md5Util.fileMd5(good), "http://cdn.example/patches/fix.apatch") + ","
                + patch("other.apatch", 2, "0123456789abcdef0123456789abcdef", "http://cdn.example/patches/other.apatch")
                + "]}}").getBytes(StandardCharsets.UTF_8));
        PatchManager.getInstance(app).init("12abc", false);
        PluginConfigManager manager = PluginConfigManager.getInstance(app);
        manager.setListener(new Recorder());

        manager.checkConfigIfDue();
        long end = System.currentTimeMillis() + 20000;
        while ((!events.contains("patch 5 fix-3.apatch") || server.last("/patches/other.apatch") == null
                || downloading()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        StandInServer.Recorded sent = server.last("/api/plugin/config/v1");
        assertNotNull(sent);
        assertEquals("POST", sent.method);
        assertTrue("lists the patches kept", new JSONObject(sent.bodyText()).has("patch"));
        assertTrue(events.toString(), events.contains("patch 6 fix-3.apatch"));
        assertTrue(events.toString(), events.contains("patch 5 fix-3.apatch"));
        assertFalse("a patch with another md5 is not installed", events.contains("patch 6 other-2.apatch"));
        assertFalse(new File(app.getFilesDir(), "apatchDownload/other-2.apatch").exists());
    }

    /** Whether a patch download thread is still running. */
    private static boolean downloading() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("ttdownloader".equals(thread.getName()) && thread.isAlive()) {
                return true;
            }
        }
        return false;
    }

    private class Recorder implements PluginEventListener {
        @Override
        public void onPluginEvent(String name, int status, JSONObject extra) {
            events.add(name + " " + status + " " + (extra != null ? extra.optString("patchName") : ""));
        }

        @Override
        public void onPluginInstalled(String packageName, int version, int status, String state) {
        }

        @Override
        public void onPluginError(String name, int version, int step, int code, String message) {
        }

        @Override
        public void onPatchInstalled(String name, int version, int status, String state) {
        }

        @Override
        public void onPatchEvent(String name, int version, JSONObject extra) {
        }

        @Override
        public void onEvent(Context context, String category, String label, long value, long extValue,
                JSONObject extJson) {
        }
    }
}
