/*
 * Holds server alerts in a queue sorted by trigger time and shows them one at a time on the
 * resumed activity. New lists come in through handleMessage and showAlerts, and their images load
 * through AlertImageLoader. scheduleAlert posts checkRunnable on the main-looper handler, and
 * checkAlert either shows the head alert or calls scheduleAlert again. Activity resume and pause
 * start and stop this cycle; resume also throttles the market prompt and the feedback fetch. A
 * feedback-type alert instead leads to a new-reply dialog through checkFeedbackPrompt.
 */
package com.ss.android.newmedia.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.CallbackHandler;
import com.bytedance.frameworks.baselib.network.http.util.NetworkHelper;
import com.ss.android.article.videp.R;
import com.ss.android.ui.activity.ExcludedActivity;
import com.ss.android.common.AppInfo;
import com.ss.android.common.app.ResumableActivity;
import com.ss.android.common.app.SwipeHost;
import com.ss.android.common.loader.AsyncLoader;
import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.common.ui.BaseImageManager;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.pushmanager.app.PushAppManager;
import com.ss.android.downloadhelper.DownloadHelper;
import com.ss.android.theme.DialogHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Queues alerts received from the server and shows them on the current activity;
 * also prompts the user about new feedback replies.
 */
public class FeedbackAlertManager implements CallbackHandler.Callback, DownloadHelper {

    /**
     * Shared app state: the resumed activity, resume time, server time and last alert time that
     * scheduling and firing depend on.
     */
    final BaseAppData appSettings;

    /**
     * Bound to the main looper, so checkRunnable and handleMessage both run on the UI thread and
     * the alerts list is touched from one thread there.
     */
    final CallbackHandler handler;

    /**
     * Null whenever the app context is not a PushAppListener, and passed that way to
     * FeedbackActivity.launch.
     */
    final String appKey;

    final Context context;

    final BaseImageManager dialogManager;

    final NetworkHelper networkHelper;

    private final LayoutInflater layoutInflater;

    /**
     * Runs AlertImageLoader on the queued alerts; it is paused and resumed along with the
     * activity.
     */
    private final AsyncLoader<String, FeedbackDialogBuilder, Void, Void, FeedbackDialogBuilder> alertDialogCache;

    /**
     * Millisecond timestamp of the last feedback launch; zero makes the next resume launch it
     * again.
     */
    private long lastFeedbackTime = 0;

    private long lastMarketPromptTime = 0;

    /**
     * Alert queue kept sorted by trigger time; index 0 is always the next candidate.
     * AlertImageLoader reads it too.
     */
    final List<FeedbackDialogBuilder> alerts = new ArrayList<FeedbackDialogBuilder>(8);

    /**
     * A weak reference, so a dialog still tracked here does not keep its closed activity alive.
     */
    private WeakReference<Dialog> dialogRef;

    /**
     * One shared instance, so removeCallbacks can drop any pending check before a new one is
     * posted.
     */
    private final Runnable checkRunnable = new AlertCheckRunnable(this);

    private final Comparator<FeedbackDialogBuilder> alertComparator = new AlertComparator(this);

    private final AsyncLoader.Callback<String, FeedbackDialogBuilder, Void, Void, FeedbackDialogBuilder> alertCache =
            new AlertImageLoader(this);

    public FeedbackAlertManager(Context c) {
        // The application context is kept because the manager outlives any single activity.
        context = c.getApplicationContext();
        appSettings = BaseAppData.getInstance();
        handler = new CallbackHandler(context.getMainLooper(), this);
        // the app key of the running application (the one the server knows the app by)
        AppInfo appInfo = appSettings.getAppContext();
        appKey = appInfo instanceof PushAppManager.PushAppListener ? ((PushAppManager.PushAppListener) appInfo).getAppKey() : null;
        alertDialogCache = new AsyncLoader<String, FeedbackDialogBuilder, Void, Void, FeedbackDialogBuilder>(this.alertCache);
        dialogManager = new BaseImageManager(this.context);
        networkHelper = new NetworkHelper();
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public boolean isDialogShowing() {
        // Reports false when no dialog was set, when it was garbage-collected, or when it is no
        // longer showing.
        Dialog dialog = null;
        if (dialogRef != null) {
            dialog = dialogRef.get();
        }
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void setDialog(Dialog dialog) {
        if (dialog != null) {
            this.dialogRef = new WeakReference<Dialog>(dialog);
        } else {
            this.dialogRef = null;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Excluded activities skip all of this, including resuming the image loader.
        if (activity instanceof ExcludedActivity) {
            return;
        }
        long ts = System.currentTimeMillis();

        // Re-arms the alert check after a pause; a zero delay becomes the 5 s default, or longer
        // if the head alert is not due yet.
        this.scheduleAlert(0);

        // At most once per 900000 ms (15 minutes), and only while a network is available.
        if (ts - this.lastMarketPromptTime > 900000L && NetworkUtils2.isNetworkAvailable()) {
            // check if installed market app
            boolean hasMarketApp = false;
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ss.android.example"));
                // Any activity that resolves a market details link counts as a market app; a query
                // failure leaves hasMarketApp false.
                List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (list != null && !list.isEmpty()) {
                    hasMarketApp = true;
                }
            } catch (Exception e) {
            }
            // The timestamp is updated even when the query failed, so the prompt task still runs
            // only once per window.
            this.lastMarketPromptTime = ts;
            MarketPromptTask task = new MarketPromptTask(this.context, this.handler, hasMarketApp);
            task.show();
        }

        // Feedback is fetched at most once per 1800000 ms (30 minutes); clear and refresh reset
        // this to zero.
        if (ts - this.lastFeedbackTime > 1800000L) {
            this.lastFeedbackTime = ts;
            FeedbackActivity.launch(context, appKey, handler);
        }

        if (null != alertDialogCache) {
            alertDialogCache.resume();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Dropping the pending check means no alert fires while paused; onActivityResumed
        // schedules it again.
        this.handler.removeCallbacks(this.checkRunnable);
        if (null != alertDialogCache) {
            alertDialogCache.pause();
        }
    }

    @Override
    public void clear() {
        this.lastMarketPromptTime = 0;
        this.lastFeedbackTime = 0;
        this.alerts.clear();
        this.appSettings.setDisplayed(true);
    }

    /**
     * The app's settings changed (an account came or went): the next resume checks the market
     * prompt and the feedback again.
     */
    @Override
    public void refresh() {
        this.lastMarketPromptTime = 0;
        this.lastFeedbackTime = 0;
    }

    @Override
    public void handleMessage(Message msg) {
        if (BaseAppData.getInstance() == null || msg == null) {
            return;
        }
        // Code 10004 has no effect, because showAlerts returns at once when newAlert is false.
        if (msg.what == 10004) {
            this.showAlerts(false, null);
        } else if (msg.what == 10003) {
            try {
                // The unchecked cast is wrapped so that a bad payload is dropped instead of
                // crashing the handler.
                this.showAlerts(true, (List<FeedbackDialogBuilder>) msg.obj);
            } catch (Exception e) {
            }
        } else if (msg.what == 10 && msg.obj instanceof AlertResponse) {
            AlertResponse rsp = (AlertResponse) msg.obj;
            if (rsp.items != null && rsp.items.size() > 0) {
                boolean hasFeedbackAlert = false;
                // A single item of type 1 is enough to trigger the new-feedback prompt.
                for (int i = 0, size = rsp.items.size(); i < size; i++) {
                    AlertInfo info = rsp.items.get(i);
                    if (info.type == 1) {
                        hasFeedbackAlert = true;
                        break;
                    }
                }
                if (hasFeedbackAlert) {
                    this.checkFeedbackPrompt();
                }
            }
        }
    }

    private void showAlerts(boolean newAlert, List<FeedbackDialogBuilder> list) {
        if (!newAlert || list == null) {
            return;
        }
        if (list.size() > 0) {

            List<FeedbackDialogBuilder> validList = new ArrayList<FeedbackDialogBuilder>();
            // The break runs only after count passes 20, so at most 21 valid alerts are kept; 30
            // valid entries give 21.
            int count = 0;
            for (FeedbackDialogBuilder alert : list) {
                if (alert != null && alert.isValid()) {
                    validList.add(alert);
                    count++;
                    if (count > 20) {
                        break;
                    }
                }
            }

            Logger.v("AlertManager", "alert count " + validList.size());
            if (validList.size() > 0) {
                // Sorting before the queue is replaced keeps the earliest trigger at index 0 for
                // scheduleAlert and checkAlert.
                Collections.sort(validList, alertComparator);
                // A new list replaces the queue rather than merging with it, and the check
                // scheduled for the old head is cancelled.
                this.alerts.clear();
                this.handler.removeCallbacks(this.checkRunnable);
                this.alerts.addAll(validList);
                for (FeedbackDialogBuilder alert : this.alerts) {
                    this.alertDialogCache.load(alert.getImageUrl(), alert, null, null);
                }
                // With no resumed activity nothing is posted; the next onActivityResumed schedules
                // the check.
                if (appSettings.mResumedActivity != null && appSettings.mResumedActivity.get() != null) {
                    this.scheduleAlert(0);
                }
            }
        }
    }

    /**
     * Trigger and server times are in seconds (hence the factor of 1000), and the delay is at
     * least millis, 5000 when zero or negative. For example, trigger 100, server 90 and last alert
     * 50 give 10000 ms; with trigger 92 the 2000 ms is less than the minimum, so 5000 is used.
     */
    private void scheduleAlert(long millis) {
        if (!this.alerts.isEmpty()) {
            FeedbackDialogBuilder alert = this.alerts.get(0);
            long triggerTime = alert.getTriggerTime();
            if (triggerTime < 0) {
                triggerTime = 0;
            }
            if (millis <= 0) {
                // default 5 sec later
                millis = 5000;
            }
            // Only a head alert not yet reached by lastAlertTime can stretch the delay past the
            // minimum.
            if (appSettings.lastAlertTime < triggerTime) {
                long delay = (triggerTime - appSettings.serverTime) * 1000;
                if (delay >= millis) {
                    millis = delay;
                }
            }
            this.handler.removeCallbacks(this.checkRunnable);
            this.handler.postDelayed(this.checkRunnable, millis);
            Logger.d("AlertManager", "schedule alert " + this.alerts.size() + " with delay " + millis);
        }
    }

    /**
     * Runs on the handler. It shows the head alert only when an activity is resumed and ready, its
     * image, if any, is ready, and its trigger time has come; otherwise it schedules a retry.
     */
    void checkAlert() {
        Logger.v("AlertManager", "check alert " + this.alerts.size());
        if (!this.alerts.isEmpty() && appSettings.mResumedActivity != null) {
            Activity activity = appSettings.mResumedActivity.get();
            if (activity != null) {
                if (activity instanceof ResumableActivity) {
                    ResumableActivity a = (ResumableActivity) activity;
                    // An activity that is not ready postpones the check by the default 5 s.
                    if (!a.isReadyToShow()) {
                        this.scheduleAlert(0);
                        return;
                    }
                }
                FeedbackDialogBuilder alert = this.alerts.get(0);
                long triggerTime = alert.getTriggerTime();
                // Seconds since resume, clamped to 1..3600, so a long stay adds at most one hour.
                long pastTime = (System.currentTimeMillis() - appSettings.mResumeTime) / 1000;
                if (pastTime <= 0) {
                    pastTime = 1;
                } else if (pastTime > 3600) {
                    pastTime = 3600;
                }
                // Estimated current server time: last alert time 1000 with 30 s since resume gives
                // 1030, which fires any alert with trigger time 1030 or lower.
                long now = appSettings.lastAlertTime + pastTime;
                Logger.d("AlertManager", "check past time " + appSettings.lastAlertTime + " " + pastTime + " " + triggerTime);
                // An alert with an image waits until the image is ready, starting a load again and
                // retrying every 5 s.
                if (!StringUtils.isEmpty(alert.getImageUrl()) && !alert.isImageReady()) {
                    alertDialogCache.load(alert.getImageUrl(), alert, null, null);
                    this.scheduleAlert(0);
                } else if (now >= triggerTime) {
                    // The alert is taken off the queue before createDialog runs; when that returns
                    // null it is gone and no new check is posted.
                    this.alerts.remove(0);
                    Logger.d("AlertManager", "fire alert " + alert.getId());
                    Dialog dialog = alert.createDialog(activity, layoutInflater);
                    if (dialog != null) {
                        this.setDialog(dialog);
                        // if next alert, schedule with delay
                        this.scheduleAlert(20000);
                    }
                } else {
                    this.scheduleAlert(0);
                }
            }
        }
    }

    public void checkFeedbackPrompt() {
        Activity activity = null;
        if (appSettings.mResumedActivity != null) {
            activity = appSettings.mResumedActivity.get();
        }
        // Inside the feedback screen neither the prompt nor the sync flag applies.
        if (activity instanceof FeedbackActivity) {
            // in feedback activity, no need
        } else {
            if (activity instanceof SwipeHost) {
                SwipeHost swipe = (SwipeHost) activity;
                if (swipe.isSwipeable() && isFeedbackNeeded()) {
                    // Only swipeable hosts get the dialog, and it is built on the host activity.
                    showFeedbackDialog((Context) swipe.getHostActivity());
                }
            }

            // notify sync
            FeedbackSettings.getInstance().setNeedsSync(true);
        }
    }

    private boolean isFeedbackNeeded() {
        boolean isFirstLaunch = appSettings.isDisplayed();
        boolean isPermitted = appSettings.getAppContext().getVersionCode() >= 606;
        // The non-short-circuit OR evaluates both checks; either one being true is enough.
        return isFirstLaunch | isPermitted;
    }

    /**
     * The positive button opens the feedback screen through OpenFeedbackClickListener; the
     * negative button only closes the dialog.
     */
    void showFeedbackDialog(Context context) {
        OpenFeedbackClickListener l = new OpenFeedbackClickListener(this, context);
        SSAlertDialog.Builder dlg = DialogHelper.createAlertDialogBuilder(context);
        dlg.setTitle(R.string.info_has_new_feedback).setPositiveButton(R.string.label_view, l)
                .setNegativeButton(R.string.label_cancel, null);
        // Recorded so that isDialogShowing reports this dialog as well.
        this.setDialog(dlg.show());
    }
}
