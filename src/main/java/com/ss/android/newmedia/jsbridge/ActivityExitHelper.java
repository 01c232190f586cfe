/*
 * Handles leaving the app from an activity. A back press either exits at once or, only when a
 * second press comes within two seconds, runs exitApp, which stops background services, saves
 * settings and finishes the activity. prepareExit runs pre-exit cleanup only while the helper is
 * neither resumed nor stopped. requestProcessKill marks the helper stopped and, when the static
 * kill flag is set, posts a ProcessKiller that shuts down AppLog and ends the process. Both static
 * flags are shared by every instance and set through setExitFlags.
 */
package com.ss.android.newmedia.jsbridge;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.CookieSyncManager;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.module.container.ServiceManager;
import com.ss.android.account.AccountManager;
import com.ss.android.ad.SplashAdManager;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.AppHelper;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.ui.BaseImageManager;
import com.ss.android.module.exit.AppExitListener;
import com.ss.android.module.exit.AppExitService;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.BatchActionService;

public abstract class ActivityExitHelper {// 退出辅助类，子类可以重载该类实现不同的退出规则
    /**
     * When true, requestProcessKill posts a ProcessKiller; otherwise only the stopped flag
     * changes.
     */
    private static boolean killProcessOnExit = false;
    /**
     * When true, one back press exits; otherwise a second press within 2000 ms is needed.
     */
    protected static boolean exitImmediately = false;
    protected NotificationManager notificationManager;
    protected boolean exiting = false;
    /**
     * Created on the constructing thread, so the posted ProcessKiller runs on that thread's
     * looper.
     */
    protected final Handler handler = new Handler();
    protected BaseAppData appSettings;
    protected long lastBackPressTime = 0; // 前一次点击返回键的时间；通过对比前后两次点击返回键的时间来识别不同的按键操作；
    public Activity activity;
    protected boolean resumed;
    protected boolean stopped;

    protected ActivityExitHelper(final Activity activity) {
        this.activity = activity;
        appSettings = BaseAppData.getInstance();
        this.resumed = false;
        this.stopped = false;
    }

    /**
     * 做一些退出之前的处理工作
     */
    public void prepareExit() {
        // stopped is set by requestProcessKill, so cleanup is skipped once a kill has been
        // requested.
        if (this.resumed || this.stopped) {
            return;
        }
        notificationManager = (NotificationManager) this.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        performExitCleanup();
    }

    /**
     * 取消下载相关通知，并做退出前的清理
     */
    protected void performExitCleanup() {
        // Failures while cancelling notifications are swallowed so the rest of the cleanup still
        // runs.
        try {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) this.activity.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            notificationManager.cancel(R.id.notify_downloading);
            notificationManager.cancel(R.id.notify_download_done);
        } catch (Exception e) {

        }

        if (appSettings.isUpdateEnabledForChannel()) {
            appSettings.checkHintUpdate(this.activity);
            AppExitListener appExitHook = ServiceManager.get(AppExitService.class).getListener();
            if (appExitHook != null) {
                appExitHook.onPrepareExit();
            }
        }
        new BaseImageManager(this.activity).scheduleClearCache();

        // Any throwable from starting the service is ignored so the splash, account and AppLog
        // hooks below still run.
        try {
            Intent intent = new Intent(this.activity, BatchActionService.class);
            this.activity.startService(intent);
        } catch (Throwable t) {
        }
        SplashAdManager.getInstance(this.activity).resetFetchTime();
        AccountManager.getInstance().onExit(activity);
        AppLog.prepareExit();
    }

    /**
     * 关闭BatchActionService, 并通知帐号清空相关信息
     */
    protected void stopBackgroundServices() {
        // All steps share one try, so a failure in any step skips the steps after it.
        try {
            AppExitListener appExitHook = ServiceManager.get(AppExitService.class).getListener();
            if (appExitHook != null) {
                appExitHook.onExit();
            }

            Intent intent = new Intent(this.activity, BatchActionService.class);
            this.activity.stopService(intent);
            BatchActionService.stopIfIdle();

            appSettings.refreshAccount();
            CookieSyncManager.getInstance().sync();
            AppHelper.clearState();
        } catch (Throwable t) {

        }
    }

    /** 关闭 AppLog */
    protected void stopAppLog() {
        try {
            AppLog.shutdown();
        } catch (Throwable t) {
        }
    }

    /**
     * 杀掉当前进程
     */
    public void requestProcessKill() {
        this.stopped = true;
        if (killProcessOnExit) {
            handler.post(new ProcessKiller(this));
        }
    }

    /**
     * 检测是否是连续快速的退出操作
     */
    public void onBackPressed() {
        if (exitImmediately) {
            exitApp();
        } else {
            final long currentTime = System.currentTimeMillis();

            // Example: a press at t=10000 stores 10000 and shows the tip; a press at t=11500 is
            // 1500 ms later, so the app exits and the time resets to 0 so the next press starts a
            // new pair.
            if (currentTime - lastBackPressTime <= 2000) {
                exitApp();
                lastBackPressTime = 0;
            } else {
                lastBackPressTime = currentTime;
                UIUtils.showToast(this.activity, 0, R.string.back_pressed_continuous_tip);
            }
        }
    }

    /***
     * 现在就直接退出
     */
    protected void exitApp() {
        // Services stop and settings are saved before finish(); the app_exit event is logged last.
        stopBackgroundServices();
        this.appSettings.saveSettings(this.activity);
        this.exiting = true;
        this.activity.finish();
        EventLogger.logEvent(this.activity, "app_exit", "back_key");
    }

    /***
     * 调整退出设置
     *
     * @param killProcess 1.kill process after exit
     * @param immediately 2.exit on the first back press
     */
    public static void setExitFlags(boolean killProcess, boolean immediately) {
        // Both flags are static, so the change applies to every helper, including ones already
        // built.
        ActivityExitHelper.killProcessOnExit = killProcess;
        ActivityExitHelper.exitImmediately = immediately;
    }
}
