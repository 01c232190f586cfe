package com.ss.android.article.base.feature.mine;

import static com.ss.android.article.videp.Screens.find;
import static com.ss.android.article.videp.Screens.idle;
import static com.ss.android.article.videp.Taps.opened;
import static com.ss.android.article.videp.Taps.tap;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.bytedance.common.utility.Md5Util;
import com.bytedance.frameworks.plugin.core.PluginContext;
import com.bytedance.frameworks.plugin.pm.PluginApkBuilder;
import com.bytedance.frameworks.plugin.pm.PluginPackageManager;
import com.example.standin.StandInServer;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.R;
import com.ss.android.article.videp.Screens;
import com.ss.android.article.videp.Taps;
import com.ss.android.newmedia.MediaAppData;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The plug-in list from the start: the settings' hot-fix switch has the plug-in config asked for,
 * whose plug-in is downloaded and, at the next start, installed; then Mine, settings, five taps on
 * the version unlock the developer taps, and taps on the copyright line open the list, its title
 * bar on top and the list under it, which names the plug-in (target/screens/plugins-*.png).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PluginListLayoutTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final String PLUGIN = "com.ss.android.video.media";

    private StandInServer server;

    @After
    public void tearDown() {
        server.stop();
        MediaAppData.sInstance = null;
    }

    private static void write(File data, String path, byte[] bytes) throws IOException {
        File file = new File(data, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }

    @Test
    public void pluginListShowsTheServedPluginUnderItsTitle() throws Exception {
        File data = tmp.newFolder("data");
        File apk = new PluginApkBuilder(tmp.newFolder("build"), PLUGIN, 2).build();
        write(data, "main.service.example/service/settings/v2/index",
                "{\"message\":\"success\",\"data\":{\"settings\":{\"android_hotfix_switch\":1}}}".getBytes(UTF_8));
        write(data, "cdn.example/plugins/media.apk", Files.readAllBytes(apk.toPath()));
        write(data, "security.pluginconfig.example/api/plugin/config/v1/index", ("{\"message\":\"success\",\"data\":"
                + "{\"plugin\":[{\"packagename\":\"" + PLUGIN + "\",\"versioncode\":2,\"md5\":\"" + Md5Util.fileMd5(apk)
                + "\",\"url\":\"http://cdn.example/plugins/media.apk\",\"wifionly\":false}]}}").getBytes(UTF_8));
        server = StandInServer.start(data);
        Taps.forgetEarlierTests();
        Screens.startApp("plugins-first");
        File downloaded = new File(PluginContext.getDownloadDir(), PLUGIN + ".jar");
        for (int i = 0; i < 100 && !downloaded.isFile(); i++) {
            idle(100);
        }
        assertTrue("the served plug-in is downloaded", downloaded.isFile());
        // the next start installs what was downloaded
        Activity main = Screens.startApp("plugins");
        for (int i = 0; i < 100 && !PluginPackageManager.checkPluginInstalled(PLUGIN); i++) {
            idle(100);
        }
        View root = main.getWindow().getDecorView();
        tap(find(root, main.getString(R.string.main_title_mine)));
        idle(1000);
        // the settings row is at the foot of the page: the user scrolls to it
        Taps.scrollToAndTap(root.findViewById(R.id.settings_layout));
        idle(300);
        Activity settings = Screens.start(opened(main));
        // the version and the copyright close the page: the user scrolls to them
        View copyright = settings.findViewById(R.id.copyright);
        copyright.requestRectangleOnScreen(new Rect(0, 0, copyright.getWidth(), copyright.getHeight()), true);
        idle(300);
        for (int i = 0; i < 5; i++) {
            tap(settings.findViewById(R.id.release_info));
            idle(50);
        }
        Intent plugins = null;
        for (int i = 0; i < 10 && plugins == null; i++) {
            tap(settings.findViewById(R.id.copyright));
            idle(50);
            plugins = opened(settings);
        }
        assertNotNull("the copyright taps open the plug-in list", plugins);
        Activity list = Screens.start(plugins);
        assertTrue(list instanceof PluginListActivity);
        View bar = list.findViewById(R.id.material_title_bar);
        Rect barRect = new Rect();
        Rect listRect = new Rect();
        assertTrue(bar.getGlobalVisibleRect(barRect));
        list.findViewById(R.id.plugin_list).getGlobalVisibleRect(listRect);
        assertEquals("the title bar is on top", 0, barRect.top);
        assertTrue("its height is a bar's", barRect.height() < list.getWindow().getDecorView().getHeight() / 4);
        assertEquals("the list under it", barRect.bottom, listRect.top);
        assertNotNull(find(list.getWindow().getDecorView(), list.getString(R.string.plugin_list_title)));
        assertNotNull("the installed plug-in is listed", find(list.getWindow().getDecorView(), PLUGIN));
        Screens.screenshot(list, "plugins-1-list");
    }
}
