/*
 * Binds app-download ads in the video feed and tracks their downloads. bindClicks reads the ad
 * from the cell, and only type 2 builds the image, title, button and click wiring; the more button
 * opens the action dialog through AdMoreClickListener. openAd hands a click to the ad, passing
 * this holder's download listener when ad download listening is enabled. Updates to that listener
 * are posted as DownloadStateRunnable, which stores the latest DownloadInfo back here. refresh
 * uses that DownloadInfo to re-register the listener, and getDownloadStatusText reads the failure
 * reason for it.
 */
package com.ss.android.article.base.feature.feed.video;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.feature.feedlist.CellEvent;
import com.ss.android.article.base.feature.feed.cellstyle.CellStyle;
import com.ss.android.article.base.feature.model.VideoAppAd;
import com.ss.android.article.base.utils.ViewUtils;
import com.ss.android.common.util.NetworkMonitor;
import com.ss.android.download.DownloadConfig;
import com.ss.android.download.DownloadController;
import com.ss.android.download.DownloadInfo;
import com.ss.android.download.DownloadManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class AppAdViewHolder extends FeedAdViewHolder {

    public VideoAppAd appAd;
    private final View.OnClickListener clickListener = new AdMoreClickListener(this);
    public DownloadInfo downloadInfo;
    /**
     * Final and created with the holder, so refresh re-registers this same instance each time.
     */
    public final AppAdDownloadListener downloadListener = new AppAdDownloadListener();

    public AppAdViewHolder(Context context, NetworkMonitor viewHolderFactory,
                           CellEvent cellListener, int cellType, int cellId, AtomicBoolean firstAttached, View itemView) {
        super(context, viewHolderFactory, cellListener, cellType, cellId, firstAttached, itemView);
    }

    /**
     * Binds nothing when the cell or ad is missing or invalid. Only display type 2 (the large
     * image) gets the download layout.
     */
    @Override
    protected void bindClicks() {
        if (cellRef == null) {
            return;
        }
        // The ad is re-read from the cell on every bind that has a cell, so a reused holder picks
        // up the new cell's ad.
        appAd = cellRef.appAdv18;
        if (appAd == null || !appAd.isValid()) {
            return;
        }

        super.bindClicks();
        switch (appAd.viewType) {
            case 2:
                showDownloadInfo();
                break;
        }
    }

    private void showDownloadInfo() {
        bindImageViews();
        bindTitleViews();
        bindAdViews();
        bindLargeImage(appAd.imageInfo);
        UIUtils.setViewVisibility(coverTopShadow, View.VISIBLE);
        // In the new large-card style the bottom title is shown and the cover title is hidden.
        // Otherwise the cover title follows the ad's image visibility.
        if (CellStyle.isNewStyle()
                && CellStyle.isLargeCardStyle()){
            UIUtils.setViewVisibility(adBottomTitle, appAd.imageVisibility);
            UIUtils.setViewVisibility(adBottomTitle, View.VISIBLE);
            UIUtils.setViewVisibility(coverTitle, View.GONE);
        } else{
            UIUtils.setViewVisibility(coverTitle, appAd.imageVisibility);
        }
        bindAdTitle();
        bindRootClick();
    }

    private void bindAdTitle() {
        UIUtils.setViewVisibility(adButton, View.VISIBLE);
        UIUtils.setViewVisibility(adButtonLabel, View.VISIBLE);

        // The button is bound before the null check, so it gets the ad even when the cell is gone.
        adButton.bindAdModel(this.appAd);

        if (cellRef == null) {
            return;
        }

        // The title falls back from the ad title to the fallback title to an empty string, so text
        // left in a reused view is cleared.
        if (!StringUtils.isEmpty(appAd.adTitle)) {
            this.pgcName.setText(appAd.adTitle);
        } else if (!StringUtils.isEmpty(appAd.fallbackTitle)) {
            this.pgcName.setText(appAd.fallbackTitle);
        } else {
            this.pgcName.setText("");
        }
        ViewUtils.setPressAlphaEffect(this.pgcName);
        // Tapping the name behaves like tapping the cell body.
        this.pgcName.setOnClickListener(this.bodyClickListener);
    }

    /**
     * Only applies to large-image ads (display type 2) that have an ad id and a visible button.
     */
    private void hideProgressIfDone() {
        if (cellRef.adId > 0 && appAd.viewType == 2 && adButton != null
                && adButton.getVisibility() == View.VISIBLE) {
            adButton.resetAd();
            UIUtils.setViewVisibility(adButtonLabel, View.GONE);
        }
    }

    @Override
    protected void resizeImage() {
        if (this.largeImage != null && appAd != null && appAd.imageInfo != null && appAd.imageInfo.isValid()) {
            int screenWidth = UIUtils.getScreenWidth(context);
            // Keeps the image's aspect ratio at full screen width. For example, a 1080-pixel
            // screen and a 640x360 image give 1080*360/640 = 607 after integer division.
            int imageHeight = screenWidth * appAd.imageInfo.mHeight / appAd.imageInfo.mWidth;
            setViewSize(largeImage, 0, imageHeight);
        }
    }

    @Override
    protected int getViewType() {
        return appAd != null ? appAd.viewType : 0;
    }

    @Override
    protected void bindRootClick() {
        super.bindRootClick();
        // The base click wiring runs first, then the more button gets the ad action listener.
        setClickListener(pgcMore, clickListener);
    }

    @Override
    public void refresh() {
        super.refresh();
        // Re-registers the listener for the last known download so progress keeps reaching this
        // holder after a refresh. Any exception from the controller is swallowed, so refresh still
        // reaches hideProgressIfDone.
        try {
            if (this.downloadListener != null && this.downloadInfo != null) {
                DownloadController.getInstance(context).addListener(java.lang.Long.valueOf(this.downloadInfo.id), this.downloadListener);
            }
        } catch (Exception e) {
        }
        hideProgressIfDone();
    }

    @Override
    public void onActionClick(View view) {
        openAd(1);
    }

    void openAd(int from) {
        if (appAd != null) {
            appAd.clickTime = System.currentTimeMillis();

            // When listening is enabled, the ad gets this holder's DownloadInfo and listener, so
            // progress is posted back here. Otherwise it is handled with neither, and this holder
            // sees no updates.
            if (AppData.getInstance().isAdDownloadListenEnabled()) {
                appAd.handleDownloadClick(context, true, from, downloadInfo, downloadListener, 1);
            } else {
                appAd.handleDownloadClick(context, true, from, null, null, 1);
            }

            appSettings.lastAdTime = System.currentTimeMillis();
        }
    }

    /**
     * Receives download progress. The id set through setDownloadId is what DownloadStateRunnable
     * compares with each update's id.
     */
    class AppAdDownloadListener implements DownloadConfig {
        final AppAdViewHolder holder = AppAdViewHolder.this;
        long downloadId;

        @Override
        public void setDownloadId(long mId) {
            this.downloadId = mId;
        }

        @Override
        public void onDownloadUpdate(DownloadInfo info, int status, long current, long total, long speed) {
            // Handling is posted to the root layout's message queue, so it runs on the UI thread
            // after this call returns.
            AppAdViewHolder.this.rootLayout.post(new DownloadStateRunnable(this, info, status));
        }
    }

    /**
     * Looks up a download by id and names its failure reason. The reason is read only when the
     * status column is 16, which the runnable treats as a failed download; otherwise reasonNum
     * stays -1 and "-1" is returned. Reasons without a name come back as their number, so 1003
     * gives "1003".
     */
    public String getDownloadStatusText(long id) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(new long[]{id});
        Cursor c = DownloadManager.getInstance(context).query(query);
        int reasonNum = -1;
        if (c.moveToFirst() && c.getInt(c.getColumnIndex("status")) == 16) {
            reasonNum = c.getInt(c.getColumnIndex("reason"));
        }
        c.close();
        String result = "";
        switch (reasonNum) {
            case 1000:
                result = "ERROR_UNKNOWN";
                break;
            case 1001:
                result = "ERROR_FILE_ERROR";
                break;
            case 1004:
                result = "ERROR_HTTP_DATA_ERROR";
                break;
            case 1005:
                result = "ERROR_TOO_MANY_REDIRECTS";
                break;
            case 1010:
                result = "ERROR_BLOCKED";
                break;
            case 1007:
                result = "ERROR_DEVICE_NOT_FOUND";
                break;
            case 1002:
                result = "ERROR_UNHANDLED_HTTP_CODE";
                break;
            case 1008:
                result = "ERROR_CANNOT_RESUME";
                break;
            case 1009:
                result = "ERROR_FILE_ALREADY_EXISTS";
                break;
            case 1006:
                result = "ERROR_INSUFFICIENT_SPACE";
                break;
            default:
                result = "" + reasonNum;
        }
        return result;
    }

}
