package com.ss.android.saveu.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.bytedance.common.utility.Md5Util;
import com.example.standin.StandInServer;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.Screens;
import com.ss.android.newmedia.MediaAppData;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * With the settings' hot-fix switch on, the app's start asks for the patch config, fetches the
 * patches that it names and hands those whose md5 matches to the patch manager (the hot-fix SDK's
 * stand-in keeps them in files/apatch_sdk); a patch with another md5 is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PatchDownloadTest {
    private static final String CONFIG = "/api/plugin/config/v1/";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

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

    private static String patch(String name, String md5) {
        return "{\"patch_name\":\"" + name + ".apatch\",\"versioncode\":3,\"md5\":\"" + md5
                + "\",\"url\":\"http://cdn.example/patches/" + name + ".apatch\"}";
    }

    @Test
    public void theSwitchLeadsToTheServedPatchReachingThePatchManager() throws Exception {
        File data = tmp.newFolder("data");
        byte[] fix = "fix of the player".getBytes(StandardCharsets.UTF_8);
        write(data, "main.service.example/service/settings/v2/index",
                "{\"message\":\"success\",\"data\":{\"settings\":{\"android_hotfix_switch\":1}}}".getBytes(StandardCharsets.UTF_8));
        write(data, "cdn.example/patches/fix.apatch", fix);
        write(data, "cdn.example/patches/forged.apatch", "forged".getBytes(StandardCharsets.UTF_8));
        write(data, "security.pluginconfig.example" + CONFIG + "index", ("{\"message\":\"success\",\"data\":{\"patch\":["
                + patch("fix", Md5Util.md5Hex(fix)) + "," + patch("forged", Md5Util.md5Hex(fix)) + "]}}")
                .getBytes(StandardCharsets.UTF_8));
        server = StandInServer.start(data);

        Screens.startApp("patch");
        Application app = RuntimeEnvironment.getApplication();
        File kept = new File(app.getFilesDir(), "apatch_sdk");
        for (int i = 0; i < 400 && (!new File(kept, "fix-3.apatch").isFile() || server.last("/patches/forged.apatch") == null); i++) {
            Screens.idle(100);
        }

        assertNotNull("the patch config was asked for", server.last(CONFIG));
        assertArrayEquals(fix, Files.readAllBytes(new File(kept, "fix-3.apatch").toPath()));
        Screens.idle(200);
        assertFalse("the patch whose md5 differs is refused", new File(kept, "forged-3.apatch").exists());
    }

    @Test
    public void aWithdrawnPatchListedFirstLeavesTheNextOneFetched() throws Exception {
        File data = tmp.newFolder("data");
        byte[] fix = "fix of the feed".getBytes(StandardCharsets.UTF_8);
        write(data, "main.service.example/service/settings/v2/index",
                "{\"message\":\"success\",\"data\":{\"settings\":{\"android_hotfix_switch\":1}}}".getBytes(StandardCharsets.UTF_8));
        write(data, "cdn.example/patches/fix.apatch", fix);
        write(data, "security.pluginconfig.example" + CONFIG + "index", ("{\"message\":\"success\",\"data\":{\"patch\":["
                + patch("old", Md5Util.md5Hex(fix)).replace("{", "{\"offline\":true,") + "," + patch("fix", Md5Util.md5Hex(fix)) + "]}}")
                .getBytes(StandardCharsets.UTF_8));
        server = StandInServer.start(data);

        Screens.startApp("patch-withdrawn");
        File kept = new File(RuntimeEnvironment.getApplication().getFilesDir(), "apatch_sdk");
        for (int i = 0; i < 400 && !new File(kept, "fix-3.apatch").isFile(); i++) {
            Screens.idle(100);
        }
        assertArrayEquals(fix, Files.readAllBytes(new File(kept, "fix-3.apatch").toPath()));
    }
}
