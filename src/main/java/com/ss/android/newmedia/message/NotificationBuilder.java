package com.ss.android.newmedia.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.ss.android.common.event.EventLogger;
import com.ss.android.newmedia.appbase.AdsAppBaseActivity;

import org.json.JSONObject;

/**
 * Shows a push message as a notification whose click opens the page its open_url names (the app's
 * schema activity reads the "from_notification" extras), and logs the push events under "apn".
 */
public class NotificationBuilder {

    static final String CHANNEL_ID = "push";
    static final String TAG = "push";

    /**
     * Posts the notification of message (received on channel from); false when it has nothing to
     * open or to say.
     */
    public static boolean showNotification(Context context, MessageInfo message, int from) {
        if (context == null || message == null || TextUtils.isEmpty(message.openUrl)
                || (TextUtils.isEmpty(message.title) && TextUtils.isEmpty(message.text))) {
            return false;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return false;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(TextUtils.isEmpty(message.title) ? message.text : message.title)
                .setContentText(message.text)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(PendingIntent.getActivity(context, message.messageId,
                        buildOpenIntent(context, message, from),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        if (message.useLed > 0) {
            builder.setLights(0xff00ff00, 1000, 2000);
        }
        nm.notify(TAG, message.messageId, builder.build());
        logNotificationEvent(context, "news_notify_show", message.messageId, from);
        return true;
    }

    /**
     * The intent a click sends: the message's open_url (the app's sslocal scheme turned into its
     * own) to this app, with the message and where it came from.
     */
    static Intent buildOpenIntent(Context context, MessageInfo message, int from) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AdsAppBaseActivity.replaceLocalScheme(message.openUrl)));
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from_notification", true);
        intent.putExtra("msg_from", 1);
        intent.putExtra("msg_id", message.messageId);
        intent.putExtra("message_from", from);
        intent.putExtra("message_obj", message.rawJson);
        return intent;
    }

    public static void logEvent(Context context, String label, int sender, long value) {
        EventLogger.onEvent(context, "apn", label, value, sender, null);
    }

    public static void logNotificationEvent(Context context, String label, int msgId, int from) {
        logNotificationEventWithExtra(context, label, msgId, from, null);
    }

    public static void logNotificationEventWithExtra(Context context, String label, int msgId, int from, JSONObject extra) {
        if (context == null) {
            return;
        }
        EventLogger.onEvent(context, "apn", label, msgId, from, extra);
    }
}
