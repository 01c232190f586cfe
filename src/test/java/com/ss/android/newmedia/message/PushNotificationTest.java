package com.ss.android.newmedia.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.test.platform.app.InstrumentationRegistry;

import com.example.standin.StandInServer;

import com.ss.android.account.config.AccountConfig;
import com.ss.android.article.base.feature.app.schema.AdsAppActivity;
import com.ss.android.article.base.feature.detail2.activity.NewDetailActivity;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.R;
import com.ss.android.article.videp.Screens;
import com.ss.android.newmedia.MediaAppData;
import com.ss.android.pushmanager.client.PushManagerHolder;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A push that the push channel delivers goes through the app's own handler (PushMessageFactory,
 * MessageHandler) and shows one notification whose click opens the item it names: the app's
 * schema screen takes the click and starts the item's detail page. While the app is in front a push
 * is an alert over its screen instead, when the served settings allow it. The local pushes that
 * the server holds come the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Test
    public void pushShowsNotificationThatOpensItsItemOnce() {
        Application context = RuntimeEnvironment.getApplication();
        PushManagerHolder.getInstance().start(context, PushMessageFactory.create());
        String payload = "{\"id\":4201,\"title\":\"New video\",\"text\":\"A video you follow\","
                + "\"open_url\":\"sslocal://detail?groupid=6400123\"}";

        PushManagerHolder.getInstance().onMessage(context, 1, payload);

        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("snssdk" + AccountConfig.getAppId() + "://detail?groupid=6400123", open.getDataString());
        assertTrue(open.getBooleanExtra("from_notification", false));

        // The same message delivered again (another channel) is not shown twice.
        PushManagerHolder.getInstance().onMessage(context, 2, payload);
        assertEquals(1, notifications.size());
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    /** The app data is made once per process: the next test's application makes its own. */
    @After
    public void tearDown() {
        MediaAppData.sInstance = null;
        if (server != null) {
            server.stop();
        }
    }

    private static void write(File data, String path, String body) throws Exception {
        File f = new File(data, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    private static boolean await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Screens.idle(100);
        }
        return condition.call();
    }

    private static String push(int id, String title) {
        return "{\"id\":" + id + ",\"title\":\"" + title + "\",\"text\":\"The match starts\","
                + "\"open_url\":\"sslocal://detail?groupid=" + (6400000 + id) + "\"}";
    }

    private static int notifications() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    /** Starts the app against a server whose settings give close_active_push_alert. */
    private Activity startApp(int closeAlert) throws Exception {
        File data = tmp.newFolder("data");
        write(data, "main.service.example/service/settings/v2/index",
                "{\"message\":\"success\",\"data\":{\"settings\":{\"close_active_push_alert\":" + closeAlert + "}}}");
        write(data, "log.host.example/service/2/app_log", "{\"message\":\"success\"}");
        server = StandInServer.start(data);
        Activity main = Screens.startApp("push-alert-" + closeAlert);
        assertTrue("the app has its settings", await(() -> MediaAppData.getInstance().hasLocationRefreshed()));
        return main;
    }

    @Test
    @Config(application = ArticleApplication.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pushWhileTheAppIsInFrontIsAnAlert() throws Exception {
        Activity main = startApp(0);
        Application app = RuntimeEnvironment.getApplication();

        PushManagerHolder.getInstance().onMessage(app, 1, push(4211, "Live now"));
        Screens.idle(100);
        Dialog alert = Screens.screenshot(main, "push-alert-in-front");
        assertNotNull(Screens.find(alert.getWindow().getDecorView(), "Live now"));
        assertNotNull(Screens.find(alert.getWindow().getDecorView(), "The match starts"));
        alert.findViewById(R.id.btn_left).performClick();
        assertFalse(alert.isShowing());
        assertTrue("the close is logged", await(() -> server.requests().stream().anyMatch(r ->
                r.path.startsWith("/service/2/app_log") && r.bodyText().contains("news_alert_close"))));

        // OK opens the push's item as an opening from the alert
        PushManagerHolder.getInstance().onMessage(app, 1, push(4212, "Goal"));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens that the start opened
        }
        Screens.showingDialog(main).findViewById(R.id.btn_right).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("snssdk" + AccountConfig.getAppId() + "://detail?groupid=6404212", open.getDataString());
        assertEquals(2, open.getIntExtra("msg_from", 0));
        assertEquals(0, notifications());

        // the app in the background: the notification
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        PushManagerHolder.getInstance().onMessage(app, 1, push(4213, "Full time"));
        assertEquals(1, notifications());
    }

    @Test
    @Config(application = ArticleApplication.class)
    public void pushWhileTheAppIsInFrontIsANotificationWhenTheServerClosedTheAlert() throws Exception {
        Activity main = startApp(1);
        assertEquals(main, MediaAppData.getInstance().getResumedActivity());
        PushManagerHolder.getInstance().onMessage(RuntimeEnvironment.getApplication(), 1, push(4214, "Live now"));
        assertNull(Screens.showingDialog(main));
        assertEquals(1, notifications());
    }

    /** Lets the app's local push service fetch the server's answer, and waits until it handled it. */
    private static void fetchLocalPush() throws Exception {
        LocalPushCacheService service = Robolectric.buildService(LocalPushCacheService.class).create()
                .startCommand(0, 1).get();
        assertTrue(await(() -> shadowOf(service).isStoppedBySelf()));
    }

    private static String push3g(String videoId, long playSeconds) {
        String url = Base64.getEncoder().encodeToString(("http://v.example/" + videoId).getBytes(StandardCharsets.UTF_8));
        return "{\"message\":{\"id\":7,\"video_id\":\"" + videoId + "\",\"play_url_time\":" + playSeconds
                + ",\"video_data\":{\"video_list\":{\"video_1\":{\"main_url\":\"" + url + "\"}}}}}";
    }

    @Test
    @Config(application = ArticleApplication.class)
    public void localPushAnswerShowsItsRulesAndKeepsItsValid3gPushes() throws Exception {
        File data = tmp.newFolder("data");
        String answer = "main.service.example/video/app/push/local/index";
        long now = System.currentTimeMillis() / 1000;
        write(data, answer, "{\"message\":\"success\",\"push_rules\":[" + push(4301, "Rule one") + ","
                + push(4302, "Rule two") + "],\"3g_pushs\":[" + push3g("v-now", now - 60) + ","
                + push3g("v-old", now - 3 * 3600) + "]}");
        server = StandInServer.start(data);

        fetchLocalPush();
        assertEquals(2, notifications());
        List<CachedPushMessage> kept = PushSettings.getInstance().getMobileNetworkCachedMessages();
        assertEquals(1, kept.size());
        assertEquals("v-now", kept.get(0).key);

        // a disabled local push, or an answer that is not success, shows nothing
        for (String head : new String[]{"\"message\":\"success\",\"disable_local_push\":1", "\"message\":\"error\""}) {
            write(data, answer, "{" + head + ",\"push_rules\":[" + push(4303, "Not shown") + "]}");
            fetchLocalPush();
            assertEquals(2, notifications());
        }
    }

    @Test
    @Config(application = ArticleApplication.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void openingPushStartsTheScreenOfItsItem() throws Exception {
        // The app's own Application has started the push handler.
        Application context = RuntimeEnvironment.getApplication();
        PushManagerHolder.getInstance().onMessage(context, 1, "{\"id\":4202,\"title\":\"New video\","
                + "\"open_url\":\"sslocal://detail?groupid=6400124\"}");
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent open = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();

        // The click goes to the app's schema screen, which opens the detail page of the item. No
        // splash came first (a cold start from the push): the screen starts the app's data.
        ResolveInfo target = context.getPackageManager().resolveActivity(open, 0);
        assertEquals(AdsAppActivity.class.getName(), target.activityInfo.name);
        assertFalse(MediaAppData.getInstance().isInitialized());
        AdsAppActivity schema = Robolectric.buildActivity(AdsAppActivity.class, open).create().get();
        assertTrue(MediaAppData.getInstance().isInitialized());
        Intent started = shadowOf(schema).getNextStartedActivity();
        assertEquals(NewDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(6400124L, started.getLongExtra("group_id", 0));
        assertTrue(started.getBooleanExtra("from_notification", false));
        assertEquals("click_news_notify", started.getStringExtra("detail_source"));
        Screens.screenshot(Screens.start(started), "push-cold-start-detail");
    }
}
