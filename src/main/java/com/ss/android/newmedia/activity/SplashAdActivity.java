/*
 * Full-screen splash ad screen driven by messages on one MessageHandler: 102 calls
 * onShowCompleted, 103 closes the screen through onBackPressed, and 104 reports that the ad's
 * display time is up. onCreate reads the show_type_capability bits and calls showAd, which draws
 * the ad through SplashAdManager, wires the click and skip listeners and schedules both the end
 * message and 104. The 104 message and the GIF listener's end callback can arrive in either order;
 * readyToSkip and adFinished combine them. Any click or skip sets adClicked, after which timer and
 * GIF callbacks are ignored.
 */
package com.ss.android.newmedia.activity;

import android.Manifest;
import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.common.event.EventLogger;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bytedance.article.common.util.UrlUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.MessageHandler;
import com.bytedance.module.container.ServiceManager;
import com.ss.android.article.videp.R;
import com.ss.android.ad.AdDelegate;
import com.ss.android.ad.SplashAdManager;
import com.ss.android.ad.SplashFrequencyHelper;
import com.ss.android.common.app.AppSettings;
import com.ss.android.common.app.permission.PermissionManager;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.activity.browser.BrowserActivity;
import com.ss.android.newmedia.util.AdUtils;
import com.ss.android.theme.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashAdActivity extends TransitionActivity implements MessageHandler.IHandler {

    private final static String EVENT_TAG = "splash_ad";

    /**
     * Starts the screen with only the show-ad bit set. It returns without starting when
     * startForReport is true, when the app is not a debug build, when the context is null, or when
     * SplashAdManager reports no ad.
     */
    public static void start(Context activity, boolean startForReport) {
        if (startForReport) {
            return;
        }
        if (!BaseAppData.getInstance().isDebugBuild()) {
            return;
        }

        if (activity == null) {
            return;
        }

        if (SplashAdManager.getInstance(activity).hasSplashAd(false)) {
            Intent intent = new Intent(activity, SplashAdActivity.class);
            intent.putExtra("show_type_capability", 1);
            activity.startActivity(intent);
        }
    }

    protected ImageView bannerView;
    private ImageView splashView;
    private RelativeLayout rootLayout;
    protected ImageView smallClickView;
    protected LinearLayout adClickLayout;
    protected ImageView skipLoadingView;
    protected View adIgnoreView;
    protected long startTime = 0L;
    /**
     * Package-private so the download listeners and SplashPermissionCallback can post 103 to close
     * this screen.
     */
    MessageHandler handler = new MessageHandler(this);
    private boolean showSkipButton;
    /**
     * Read from BaseAppData in onCreate; zero or negative closes the screen before any view is set
     * up.
     */
    private long timeoutMillis = -1L;
    /**
     * Set when 104 arrives for a GIF that has not ended yet, so the GIF's end callback finishes
     * the screen.
     */
    protected boolean readyToSkip = false;
    /**
     * Set when the GIF ends before 104 arrives, so 104 then finishes at once.
     */
    protected boolean adFinished = false;
    /**
     * Once true, 104 and GIF callbacks are ignored and the click or skip handler decides when to
     * close.
     */
    protected boolean adClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which keeps it unless the intent carries its own transition
        // extras; type 1 also makes the base class call setFullScreen(false).
        transitionType = 1;
        super.onCreate(savedInstanceState);
        timeoutMillis = BaseAppData.getInstance().getLastAdTime();
        if (timeoutMillis <= 0) {
            onBackPressed();
            return;
        }
        setContentView(R.layout.splash_activity);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        splashView = (ImageView) findViewById(R.id.splash_view);
        bannerView = (ImageView) findViewById(R.id.banner_view);

        smallClickView = (ImageView) findViewById(R.id.ad_click_small);

        adClickLayout = (LinearLayout) findViewById(R.id.ad_click);
        adIgnoreView = findViewById(R.id.ad_ignore);
        skipLoadingView = (ImageView) findViewById(R.id.ad_skip_loading);
        Intent intent = getIntent();
        if (null == intent) {
            onBackPressed();
            return;
        }

        boolean showAd;
        // Bit 1 asks for the ad and bit 2 for the skip button. For example, 3 sets both, and 2
        // alone goes straight to onShowCompleted without an ad.
        int showType = intent.getIntExtra("show_type_capability", 0);
        if ((showType & 1) == 1) {
            showAd = true;
        } else {
            showAd = false;
        }

        if ((showType & 2) == 2) {
            showSkipButton = true;
        } else {
            showSkipButton = false;
        }

        // With neither bit set, or when showAd fails, the screen closes at once.
        if (showAd) {
            if (!showAd()) {
                onBackPressed();
            }
        } else if (showSkipButton) {
            onShowCompleted();
        } else {
            onBackPressed();
        }
    }

    /**
     * Returns false, so the caller closes the screen, when no ad is picked, when a banner-mode ad
     * is turned off in AppSettings, or when SplashAdManager cannot show it.
     */
    private boolean showAd() {
        SplashAdManager splashAdManager = SplashAdManager.getInstance(this);
        SplashAdManager.SplashAd splashAd = splashAdManager.pickSplashAd(false, 0L);
        if (splashAd == null) {
            return false;
        } else {
            boolean enableBannerAd = true;
            if (splashAd.isBannerMode()) {
                // A missing AppSettings service counts as enabled.
                enableBannerAd = (null == ServiceManager.get(AppSettings.class)) || ServiceManager.get(AppSettings.class).isSplashAdEnabled();
            }
            if (!enableBannerAd) {
                return false;
            }
        }
        // One-element array used as an out value that showSplash may write. Its value travels in
        // message 104 as onAdPrepared's isGif flag.
        Boolean[] isGifShowOnCreate = new Boolean[1];
        isGifShowOnCreate[0] = false;
        if (!splashAdManager.showSplash(this, splashAd, bannerView, splashView, new SplashGifListener(this), isGifShowOnCreate)) {
            return false;
        }

        SplashFrequencyHelper.getInstance().recordShown(splashAd);
        rootLayout.setBackgroundResource(R.drawable.splash_bg_no_image);
        // clickButton 2 shows the small click image and 1 shows the click layout; skipButton 1
        // shows the skip view. Listeners are attached even to hidden views.
        smallClickView.setVisibility(splashAd.clickButton == 2 ? View.VISIBLE : View.GONE);
        smallClickView.setOnClickListener(new SplashSmallClickListener(this,splashAd));

        adClickLayout.setVisibility(splashAd.clickButton == 1 ? View.VISIBLE : View.GONE);
        adClickLayout.setOnClickListener(new SplashAdClickListener(this,splashAd));
        adIgnoreView.setVisibility(splashAd.skipButton == 1 ? View.VISIBLE : View.GONE);
        adIgnoreView.setOnClickListener(new SplashSkipClickListener(this,splashAd));
        // Tapping the image itself reports area 0; the click buttons report area 1.
        splashView.setOnClickListener(new SplashViewClickListener(this,splashAd));

        // The end message waits for the longer of the two times and 104 for the shorter. With
        // maxDisplayTimeMs 5000 and a display duration of 3000, 104 fires at 3000 ms and the
        // fallback end at 5000 ms, unless onAdPrepared moves it sooner.
        scheduleFinish(Math.max(splashAd.maxDisplayTimeMs, splashAd.getDisplayDuration()));
        Message msg = handler.obtainMessage(104, isGifShowOnCreate[0]);
        handler.sendMessageDelayed(msg, Math.min(splashAd.maxDisplayTimeMs, splashAd.getDisplayDuration()));
        return true;
    }

    /**
     * Handles 104. A GIF that is still playing only arms readyToSkip, so its end callback finishes
     * the screen; otherwise the pending end message is moved to now.
     */
    private void onAdPrepared(boolean isGif) {
        if (adClicked) {
            return;
        }

        if (isGif && !adFinished) {
            readyToSkip = true;
        } else {
            scheduleFinish(0L);
        }
    }

    /**
     * Called by SplashGifListener on both load success and failure. If 104 already came for a GIF,
     * it finishes now; otherwise it records the end so that 104 finishes at once.
     */
    void onAdViewEnded() {
        if (adClicked) {
            return;
        }
        if (readyToSkip) {
            scheduleFinish(0L);
        } else {
            adFinished = true;
        }
    }

    /**
     * With the skip button the end message is 102 (onShowCompleted); otherwise it is 103 (close).
     * Any pending copy is removed first, so only the latest delay counts: scheduleFinish(0)
     * replaces the 5000 ms fallback with an immediate message.
     */
    private void scheduleFinish(long delayMillis) {
        if (showSkipButton) {
            handler.removeMessages(102);
            Message msg = handler.obtainMessage(102);
            handler.sendMessageDelayed(msg, delayMillis);
        } else {
            handler.removeMessages(103);
            Message msg = handler.obtainMessage(103);
            handler.sendMessageDelayed(msg, delayMillis);
        }
    }

    void onSkipClicked(SplashAdManager.SplashAd splashAd) {
        // If building the JSON throws, the event is logged with null extras.
        JSONObject ext = null;
        try {
            ext = new JSONObject();
            ext.put("show_time", splashAd.getDisplayDuration()-startTime);
            ext.put("log_extra", TextUtils.isEmpty(splashAd.logExtra) ? "" : splashAd.logExtra);
        } catch (Exception e) {
            ext = null;
        }
        if (splashAd.adType != 1) {
            EventLogger.logEvent(this, EVENT_TAG, "skip", splashAd.adId, 0L, ext);
        }

        // Stops the timer and GIF paths from acting. 104 is removed too, while the pending end
        // message is replaced by scheduleFinish(0) below.
        adClicked = true;
        handler.removeMessages(104);

        // The skip label is hidden and a spinner turns one full circle every 800 ms, repeating
        // until the screen ends; onDestroy clears it.
        adIgnoreView.findViewById(R.id.skip_real).setVisibility(View.INVISIBLE);
        skipLoadingView.setVisibility(View.VISIBLE);
        RotateAnimation animation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(800);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new LinearInterpolator());
        skipLoadingView.startAnimation(animation);
        scheduleFinish(0L);
    }

    void onAdClicked(SplashAdManager.SplashAd splashAd, boolean clickAd) {
        JSONObject ext = null;
        try {
            ext = new JSONObject();
            ext.put("show_time", splashAd.getDisplayDuration() - startTime);
            ext.put("area", clickAd ? 0 : 1);
            ext.put("log_extra", TextUtils.isEmpty(splashAd.logExtra) ? "" : splashAd.logExtra);
        } catch (Exception e) {
            ext = null;
        }
        // All pending timer messages are cancelled so the timer cannot close the screen while the
        // click is handled; each branch below decides the next step.
        adClicked = true;
        handler.removeMessages(104);
        handler.removeMessages(102);
        handler.removeMessages(103);
        // adType 1 loads its click tracking URLs instead of logging a click event.
        if (splashAd.adType != 1) {
            EventLogger.logEvent(this, EVENT_TAG, "click", splashAd.adId, 0L, ext);
        } else {
            AdDelegate.getInstance().preloadUrls(splashAd.clickTrackUrls, this);
        }

        // A deep link that opens ends the screen. If opening it throws, handling falls through to
        // the ad-type branches.
        if (!StringUtils.isEmpty(splashAd.openUrl)) {
            try {
                AdUtils.openDeepLink(this, splashAd.openUrl);
                handler.removeMessages(102);
                finish();
                return;
            } catch (Exception e) {

            }
        }

        // A web ad (adType 2) opens an in-app browser and waits for its result (101) before going
        // on to 102. A URL that is not http closes the screen.
        if (2 == splashAd.adType) {
            String url = splashAd.webUrl;
            if (UrlUtils.isHttpUrl(url)) {
                Intent intent = new Intent(this, BrowserActivity.class);
                intent.setData(Uri.parse(url));
                if (!StringUtils.isEmpty(splashAd.webTitle)) {
                    intent.putExtra("title", splashAd.webTitle);
                }
                intent.putExtra("ad_id", splashAd.adId);
                intent.putExtra("orientation", splashAd.orientation);
                if (splashAd.clickType == 1) {
                    intent.putExtra("force_portrait", true);
                }
                startActivityForResult(intent, 101);
            } else {
                handler.sendEmptyMessage(103);
            }
        } else if (1 == splashAd.adType) {
            // An app ad whose package is already installed is launched; if that throws, handling
            // goes on to the download steps.
            if (!StringUtils.isEmpty(splashAd.packageName) && PackageUtils.isPackageInstalled(this, splashAd.packageName)) {
                try {
                    startActivity(PackageUtils.getLaunchIntent(this, splashAd.packageName));
                    finish();
                    return;
                } catch (Exception e) {
                }
            }

            // Without alert text, the write-storage permission is requested right away and
            // SplashPermissionCallback downloads and closes once it is granted. With alert text,
            // the user first confirms through DownloadConfirmListener or cancels through
            // DownloadCancelListener.
            if (StringUtils.isEmpty(splashAd.alertText)) {
                JSONObject extra = new JSONObject();
                JSONObject eventEx = new JSONObject();
                try {
                    extra.put("url", splashAd.downloadUrl);
                    extra.put("ad_id", splashAd.adId);
                    eventEx.put("label", EVENT_TAG);
                    eventEx.put("ext_json", ext);
                } catch (JSONException e) {
                }
                PermissionManager.getInstance().requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new SplashPermissionCallback(this,splashAd,eventEx));
                EventLogger.logEvent(this, EVENT_TAG, "download_confirm", splashAd.adId, 0L, ext);
            } else {
                SSAlertDialog.Builder builder = DialogHelper.createAlertDialogBuilder(this);
                builder.setMessage(splashAd.alertText);
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.splash_app_download_confirm, new DownloadConfirmListener(this,splashAd,ext));
                builder.setNegativeButton(R.string.splash_app_download_cancel, new DownloadCancelListener(this,splashAd,ext));
                builder.create().show();
            }
        } else {
            handler.sendEmptyMessage(102);
        }
    }

    private void onShowCompleted() {
    }

    @Override
    public void handleMsg(Message msg) {
        // Messages that arrive after the views are no longer valid are dropped.
        if (!isViewValid()) {
            return;
        }

        switch (msg.what) {
            case 102:
                onShowCompleted();
                break;
            case 103:
                onBackPressed();
                break;
            case 104: {
                boolean isGif = false;
                try {
                    // A missing or non-Boolean obj leaves isGif false, so onAdPrepared schedules
                    // the end message at once.
                    isGif = (Boolean) msg.obj;
                } catch (Exception e) {
                }
                onAdPrepared(isGif);
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from the browser opened for a web ad moves on to 102, whatever its result
        // code.
        if (requestCode == 101) {
            handler.sendEmptyMessage(102);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Returning early when already finishing keeps finish, and so TransitionActivity's exit
        // transition, from running twice when several close messages arrive.
        if (isFinishing()) {
            return;
        }

        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Null when onCreate returned before finding the views.
        if (null != skipLoadingView) {
            skipLoadingView.clearAnimation();
        }
    }
}
