package com.ss.android.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bytedance.module.container.ServiceManager;
import com.bytedance.module.container.provider.InstanceProvider;
import com.example.standin.StandInServer;
import com.ss.android.common.app.AppSettings;
import com.ss.android.newmedia.TestAppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The splash ads are fetched from the ad host over https and kept for the next start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppContext.class)
public class SplashAdFetchTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        File data = tmp.newFolder("data");
        File answer = new File(data, "ads.example/service/16/app_ad");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), ("{\"message\":\"success\",\"data\":{\"splash\":[{\"id\":501,"
                + "\"display_density\":\"1080x1920\",\"display_time\":3,\"expire_seconds\":86400,"
                + "\"image_info\":{\"url\":\"https://ads.example/splash.png\",\"width\":1080,\"height\":1920}}]}}")
                .getBytes(StandardCharsets.UTF_8));
        server = StandInServer.start(data);
        // the app's settings turn the app ads on and the realtime splash off
        AppSettings settings = (AppSettings) Proxy.newProxyInstance(AppSettings.class.getClassLoader(),
                new Class[]{AppSettings.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    if (method.getName().equals("isAppAdEnabled")) {
                        return true;
                    }
                    if (type == boolean.class) {
                        return false;
                    }
                    if (type == int.class) {
                        return 0;
                    }
                    if (type == long.class) {
                        return 0L;
                    }
                    return null;
                });
        ServiceManager.register(new InstanceProvider<AppSettings>(settings, AppSettings.class));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void adsAreFetchedOverHttpsAndKept() {
        Context app = RuntimeEnvironment.getApplication();
        SplashAdManager.getInstance(app).fetchAdsIfEnabled(200, false);

        StandInServer.Recorded sent = server.last("/service/16/app_ad");
        assertNotNull(sent);
        assertEquals("ads.example", sent.host);
        assertTrue(sent.query, sent.query.contains("bh=200"));
        String kept = app.getSharedPreferences("ss_splash_ad", Context.MODE_PRIVATE).getString("splash_str", "");
        assertTrue(kept, kept.contains("501"));
    }
}
