/*
 * Shows a large-picture ad card on the article detail page and keeps its download button in step
 * with the app download. bindAd fills the texts, sizes the picture to the screen width and, for a
 * VideoAppAd, creates an AppAdViewHolder. The holder gets this view as its listener in
 * onAttachedToWindow, which also makes it look the download up, and loses it in
 * onDetachedFromWindow. The holder then calls onStatusChanged with a looked-up DownloadInfo and
 * onProgressChanged with live progress. Both paths write downloadStatus, update the
 * ProgressTextView and report the status to statsTracker.
 */
package com.ss.android.article.base.feature.detail2.ad.card;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.article.base.feature.detail2.adbinding.AppAdViewHolder;
import com.ss.android.article.base.feature.detail2.ad.AdDownloadTracker;
import com.ss.android.article.base.feature.detail2.widget.ProgressTextView;
import com.ss.android.article.base.feature.detail2.widget.ad.BaseAdView;
import com.ss.android.article.base.feature.detail.cache.MixedAd;
import com.ss.android.article.base.feature.model.VideoAppAd;
import com.ss.android.article.base.utils.ArticleImageUtils;
import com.ss.android.ad.model.AdModel;
import com.ss.android.article.common.NightModeAsyncImageView;
import com.ss.android.article.videp.R;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.download.DownloadInfo;
import com.ss.android.image.Image;
import com.ss.android.theme.ThemeResources;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章详情页大图广告View
 * **/
public class LargePicAdView extends BaseAdView implements AdDownloadListener {

    private long adId;
    private JSONObject extras;
    private View downloadArea;
    private NightModeAsyncImageView picView;
    private TextView nameText;
    private TextView infoText;
    private TextView labelText;
    ProgressTextView downloadButton;
    AdDownloadTracker statsTracker;
    AppAdViewHolder appAdHolder;
    String packageName;
    private int imageWidth;
    private int imageHeight;
    /**
     * Last known download status, stored as the DownloadInfo codes 1, 2, 4, 8 and 16, plus 32 when
     * a finished package is already installed. It starts at 1, and DownloadClickListener reads it.
     */
    int downloadStatus = 1;

    public LargePicAdView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setBackgroundResource(R.drawable.detail_ad_bg);
        picView = (NightModeAsyncImageView) findViewById(R.id.ad_pic);
        nameText = (TextView) findViewById(R.id.ad_tv_name);
        infoText = (TextView) findViewById(R.id.ad_tv_info);
        downloadButton = (ProgressTextView) findViewById(R.id.ad_tv_download);
        // Stays hidden until bindFeedAd shows it, so ads without an app download have no download
        // button.
        downloadButton.setVisibility(View.GONE);
        labelText = (TextView) findViewById(R.id.ad_label_info);
        downloadArea = findViewById(R.id.download_area);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.new_detail_ad_large_pic;
    }

    /**
     * Only positive sizes are written, so a 0 from computeImageHeight keeps the layout's own width
     * or height. Nothing happens if the picture has no layout params yet.
     */
    public void setImageSize(int width, int height) {
        ViewGroup.LayoutParams params = picView.getLayoutParams();
        if (params != null) {
            if (width > 0) {
                params.width = width;
            }
            if (height > 0) {
                params.height = height;
            }
            picView.setLayoutParams(params);
        }
    }

    /**
     * Scales the image to the screen width minus the padding on both sides, stores that width in
     * imageWidth and returns the matching height. The padding is cast to int before doubling: with
     * a 1080 px screen and 15.5 px padding, imageWidth is 1080 - 30 = 1050, and a 600x300 image
     * gives 1050 * 300 / 600 = 525. If either side is 0 it returns 0 and leaves imageWidth
     * unchanged.
     */
    private int computeImageHeight(int width, int height) {
        if (width != 0 && height != 0) { // 有一个为0时图片空间占位都为0
            float dimen = getResources().getDimension(R.dimen.detail_ad_layout_padding);
            imageWidth = getResources().getDisplayMetrics().widthPixels - (int) dimen * 2;
            return imageWidth * height / width;
        }
        return 0;
    }

    public void setAdImage(Image image) {
        picView.setImage(image);
    }

    @Override
    public void onProgressChanged(DownloadInfo downloadInfo, int status, long progress, long max) {
        // View.post hands the callback to the UI thread, where ProgressUpdateTask handles it.
        post(new ProgressUpdateTask(this, max, progress, status, downloadInfo));
    }

    @Override
    public void onStatusChanged(DownloadInfo downloadInfo) {
        // Fraction for the button, taken from the looked-up download's downloaded and total byte
        // counts.
        float progress = ((float) downloadInfo.downloadedBytes / (float) downloadInfo.totalBytes);
        // Unlike ProgressUpdateTask, this path stores the DownloadInfo code itself, except that a
        // finished download whose package is installed becomes 32. Codes not listed below leave
        // the button unchanged but are still tracked.
        downloadStatus = downloadInfo.status;
        switch (downloadInfo.status) {
            case 1:
            case 2:
                downloadButton.setStatus(ProgressTextView.Status.DOWNLOADING);
                downloadButton.setProgress(progress);
                break;
            case 4:
                downloadButton.setStatus(ProgressTextView.Status.PAUSING);
                downloadButton.setProgress(progress);
                break;
            case 8:
                if (PackageUtils.isInstalled(getContext(), packageName)) {
                    downloadButton.setStatus(ProgressTextView.Status.FINISH_OPEN);
                    downloadStatus = 32;
                    break;
                }
                downloadButton.setStatus(ProgressTextView.Status.FINISH_INSTALL);
                break;
            case 16:
                downloadButton.setStatus(ProgressTextView.Status.FAILURE);
                break;
        }
        statsTracker.trackStatus("detail_download_ad", downloadStatus);
    }

    @Override
    public void applyNightMode(boolean isNight) {
        Resources resources = getResources();
        nameText.setTextColor(resources.getColorStateList(R.color.ssxinzi1));
        infoText.setTextColor(resources.getColorStateList(R.color.ssxinheihui3));
        labelText.setTextColor(resources.getColorStateList(R.color.ssxinzi8));
        // Only the backgrounds depend on isNight, through ThemeResources. The text colours are
        // re-read from the current resources, and the button and picture refresh themselves.
        int bg = ThemeResources.resolveResource(R.drawable.detail_ad_bg, isNight);
        setBackgroundResource(bg);
        downloadArea.setBackgroundResource(bg);
        downloadButton.refreshColors();
        picView.applyNightMode(isNight);
    }

    /**
     * Asks the holder to look the download up again. It has no effect for ads bound without a
     * holder.
     */
    public void rebindAd() {
        if (appAdHolder != null) {
            appAdHolder.rebindDownload();
        }
    }

    /**
     * A null model is ignored. A failure to parse the log extra is only printed and leaves the
     * earlier extras in place. Only a VideoAppAd gets a download holder and button, and
     * bindMixedAd does nothing here. Every model gets the click listener, which opens the ad URL
     * when there is no holder.
     */
    public void bindAd(final AdModel adModel) {
        if (adModel != null) {
            adId = adModel.adId;
            try {
                this.extras = new JSONObject(adModel.logExtra);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.packageName = adModel.packageName;
            this.statsTracker = new AdDownloadTracker(getContext(), adModel);
            if (adModel instanceof VideoAppAd) {
                bindFeedAd((VideoAppAd) adModel);
            } else if (adModel instanceof MixedAd) {
                bindMixedAd((MixedAd) adModel);
            }
            setOnClickListener(new AdClickListener(this, adModel));
        }
    }

    private void bindFeedAd(VideoAppAd adModel) {
        appAdHolder = new AppAdViewHolder(getContext(), adModel);

        downloadButton.setVisibility(View.VISIBLE);
        infoText.setText(adModel.info);

        downloadButton.setOnClickListener(new DownloadClickListener(this));
        nameText.setText(adModel.appName);

        // Without image info, the picture keeps its layout size and no image is set.
        if (adModel.imageInfo != null) {
            imageHeight = computeImageHeight(adModel.imageInfo.mWidth, adModel.imageInfo.mHeight);
            setImageSize(imageWidth, imageHeight);
            setAdImage(ArticleImageUtils.toImage(adModel.imageInfo));
        }
    }

    private void bindMixedAd(MixedAd adModel) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The holder receives its listener only here, and startDownload and pauseDownload do
        // nothing without one. So bindAd has to run before the view is attached for download
        // clicks to act.
        if (appAdHolder != null) {
            appAdHolder.setListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Once the listener is cleared, the holder drops lookup results and progress callbacks, so
        // a detached view is not updated.
        if (appAdHolder != null) {
            appAdHolder.clearListener();
        }
    }

}
