package com.ss.android.newmedia.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ss.android.account.config.AccountConfig;
import com.ss.android.pushmanager.client.PushManagerHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * A push that the push channel delivers goes through the app's own handler (PushMessageFactory,
 * MessageHandler) and shows one notification whose click opens the item it names.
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
}
