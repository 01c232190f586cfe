/*
 * Renders the call-to-action button of a feed or detail ad and keeps it in step with that ad's app
 * download, phone dial or landing page. bindCellRef or bindAdModel turns the model into a
 * FeedDownloadAd and picks a label and icon by its type. For app ads it then starts a
 * QueryDownloadInfoTask, whose result on the UI thread registers DownloadProgressListener and sets
 * the label from the stored download status. Later progress callbacks are posted as
 * DownloadStatusRunnable objects that write back into this view's fields. Clicks arrive through
 * AdButtonClickListener and are routed by type, while card_show and show_over logging is throttled
 * by the timestamps and flags kept here.
 */
package com.ss.android.article.base.ui.ad;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.concurrent.AsyncTaskRunner;
import com.ss.android.ad.model.AdActionHelper;
import com.ss.android.ad.model.AdModel;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.feature.feed.cellstyle.CellStyle;
import com.ss.android.article.base.feature.model.AppAd;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.model.FeedDownloadAd;
import com.ss.android.article.base.feature.model.VideoAppAd;
import com.ss.android.article.base.feature.video.VideoController;
import com.ss.android.article.base.utils.ViewUtils;
import com.ss.android.article.videp.R;
import com.ss.android.common.applog.AppLogHelper;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.download.DownloadConfig;
import com.ss.android.download.DownloadController;
import com.ss.android.download.DownloadInfo;
import com.ss.android.download.DownloadManager;
import com.ss.android.newmedia.appbase.AdLogger;
import com.ss.android.theme.ThemeResources;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class AdButtonLayout extends RelativeLayout {
    /**
     * Both intervals are in milliseconds. CARD_SHOW_INTERVAL drops a repeat card_show within one
     * second of the last logged one. CLICK_INTERVAL is the window after tapping an "open" label
     * during which isClickAllowed returns false and card_show is skipped.
     */
    private static final long CARD_SHOW_INTERVAL = 1000;
    private static final long CLICK_INTERVAL = 1000;
    protected Context context;
    protected boolean enabled = false;
    /**
     * Tracks whether the progress bar and progress colour are showing; setDownloading touches the
     * views only when this flag actually changes.
     */
    protected boolean downloading = false;
    protected RelativeLayout contentView = null;
    protected ProgressBar progressBar = null;
    protected TextView buttonText = null;
    protected TextView progressText = null;
    protected ImageView iconView = null;
    
    
    final DownloadProgressListener downloadListener = new DownloadProgressListener();

    /*自动下载的广告为防止多次点击，做一个最近一次已点击的时间*/
    protected long lastOpenClickTime = 0;
    /**
     * Set only when an app ad's card_show is logged, so the one-second card_show throttle is
     * driven by app ads; action ads read it but never refresh it.
     */
    protected long lastCardShowTime = 0;
    /**
     * Copied from the bound CellRef; when true, both card_show and show_over are suppressed for
     * this item view.
     */
    private boolean reusedItemView = false;

    /**
     * Becomes true on any setContextRef call, even with a null or cleared reference, and from then
     * on suppresses card_show and show_over logging.
     */
    private boolean hasContextRef = false;
    
    public FeedDownloadAd adData;
    
    /**
     * Download record this view currently listens to. It is set by the query task or by each
     * matching progress update, and cleared when the query finds no usable download;
     * cancelDownloadQuery uses its id to unregister the listener.
     */
    DownloadInfo downloadInfo;

    /**
     * Records that install_finish was already logged by the query task for the current download.
     */
    boolean installReported = false;
    int sourceType = 0;
    /**
     * Set once progress or a stored status shows the download under way; the query task needs it
     * before logging install_finish.
     */
    boolean downloadStarted = false;
    /**
     * Colour resources for idle and downloading label text; they are protected so subclasses can
     * swap them before the button is bound.
     */
    protected int normalColorRes = R.color.material_black_54;
    protected int progressColorRes = R.color.material_blue2;
    /**
     * Most recent download-status query, kept so that a newer query or a reset can cancel it
     * before its result lands on a rebound view.
     */
    private QueryDownloadInfoTask queryTask;
    final OnClickListener clickListener = new AdButtonClickListener(this);

    private long showStartTime;
    protected WeakReference<Context> contextRef;

    /**
     * Inflates the button only once, because the null check on contentView stops a repeat call
     * from adding the layout again. The child lookups finish before onViewInit, so subclasses can
     * adjust the found views there.
     */
    private void initView(Context context) {
        this.context = context;        
        if (contentView == null) {
            LayoutInflater inflater = (LayoutInflater) context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a non-null root, LayoutInflater attaches the layout to this view and returns
            // the root itself, so contentView is this layout and the click listener covers the
            // whole button.
            contentView = (RelativeLayout) inflater.inflate(getInflateLayoutId(), this);
            contentView.setOnClickListener(clickListener);
            progressBar = (ProgressBar) contentView.findViewById(R.id.btn_ad_progress_bar);
            buttonText = (TextView) contentView.findViewById(R.id.btn_ad_tv);
            iconView = (ImageView) contentView.findViewById(R.id.btn_ad_image);
            progressText = (TextView) contentView.findViewById(R.id.btn_ad_progress_tv);

            onViewInit();
        }

    }
    
    /**
     * Empty hook that runs once after inflation, when every child view has been found.
     */
    protected void onViewInit() {
    };

    /**
     * Keeps the reference only while it still points at a live Context; getAdContext then prefers
     * it for dialing, downloads and landing pages.
     */
    public void setContextRef(WeakReference<Context> contextRef) {
        hasContextRef = true;
        if (contextRef != null && contextRef.get() != null) {
            this.contextRef = contextRef;
        }
    }

    public AdButtonLayout(Context context) {
        super(context);
        initView(context);
    }

    public AdButtonLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public AdButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * @return the resource id of the button's layout.
     */
    protected int getInflateLayoutId() {
        return R.layout.button_ad_layout;
    }
    
    /**
     * Binds the ad of a feed cell and marks the view bound. A null cell, or a cell without an
     * article, resets the view instead.
     */
    public void bindCellRef(CellRef cellRef) {
        if(cellRef != null && cellRef.article != null){
            reusedItemView = cellRef.isReusedItemView;
            bindAdModel(cellRef.article.adModel);
            bound = true;
        } else {
            resetAd();
        }
    }
    
    /**
     * @param adModel
     * @return whether bind success
     */
    public boolean bindAdModel(AdModel adModel) {
        // Failed binds go through resetAd, so the listener and any pending query are torn down
        // instead of staying on the previous ad.
        if(adModel == null){
            resetAd();
            return false;
        }
        
        // FeedDownloadAd is used as is. AppAd and VideoAppAd are copied into a new FeedDownloadAd
        // built from their view type, so the rest of the class works on one model.
        if(adModel instanceof FeedDownloadAd) {
            adData = (FeedDownloadAd) adModel;
        } else if(adModel instanceof AppAd) {
            adData = new FeedDownloadAd(((AppAd) adModel).viewType);
            adData.copyFromAppAd((AppAd) adModel);
        } else if (adModel instanceof VideoAppAd) {
            adData = new FeedDownloadAd(((VideoAppAd) adModel).viewType);
            adData.bindApp((VideoAppAd) adModel);
        }

        // An ad id of zero or below counts as unbound; for example, a model with adId 0 resets the
        // view and returns false.
        if (adData == null || adModel.adId <= 0) {
            resetAd();
            return false;
        }

        // Each known type sets its label and icon here, and action and web ads hide the progress
        // text because they never download. An unrecognised type keeps the label already on the
        // model.
        if ("app".equals(adData.type)) {
            adData.buttonText = context.getResources().getString(R.string.download_now);
            iconView.setImageResource(ThemeResources.resolveResource(R.drawable.material_ic_file_download_black));
        } else if ("action".equals(adData.type)) {
            adData.buttonText = context.getResources().getString(R.string.call_now);
            iconView.setImageResource(ThemeResources.resolveResource(R.drawable.material_ic_local_phone_black));
            UIUtils.setViewVisibility(progressText, View.GONE);
        } else if ("web".equals(adData.type)) {
            adData.buttonText = context.getResources().getString(R.string.ad_label_detail);
            iconView.setImageResource(ThemeResources.resolveResource(R.drawable.material_ic_visibility_black));
            UIUtils.setViewVisibility(progressText, View.GONE);
        }
        // Outside the feed, the right padding is set to 6dp and the other three sides keep their
        // current values.
        if (!isFeedMode()) {
            int h = (int)UIUtils.dip2Px(context, 6.0F);
            setPadding(this.getPaddingLeft(), this.getPaddingTop(), h, this.getPaddingBottom());
        }

        // App ads show their button only after the asynchronous status query finishes, since their
        // label depends on the stored download; other types show it at once.
        if ("app".equals(adData.type)) { // app
            queryDownloadStatus();
        } else {
            showButton();
        }
        updateButtonStyle();

        // Runs after the label is set, because sendCardShowEvent compares the label with the
        // "open" string to apply the click throttle.
        sendCardShowEvent();

        return true;
    }

    /**
     * Resets both texts to the idle colour. Unless the new compact cell style is active, it also
     * gives the label 8dp of left padding.
     */
    private void updateButtonStyle() {
        buttonText.setTextColor(ContextCompat.getColor(getContext(), normalColorRes));
        progressText.setTextColor(ContextCompat.getColor(getContext(), normalColorRes));

        if (!(CellStyle.isNewStyle() && CellStyle.isCompactStyle())) {
            ViewUtils.setPaddingDp(buttonText, 8, 0, 0, 0);
        }
    }

    /**
     * Shows the type's default label and icon. For app ads the query task calls this first and
     * then overwrites the label with the download status.
     */
    void showButton() {
        UIUtils.setText(buttonText, adData.buttonText);
        buttonText.setTextColor(ContextCompat.getColor(getContext(), normalColorRes));
        progressText.setTextColor(ContextCompat.getColor(getContext(), normalColorRes));
        UIUtils.setViewVisibility(contentView, View.VISIBLE);
        UIUtils.setViewVisibility(buttonText, View.VISIBLE);
        UIUtils.setViewVisibility(iconView, View.VISIBLE);
    }
    
    /**
     * Order matters: show_over is checked while bound still holds its old value, then the listener
     * and query are cancelled and the view is marked unbound.
     */
    public void resetAd(){
        sendShowOverEvent();
        cancelDownloadQuery();
        bound = false;
    }
    
    /**
     * True between a successful bindCellRef and the next reset; while it is true,
     * sendShowOverEvent logs nothing.
     */
    protected boolean bound = false;
    
    /**
     * just query download db
     */
    public void queryDownloadStatus() {
        // Cancels the previous query and unregisters the old listener first, so only the newest
        // query can update the button.
        cancelDownloadQuery();
        queryTask = new QueryDownloadInfoTask();
        // The download URL is the task's only parameter. An empty URL makes the task return null,
        // which leads to the open, update or download label.
        AsyncTaskRunner.execute(queryTask, adData.downloadUrl);
    }

    private void cancelDownloadQuery() {
        // Unregisters by the id of the download last attached, so it must run before downloadInfo
        // is replaced.
        if(downloadInfo != null && downloadListener != null) {
            DownloadController.getInstance(context).removeListener(downloadInfo.id, downloadListener);
        }

        // cancel(true) makes isCancelled true, so the old task's onPostExecute returns without
        // touching the view.
        if (queryTask != null && queryTask.getStatus() != AsyncTask.Status.FINISHED) {
            queryTask.cancel(true);
        }
    }

    /**
     * Routes a click by ad type. With no bound ad, or an unrecognised type, the click does
     * nothing.
     */
    void handleClick() {
        if (adData != null) {
            if ("app".equals(adData.type)) { // app
                handleAppAction(2);
            } else if ("action".equals(adData.type)) {
                handleActionClick();
            } else if ("web".equals(adData.type)) {
                handleWebClick();
            }
        }
    }

    /**
     * Hands the click to the model's download handling, passing 2 as the count. Without a network
     * connection it only shows a toast and records nothing.
     */
    private void handleAppAction(int count) {
        if (!com.bytedance.article.common.api.NetworkUtils2.isNetworkAvailable()) {
            UIUtils.displayToast(context, R.string.ss_error_no_connections);
            return;
        }

        // Scene is 7 in the feed and 6 elsewhere, the same values the query task passes when it
        // registers the listener.
        int scene = 7;
        if (!isFeedMode()) {
            scene = 6;
        }

        // Stamps the time of a tap on an "open" label so that isClickAllowed and sendCardShowEvent
        // ignore the next second. For example, a tap at 10000 ms blocks them until 11000 ms.
        if (isFeedMode() &&
            getResources().getString(R.string.feed_appad_open).equals(buttonText.getText().toString())) {
            lastOpenClickTime = System.currentTimeMillis();
        }

        adData.clickTime = System.currentTimeMillis();

        // The current download record and this view's listener are passed only when the in-app
        // download manager is allowed, so progress updates reach the button. Otherwise both are
        // null and the button gets no progress.
        if (AppData.getInstance().isAllowInsideDownloadManager()) {
            adData.handleDownloadClick(getAdContext(), true, count, downloadInfo,
                    downloadListener, scene);
        } else {
            adData.handleDownloadClick(getAdContext(), true, count, null,
                    null, scene);
        }
    }

    /**
     * 判断当前点击之后是否有效
     */
    public boolean isClickAllowed() {
        // Returns false only when all three hold: feed mode, the label reads "open", and fewer
        // than CLICK_INTERVAL ms have passed since that label was tapped. A check 600 ms after the
        // tap gives false; one 1200 ms after gives true.
        return !(isFeedMode() &&
                getResources().getString(R.string.feed_appad_open).equals(buttonText.getText().toString()) &&
                (System.currentTimeMillis() - lastOpenClickTime < CLICK_INTERVAL));
        
    }

    private void handleActionClick() {
        JSONObject extra = new JSONObject();
        try {
            // A null or empty log extra is sent as an empty string. A failure while building the
            // JSON is swallowed, so the click events are still logged with whatever was added.
            extra.put("log_extra", TextUtils.isEmpty(adData.logExtra) ? "" : adData.logExtra);
            AdLogger.appendCommonParams(extra);
        } catch (Exception e) {}
        // In the feed, the generic embeded_ad click is logged before the type-specific call event.
        if (isFeedMode()) {
            EventLogger.onEvent(context, "embeded_ad", "click", adData.id, 2, extra);
        } 

        // Only action type 1 with a non-empty phone number logs click_call and dials; any other
        // action type ends after the feed click event.
        switch (adData.actionType) {
            case 1:
                if (!StringUtils.isEmpty(adData.phoneNumber)) {
                    AppLogHelper.onAdEvent(context, getEventName(), "click_call", adData.id, adData.actionType, extra);
                    PackageUtils.dial(getAdContext(), adData.phoneNumber);
                }
                break;
        }
    }

    /**
     * Logging sits inside its own try, so a failure while building or sending events never stops
     * the landing page from opening.
     */
    private void handleWebClick() {
        try {
            JSONObject extra = new JSONObject();
            extra.put("log_extra", TextUtils.isEmpty(adData.logExtra) ? "" : adData.logExtra);
            AdLogger.appendCommonParams(extra);

            // Feed clicks log both click and ad_click; outside the feed, a single
            // click_landingpage event is logged.
            if (isFeedMode()) {
                EventLogger.onEvent(context, getEventName(), "click", adData.id, 0, extra);
                AppLogHelper.onAdEvent(context, getEventName(), "ad_click", adData.id, adData.actionType, extra);
            } else {
                EventLogger.onEvent(context, getEventName(), "click_landingpage", adData.id, 0, extra);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        AdActionHelper.AdClickEvent event=new AdActionHelper.AdClickEvent(context, "embeded_ad",
                null, adData.id, adData.logExtra);

        // Opens the ad's open URL or web URL with its title and orientation, using the weakly held
        // context when it is still alive.
        AdActionHelper.openAdUrl(getAdContext(), adData.openUrl, adData.webUrl, adData.webTitle, adData.webOrientation,
                true, event);
    }
    
    /**
     * Prefers the weakly held context while it is still alive and falls back to the context given
     * at construction.
     */
    private Context getAdContext(){
        return (contextRef != null && contextRef.get() != null) ? contextRef.get() : context;
    }

    /**
     * Shows the progress bar and switches the label to the progress colour while downloading, then
     * back to the idle colour afterwards.
     */
    protected void setDownloading(boolean value) {
        if (downloading != value) {
            downloading = value;
            UIUtils.setViewVisibility(progressBar, downloading ? View.VISIBLE : View.GONE);

            if (downloading) {
                buttonText.setTextColor(ContextCompat.getColor(getContext(), progressColorRes));
            } else {
                buttonText.setTextColor(ContextCompat.getColor(getContext(), normalColorRes));
            }
        }
    }
    
    /**
     * Fixed to true here. Overriding it to false gives scene 6, a right padding of 6dp,
     * click_landingpage for web ads, detail_download_ad progress events, no show_over, and no
     * fullscreen or interval checks on card_show.
     */
    protected boolean isFeedMode(){
        return true;
    }

    /**
     * Any value strictly between 0 and 100 marks the download as started. A value of 100 hides the
     * progress text, and any other value, including 0, is written into it with the
     * downloading_progress string. The icon is hidden in every case.
     */
    void setProgress(int percent) {
        if (percent > 0 && percent < 100) { 
            downloadStarted = true;
        }
        
        if (percent != 100) {
            progressText.setText(getResources().getString(R.string.downloading_progress, percent));
        } else {
            UIUtils.setViewVisibility(progressText, View.GONE);
        }

        UIUtils.setViewVisibility(iconView, View.GONE);
        if (Logger.debug()) {
            Logger.d("AppAdPercent", "App Download Progress = " + percent);
        }
    }

    /**
     * Maps the ad type to its event name; an unrecognised type yields an empty string.
     */
    protected String getEventName() {
        String eventName = "";

        if ("app".equals(adData.type)) { // app
            eventName = "feed_download_ad";
        } else if ("action".equals(adData.type)) {
            eventName = "feed_call";
        } else if ("web".equals(adData.type)) {
            eventName = "embeded_ad";
        }
        
        return eventName;
    }
    
    /**
     * Logs how long the ad was shown. It is skipped outside the feed, with no ad, for recycled
     * items, once a context reference was set, or while the view is still bound.
     */
    protected void sendShowOverEvent() {
        if (!isFeedMode()
                || adData == null
                || reusedItemView
                || hasContextRef ||
                bound) {
            return;
        }
        JSONObject extra = null;
        try {
            extra = new JSONObject();
            // Duration counts from the last card_show check that passed. For example, shown at
            // 5000 ms and reset at 8000 ms gives 3000.
            long duration = System.currentTimeMillis() - showStartTime ;
            extra.put("log_extra", TextUtils.isEmpty(adData.logExtra) ? "" : adData.logExtra);
            extra.put("duration", duration);
            AdLogger.appendCommonParams(extra);
        } catch (Exception e) {}

        if ("app".equals(adData.type)) { // app
            AppLogHelper.onAdEvent(context, getEventName(), "show_over", adData.id, 0, extra);
        } else if ("action".equals(adData.type)) {
            AppLogHelper.onAdEvent(context, getEventName(), "show_over", adData.id, 0, extra);
        } else if ("web".equals(adData.type)) {
            AppLogHelper.onAdEvent(context, getEventName(), "show_over", adData.id, 0, extra);
        }
    }

    /**
     * 获取卡片展示的事件
     */
    protected void sendCardShowEvent() {
        // Any one of these skips the event: a context reference was set, the item view is
        // recycled, or, in the feed, a fullscreen video was just entered or left, an "open" label
        // was tapped under a second ago, or an app card_show was logged under a second ago.
        if (hasContextRef
                || reusedItemView
                || (isFeedMode() && (VideoController.getInstance().isJustExitedFullscreen()
                    || VideoController.getInstance().isJustEnteredFullscreen()))
                || (isFeedMode()
                    && getResources().getString(R.string.feed_appad_open).equals(buttonText.getText().toString())
                    && (System.currentTimeMillis() - lastOpenClickTime < CLICK_INTERVAL))
                || (isFeedMode() && (System.currentTimeMillis() - lastCardShowTime < CARD_SHOW_INTERVAL))) {
            return;
        }
        
        // The start time is reset even for web ads, which log no card_show, so their show_over
        // duration still has a starting point.
        showStartTime = System.currentTimeMillis();
            
        JSONObject json = null;
        
        try {
            json = new JSONObject();
            json.put("log_extra", TextUtils.isEmpty(adData.logExtra) ? "" : adData.logExtra);
        } catch (Exception e) {}
        AdLogger.appendCommonParams(json);

        if ("app".equals(adData.type)) { // app
            lastCardShowTime = System.currentTimeMillis();
            AppLogHelper.onAdEvent(context, getEventName(), "card_show", adData.id, 0, json);
        } else if ("action".equals(adData.type)) {
            AppLogHelper.onAdEvent(context, getEventName(), "card_show", adData.id, 0, json);
        }
    }

    /**
     * Looks up the stored download for the ad's URL on a background thread. Then, on the UI
     * thread, it sets the label, listener and progress from the result, reading and writing the
     * enclosing layout's fields.
     */
    public class QueryDownloadInfoTask extends AsyncTask<String, Void, DownloadInfo> {

        @Override
        protected DownloadInfo doInBackground(String... getParams) {
            String url = null;
            if (getParams == null
                    || getParams.length < 1
                    || TextUtils.isEmpty(getParams[0])) {
                return null;
            }
            // Without a context the download manager cannot be reached, so the task reports no
            // download, just as it does for a missing URL.
            if (context != null) {
                url = getParams[0];
                DownloadInfo result = DownloadManager.getInstance(context).queryDownloadInfo(url);

                if (result != null) {
                    Logger.d("AdButtonLayout queryDownloadInfo", "result.id = " + result.id + " url = " + url + " fileName = " + result.fileName);
                }
                return result;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(DownloadInfo info) {
            super.onPostExecute(info);
            
            // A task cancelled by a newer query or a reset leaves the view alone.
            if (isCancelled()) {
                return;
            }
            showButton();
            // When hasUpdate reports an update for the ad's package and version code, the stored
            // download is ignored. The label then becomes "open" if the package is installed, or
            // the update text if it is not.
            boolean isUpdate = com.ss.android.newmedia.util.AdUtils.hasUpdate(context, adData.versionCode, adData.packageName);

            try {
                // The stored download is used only if the in-app manager is allowed, the record
                // exists with an id of 0 or more, the manager does not mark it invalid, and no
                // update is pending.
                if (AppData.getInstance().isAllowInsideDownloadManager()
                        && info != null && info.id > -1 && !DownloadManager.getInstance(context).isDownloadInvalid(info)
                        && !isUpdate) {
                    Logger.d("AdButtonLayout QueryDownloadInfoTask", "result.id = " + info.id
                            + " fileName = " + info.fileName);

                    // Registers this view's listener under the download id, passing the ad id as a
                    // string, scene 7 or 6 and the log extra, so later progress updates are posted
                    // to this button.
                    DownloadController.getInstance(context).addListener(info.id, downloadListener, String.valueOf(adData.id)
                            , isFeedMode() ? 7 : 6, adData.logExtra);

                    downloadInfo = info;
                    // Cleared first so that each status case below turns progress back on only
                    // where it applies; status 16 leaves it off.
                    setDownloading(false);
                    String buttonText = null;
                    
                    //download status.
                    switch (info.status) {
                        // Statuses 1 and 2 show the pause label and status 4 shows the resume
                        // label; all three mark the download as started and show progress.
                        case 1:
                        case 2:
                            setDownloading(true);
                            buttonText = getResources().getString(R.string.feed_appad_pause);
                            downloadStarted = true;
                            break;
                        case 4:
                            setDownloading(true);
                            buttonText = getResources().getString(R.string.feed_appad_resume);
                            downloadStarted = true;
                            break;
                        case 8:
                            setDownloading(true);
                            
                            if (PackageUtils.isApkInstalled(context, info.fileName)) {
                                buttonText = getResources().getString(R.string.feed_appad_open);
                                // Logs install_finish only after a download was seen starting and
                                // before it has been reported, then flips both flags so a later
                                // query does not log it again.
                                if (downloadStarted && !installReported) {
                                    JSONObject extra = new JSONObject();
                                    try {
                                        if (adData != null) {
                                            extra.put("log_extra", TextUtils.isEmpty(adData.logExtra) ? "" : adData.logExtra);
                                        }
                                    } catch (Exception e) {}
                                    AdLogger.appendCommonParams(extra);
                                    EventLogger.onEvent(context, getEventName(), "install_finish", adData.id, 0, extra);
                                    installReported = true;
                                    downloadStarted = false;
                                }
                            } else {
                                // A finished file whose APK is not installed shows the
                                // action-complete label and re-arms the install report for when it
                                // is installed.
                                buttonText = getResources().getString(R.string.feed_appad_action_complete);
                                downloadStarted = true;
                                installReported = false;
                            }
                            
                            break;
                        // Status 16 shows the restart label without progress and still counts as a
                        // started download.
                        case 16:
                            buttonText = getResources().getString(R.string.feed_appad_restart);
                            downloadStarted = true;
                            break;
                    }

                    UIUtils.setText(AdButtonLayout.this.buttonText, buttonText);

                    // Progress is computed only while the progress text is visible, using long
                    // arithmetic before narrowing: 512 of 2048 bytes gives 512*100/2048 = 25.
                    // Otherwise setProgress(0) still writes 0 and hides the icon.
                    if (info.totalBytes > 0 && UIUtils.isViewVisible(progressText)) {
                        int percent = (int) (info.currentBytes * 100 / info.totalBytes);
                        AdButtonLayout.this.setProgress(percent);
                    } else {
                        AdButtonLayout.this.setProgress(0);
                    }
                } else {
                    //取消监听，否则可能listener与下载项和实际的广告项目不符
                    if (downloadInfo != null) {
                        // Unregisters by the old record's id before the record is cleared, since
                        // the id is lost afterwards.
                        DownloadController.getInstance(context).removeListener(downloadInfo.id, downloadListener);
                    }

                    downloadInfo = null;

                    // With no usable download, the label depends on the package alone: "open" if
                    // it is installed, otherwise update or download.
                    if (PackageUtils.isPackageInstalled(context, adData.packageName)) {
                        UIUtils.setText(AdButtonLayout.this.buttonText
                                , AdButtonLayout.this.getResources().getString(R.string.feed_appad_open));
                    } else {
                        UIUtils.setText(AdButtonLayout.this.buttonText
                                , getResources().getString(isUpdate ? R.string.feed_appad_update
                                        : R.string.feed_appad_download));
                    }

                    setDownloading(false);
                    UIUtils.setText(progressText, "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Receives progress callbacks for the download registered by the query task or passed on
     * click. It keeps the tracked download id and hands each update to the UI thread.
     */
    class DownloadProgressListener implements DownloadConfig {
        final AdButtonLayout owner = AdButtonLayout.this;
        long downloadId;
        
        @Override
        public void setDownloadId(long downloadId) {
            // DownloadStatusRunnable compares each update's id against this value and ignores
            // updates for other downloads.
            this.downloadId = downloadId;
        }

        @Override
        public void onDownloadUpdate(DownloadInfo info, int status, long totalBytes, long downloadedBytes, long lastModified) {
            // View.post runs the update on the UI thread, so every view change happens there; the
            // runnable reads downloadId only when it runs.
            contentView.post(new DownloadStatusRunnable(this, info, status, totalBytes, downloadedBytes));
        }
    }
}
