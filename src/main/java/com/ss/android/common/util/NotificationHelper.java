/*
 * Builds progress notifications for ongoing work. showOngoingNotification sets the icon, ticker,
 * timestamp, ongoing flag and tap intent on the builder, then passes it to
 * buildProgressNotification. That method adds a title, info text and a progress bar out of 100. On
 * Ice Cream Sandwich and later it uses the builder's own fields. On older releases it replaces the
 * built content view with a custom RemoteViews layout.
 */
package com.ss.android.common.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.ss.android.article.videp.R;

public class NotificationHelper {
    public static Notification showOngoingNotification(Context context, NotificationCompat.Builder builder, int smallIcon, Bitmap bitmap, String ticker, String title, String info, int progress, PendingIntent contentIntent)
    {
        builder.setSmallIcon(smallIcon).setTicker(ticker).setWhen(System.currentTimeMillis()).setOngoing(true).setContentIntent(contentIntent);
        return buildProgressNotification(context, builder, title, info, progress);
    }

    public static Notification buildProgressNotification(Context context, NotificationCompat.Builder builder, String title, String info, int progress)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            // progress is read against a maximum of 100, so 40 shows the bar 40 percent full;
            // indeterminate mode is off.
            builder.setContentTitle(title).setContentInfo(info).setProgress(100, progress, false);
        }
        Notification notification = builder.build();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.ssl_notification_progress);
            views.setProgressBar(R.id.progress, 100, progress, false);
            views.setTextViewText(R.id.progress_text, info);
            views.setTextViewText(R.id.title, title);
            // This is assigned after build(), so it replaces whatever content view the builder
            // produced.
            notification.contentView = views;
        }
        return notification;
    }
}
