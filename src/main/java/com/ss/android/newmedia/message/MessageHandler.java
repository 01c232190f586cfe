package com.ss.android.newmedia.message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

/**
 * Receives the app's push messages: each one is parsed, kept in the message cache, and shown as a
 * notification once. Started as a service it takes a message in the "message_data" extra (and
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
