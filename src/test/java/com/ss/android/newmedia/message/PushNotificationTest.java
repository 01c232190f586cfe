package com.ss.android.newmedia.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.ss.android.account.config.AccountConfig;
import com.ss.android.article.base.feature.app.schema.AdsAppActivity;
import com.ss.android.article.base.feature.detail2.activity.NewDetailActivity;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.article.videp.Screens;
import com.ss.android.newmedia.MediaAppData;
import com.ss.android.pushmanager.client.PushManagerHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * A push that the push channel delivers goes through the app's own handler (PushMessageFactory,
 * MessageHandler) and shows one notification whose click opens the item it names: the app's
 * schema screen takes the click and starts the item's detail page.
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

    /** The app data is made once per process: the next test's application makes its own. */
    @After
    public void tearDown() {
        MediaAppData.sInstance = null;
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
