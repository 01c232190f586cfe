package com.ss.android.newmedia.message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.ss.android.newmedia.MediaAppData;
import com.ss.android.newmedia.MediaAppUtil;

/**
 * Receives the app's push messages: each one is parsed, kept in the message cache, and shown once:
 * as an alert over the app's screen in front when the server's settings allow it, else as a
 * notification. Started as a service it takes a message in the "message_data" extra (and
 * its channel in "message_from"), or, with the cache action, only wakes the cache.
 */
public class MessageHandler extends Service {

    static final String ACTION_CACHE = "com.ss.android.newmedia.message.cache.action";

    /**
     * Handles one message from channel from; true when it was shown.
     */
    public static boolean onPushMessage(Context context, int from, String payload) {
        if (context == null || TextUtils.isEmpty(payload)) {
            return false;
        }
        MessageInfo message = MessageInfo.parse(payload);
        if (message == null) {
            return false;
        }
        MessageCacheManager.getInstance(context).cacheMessage(1, payload, null);
        if (!MessageManager.getInstance(context).markShown(message.messageId)) {
            return false;
        }
        MediaAppData appData = MediaAppData.getInstanceOrNull();
        if (appData != null && appData.shouldShowPushAlert(context.getPackageName())
                && MediaAppUtil.isAppInForeground(context, context.getPackageName(), appData)) {
            Intent open = NotificationBuilder.buildOpenIntent(context, message, from).putExtra("msg_from", 2);
            if (NotifyHelper.showNotifyAlert(message.title, message.text, null, open, from)) {
                return true;
            }
        }
        return NotificationBuilder.showNotification(context, message, from);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && !ACTION_CACHE.equals(intent.getAction())) {
            onPushMessage(getApplicationContext(), intent.getIntExtra("message_from", 1),
                    intent.getStringExtra("message_data"));
        } else if (intent != null) {
            MessageCacheManager.getInstance(getApplicationContext());
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
