/*
 * Shows a small-picture ad card on the article detail page, either an app-download VideoAppAd or a
 * MixedAd, and keeps the app ad's source line and download text in step with the download. bindAd
 * fills the texts and sizes the picture to about a third of the screen. For a VideoAppAd it also
 * creates an AppAdViewHolder, which receives this view as its listener in onAttachedToWindow and
 * loses it in onDetachedFromWindow. The holder passes looked-up downloads to onStatusChanged and
 * live progress to onProgressChanged, and both update downloadStatus, the two texts and the
 * tracker.
 */
package com.ss.android.article.base.feature.detail2.ad.card;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.article.base.feature.detail2.adbinding.AppAdViewHolder;
import com.ss.android.article.base.feature.detail2.ad.AdDownloadTracker;
import com.ss.android.article.base.feature.detail2.widget.ad.BaseAdView;
import com.ss.android.article.base.feature.detail.cache.MixedAd;
import com.ss.android.article.base.feature.model.VideoAppAd;
import com.ss.android.article.base.ui.EllipsisTextView;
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

public class SmallPicAdView extends BaseAdView implements AdDownloadListener {

    private NightModeAsyncImageView picView;
    TextView sourceText;
    private EllipsisTextView titleText;
    private TextView labelText;
    TextView downloadText;
    AppAdViewHolder appAdHolder;
    String packageName;
    private long adId;
    private int imageWidth;
    private int imageHeight;
    private JSONObject extras;
    /**
     * Stored download status, written from DownloadInfo codes, with 32 for a finished download
     * whose package is installed. It starts at 1.
     */
    int downloadStatus = 1;
    AdDownloadTracker statsTracker;
    /**
     * App name shown on the source line. onStatusChanged puts it back there once the download
     * finishes, and it stays empty for models not bound through bindFeedAd.
     */
    String sourceLabel = "";

    public SmallPicAdView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setBackgroundResource(R.drawable.detail_ad_bg);
        picView = (NightModeAsyncImageView) findViewById(R.id.ad_pic);
        sourceText = (TextView) findViewById(R.id.ad_tv_source);

        titleText = (EllipsisTextView) findViewById(R.id.ad_tv_title);
        labelText = (TextView) findViewById(R.id.ad_tv_label);
        downloadText = (TextView) findViewById(R.id.ad_tv_download);

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.new_detail_ad_small_pic;
    }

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
     * Sets imageWidth to the screen width minus 24 px three times, divided by 3, and sets
     * imageHeight to keep the image's aspect ratio. For a 1080 px screen, (1080 - 72) / 3 = 336,
     * and a 228x150 image gives (int) (336 * 150 / 228.0) = 221. If either side is 0, both fields
     * keep their earlier values (0 on first bind), and setImageSize ignores those.
     */
    private void computeSize(int width, int height) {
        if (width != 0 && height != 0) {
            imageWidth = (getResources().getDisplayMetrics().widthPixels - 24 * 3) / 3;
            imageHeight = (int) (imageWidth * (double) height / (double) width);
        }

    }

    public void setAdImage(Image image) {
        picView.setImage(image);
    }

    @Override
    public void onProgressChanged(DownloadInfo downloadInfo, int status, long progress, long max) {
        // View.post hands the callback to the UI thread, where SmallPicDownloadUpdater handles it.
        post(new SmallPicDownloadUpdater(this, max, progress, status, downloadInfo));
    }

    @Override
    public void onStatusChanged(DownloadInfo downloadInfo) {
        // Defaults for status codes not listed below: an empty action text, and the downloading
        // string formatted with 0.
        String sourceInfo = "";
        String downloadInfoStr =
                getContext().getString(R.string.detail_appad_smallpic_source_downloading, 0);
        // Whole percent from the byte counts; for example, 3 MB of 12 MB gives 25.
        int progress =
                (int) ((double) downloadInfo.downloadedBytes / (double) downloadInfo.totalBytes * 100);
        downloadStatus = downloadInfo.status;
        // Codes 1 and 2 show the pause string with the percent, and 4 shows the resume string with
        // the percent. Code 8 shows the installed or download-finished string and restores the app
        // name. Code 16 puts the failure string on both lines.
        switch (downloadInfo.status) {
            case 1:
            case 2:
                sourceInfo = getContext().getString(R.string.detail_appad_smallpic_pause);
                downloadInfoStr = getContext()
                        .getString(R.string.detail_appad_smallpic_source_downloading,
                                progress);
                break;
            case 4:
                sourceInfo = getResources().getString(R.string.detail_appad_smallpic_resume);
                downloadInfoStr = getContext()
                        .getString(R.string.detail_appad_smallpic_source_pausing, progress);
                break;
            case 8:
                if (PackageUtils.isInstalled(getContext(), packageName)) {
                    downloadStatus = 32;
                    sourceInfo = getContext().getString(R.string.detail_appad_smallpic_installed);
                } else {
                    sourceInfo = getContext()
                            .getString(R.string.detail_appad_smallpic_download_finished);
                }
                downloadInfoStr = this.sourceLabel;
                break;
            case 16:
                sourceInfo =
                        getResources().getString(R.string.detail_appad_smallpic_download_failed);
                downloadInfoStr =
                        getContext().getString(R.string.detail_appad_smallpic_download_failed);
                break;
        }
        statsTracker.trackStatus("detail_download_ad", downloadStatus);

        // downloadInfoStr goes to the source line and sourceInfo goes to the download text.
        sourceText.setText(downloadInfoStr);
        downloadText.setText(sourceInfo);
    }

    @Override
    public void applyNightMode(boolean isNight) {
        Resources resources = getResources();
        // The background and the download icon depend on isNight, through ThemeResources. The text
        // colours are re-read from the current resources.
        setBackgroundResource(ThemeResources.resolveResource(R.drawable.detail_ad_bg, isNight));
        sourceText.setTextColor(resources.getColorStateList(R.color.ssxinheihui3));
        labelText.setTextColor(resources.getColorStateList(R.color.ssxinzi8));
        titleText.setTextColor(resources.getColorStateList(R.color.ssxinzi1));
        downloadText.setTextColor(resources.getColorStateList(R.color.ssxinzi5));
        downloadText.setCompoundDrawablesWithIntrinsicBounds(
                ThemeResources.resolveResource(R.drawable.download_ad_details, isNight), 0, 0, 0);
        picView.applyNightMode(isNight);
    }

    /**
     * Re-runs the holder's download lookup. It has no effect for MixedAd and other models, which
     * have no holder.
     */
    public void rebindAd() {
        if (appAdHolder != null) {
            appAdHolder.rebindDownload();
        }
    }

    /**
     * A null model is ignored, and a failure to parse the log extra is only printed. Models that
     * are neither VideoAppAd nor MixedAd hide the download text. Every model gets a
     * SmallPicClickListener.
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
            } else {
                downloadText.setVisibility(View.GONE);
            }
            setOnClickListener(new SmallPicClickListener(this, adModel));
        }
    }

    /**
     * Only this path creates a holder and a click listener on the download text. The app name
     * becomes both the shown source and sourceLabel.
     */
    private void bindFeedAd(VideoAppAd adModel) {
        appAdHolder = new AppAdViewHolder(getContext(), adModel);

        downloadText.setVisibility(View.VISIBLE);
        labelText.setText(adModel.label);

        downloadText.setText(adModel.actionText);
        sourceLabel = adModel.appName;
        titleText.setText(adModel.info);
        sourceText.setText(sourceLabel);
        downloadText.setOnClickListener(new SmallPicToggleListener(this));
        if (adModel.imageInfo != null) {
            computeSize(adModel.imageInfo.mWidth, adModel.imageInfo.mHeight);
            setImageSize(imageWidth, imageHeight);
            setAdImage(ArticleImageUtils.toImage(adModel.imageInfo));
        }
    }

    /**
     * A MixedAd loads its picture from imageUrl and gets no download text or holder.
     */
    private void bindMixedAd(MixedAd adModel) {
        sourceText.setText(adModel.sourceName);
        labelText.setText(adModel.label);

        computeSize(adModel.width, adModel.height);
        setImageSize(imageWidth, imageHeight);
        picView.setUrl(adModel.imageUrl);
        titleText.setText(adModel.title);
        downloadText.setVisibility(View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The holder receives its listener only here, and setListener starts a fresh download
        // lookup each time the view is attached.
        if (appAdHolder != null) {
            appAdHolder.setListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Once the listener is cleared, the holder drops lookups and progress that arrive while
        // the view is detached.
        if (appAdHolder != null) {
            appAdHolder.clearListener();
        }
    }
}
