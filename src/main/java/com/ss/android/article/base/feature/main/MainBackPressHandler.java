/*
 * Back-key policy for the main activity, layered on BackPressHandler. The constructor registers a
 * close-system-dialogs receiver, the launch-logging callback and a shared monitor listener;
 * unregisterReceivers removes the receiver and the callback. handleBackPress chooses between three
 * behaviours: immediate exit, a press-twice-to-exit mode that refreshes or switches to the video
 * tab, and the base behaviour. exitApp either moves the task to the back or cleans up and
 * finishes, and cleanupOnExit clears app-wide caches and download notifications.
 */
package com.ss.android.article.base.feature.main;

import android.app.Activity;
import com.ss.android.common.event.EventLogger;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.framwork.core.monitor.MonitorUtils;
import com.ss.android.article.base.feature.app.cache.ArticleDbHelper;
import com.ss.android.article.base.feature.feed.data.FeedCacheManager;
import com.ss.android.article.base.feature.video.VideoCategoryManager;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.AppMonitor;
import com.ss.android.common.callback.CallbackCenter;
import com.ss.android.common.callback.EventListener;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.jsbridge.BackPressHandler;

/**
 * Handler for BACK button press events in the main activity.
 */
public class MainBackPressHandler extends BackPressHandler
{

    private EventListener launchCallback;
    private BroadcastReceiver closeDialogReceiver;

    /**
     * One static listener instance, registered again by every handler that is constructed.
     */
    private static AppMonitor.MonitorListener monitorListener = new MonitorStateListener();

    /**
     * Constructor
     *
     * @param activity The activity managed by this handler.
     */
    public MainBackPressHandler(Activity activity)
    {
        super(activity);

        launchCallback = new LaunchLogCallback(this);
        closeDialogReceiver = new CloseDialogReceiver(this);

        activity.registerReceiver(closeDialogReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        CallbackCenter.register(BaseAppData.TYPE_NOTIFY_APP_ENTER_BACKGROUND, launchCallback);
        AppMonitor.register(monitorListener);
    }

    @Override
    protected void cleanupOnExit()
    {
        super.cleanupOnExit();

        // clear cached view presenter
        AppData.getInstance().clearPresenterCache();

        VideoCategoryManager.getInstance().clearRefreshInfo();

        FeedCacheManager.getInstance().clear();

        // cancel download notifications
        try
        {
            // The inherited notificationManager is fetched on first use and kept. Any failure here
            // is ignored, so MonitorUtils still receives the state change below.
            if (null == notificationManager)
            {
                notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            notificationManager.cancel(R.id.notify_downloading);
            notificationManager.cancel(R.id.notify_download_done);
        } catch (Exception ignore)
        {
        }

        MonitorUtils.handleAppState(true);
    }

    @Override
    protected void cleanupOnDestroy()
    {
        // The database helper is released before the base cleanup runs.
        ArticleDbHelper.release();
        super.cleanupOnDestroy();
    }

    @Override
    public void unregisterReceivers()
    {
        super.unregisterReceivers();

        try
        {
            if (null != closeDialogReceiver
                    && null != activity)
                activity.unregisterReceiver(closeDialogReceiver);
        } catch (Exception e)
        {
        }

        CallbackCenter.unregister(BaseAppData.TYPE_NOTIFY_APP_ENTER_BACKGROUND, launchCallback);
    }

    @Override
    public void handleBackPress()
    {
        // forceExit skips every mode check.
        if (forceExit)
        {
            exitApp();
            return;
        }

        if (AppData.getInstance().isVideoPressBackToRefresh()
                && activity instanceof ArticleMainActivity)
        {
            long backTime = System.currentTimeMillis();

            // A second press within 2000 ms exits. Presses at 10000 and 11500 ms differ by 1500
            // and exit; presses at 10000 and 12500 differ by 2500 and only refresh again.
            // lastBackTime is reset to 0, so the next press after returning starts a new pair.
            if ((backTime - lastBackTime) <= 2000L)
            {
                exitApp();
                lastBackTime = 0;
            } else
            {
                // The first press refreshes the feed if the video tab is showing, or else switches
                // to that tab. It then records the press time and shows the tip.
                if ("tab_video".equals(((ArticleMainActivity) activity).getCurrentTag()))
                {
                    ((ArticleMainActivity) activity).refreshFeedFragment();
                } else
                {
                    ((ArticleMainActivity) activity).tabHost.setCurrentTabByTag("tab_video");
                }
                lastBackTime = System.currentTimeMillis();
                UIUtils.showToast(activity, 0, R.string.back_pressed_continuous_tip);
            }
        } else if (AppData.getInstance().isVideoBackAsHomeEnabled()
                && !AppData.getInstance().isVideoBackAsHomeSecondMode())
        {
            // Back-as-home in its first mode exits on a single press; the second mode falls
            // through to the base handler.
            exitApp();
        } else
        {
            super.handleBackPress();
        }

    }

    @Override
    protected void exitApp()
    {
        DeferredInitHandler.markExiting(activity);

        exitRequested = true;

        if (AppData.getInstance().isVideoBackAsHomeEnabled())
        {
            // With back-as-home on, the task is sent to the background and the activity is kept;
            // cleanup and finish happen only if moveTaskToBack fails. The exit event is logged on
            // every path.
            if (!activity.moveTaskToBack(true))
            {
                cleanupOnExit();
                activity.finish();
            }
        } else
        {
            cleanupOnExit();
            activity.finish();
        }
        EventLogger.logEvent(activity, "app_exit", "back_key");
    }

}
