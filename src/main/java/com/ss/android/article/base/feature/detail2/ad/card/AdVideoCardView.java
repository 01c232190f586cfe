/*
 * Shows a detail-page video ad card: a cover image with title, label and duration that plays the
 * ad video inline and, for app ads, a download area with a progress button. setupVideoController
 * binds the child views and picks a player, and bindAd then fills those views from an AdModel and
 * wires click listeners. The listeners read this view's package-private fields (adId, extraJson,
 * videoAdHelper, downloadEventLogger, downloadStatus, settings). Download progress arrives through
 * AdDownloadListener and is posted to the UI thread as a VideoDownloadUpdater, while status
 * changes are applied directly; both record the resulting downloadStatus with the tracker.
 */
package com.ss.android.article.base.feature.detail2.ad.card;

import android.content.Context;
import com.ss.android.common.event.EventLogger;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.article.base.feature.detail.cache.MixedAd;
import com.ss.android.article.base.feature.detail2.ad.AdDownloadTracker;
import com.ss.android.article.base.feature.detail2.adbinding.AppAdViewHolder;
import com.ss.android.article.base.feature.detail2.widget.ProgressTextView;
import com.ss.android.article.base.feature.detail2.widget.ad.BaseAdView;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.VideoAppAd;
import com.ss.android.article.base.feature.video.IVideoController;
import com.ss.android.article.base.feature.video.VideoController;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.ui.DrawableButton;
import com.ss.android.article.common.NightModeAsyncImageView;
import com.ss.android.article.videp.R;
import com.ss.android.ad.model.AdModel;
import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.download.DownloadInfo;
import com.ss.android.image.Image;
import com.ss.android.theme.DialogHelper;
import com.ss.android.theme.ThemeResources;

import java.util.EnumSet;

import org.json.JSONException;
import org.json.JSONObject;

public class AdVideoCardView extends BaseAdView implements AdDownloadListener {

    /**
     * Read by NetAlertConfirmListener to record that playing over mobile data is allowed.
     */
    AppData settings;
    AppAdViewHolder videoAdHelper;
    long adId;
    JSONObject extraJson;

    String packageName;
    AdDownloadTracker downloadEventLogger;
    ProgressTextView downloadProgressView;
    /**
     * Last download state code, 1 until the first update: 2 downloading, 4 paused, 8 finished but
     * not installed, 16 failed, 32 installed; the click listeners log it.
     */
    int downloadStatus = 1;
    private VideoController videoController;
    private NightModeAsyncImageView coverImage;
    private ImageView playIcon;
    private DrawableButton durationButton;
    private TextView titleView;
    private TextView labelView;
    private View coverView;
    private View downloadArea;
    private TextView nameView;

    private Article article;
    /**
     * Display width minus twice the layout padding, set by computeImageHeight and reused as the
     * cover width and the player width.
     */
    private int screenContentWidth;
    private int imageHeight;
    private String videoUrl;

    public AdVideoCardView(Context context) {
        super(context);
    }

    @Override
    protected void setupVideoController() {
        // Views are bound here because bindAd and applyNightMode dereference them.
        super.setupVideoController();
        bindViews();
        settings = AppData.getInstance();
        //复用已有的单例播放器，否则新建一个
        if (VideoController.getInstance().isPausedAtList()) {
            videoController = VideoController.getInstance();
            VideoController.getInstance().bindContext(getContext(), this, false, null);
        } else {
            // A new player hides its close button and keeps a fixed size.
            EnumSet<IVideoController.VideoControllerStyle> styleSet = EnumSet.of(IVideoController.VideoControllerStyle.Style_hideCloseBtn,
                    IVideoController.VideoControllerStyle.Style_fixedSize);
            videoController = new VideoController(getContext(), this, false, styleSet);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.new_detail_ad_video;
    }

    private void bindViews() {
        coverView = findViewById(R.id.ad_video_cover);
        coverImage = (NightModeAsyncImageView) findViewById(R.id.ad_cover_image);
        titleView = (TextView) findViewById(R.id.ad_cover_title);
        playIcon = (ImageView) findViewById(R.id.ad_cover_play_icon);
        durationButton = (DrawableButton) findViewById(R.id.ad_cover_duration);
        labelView = (TextView) findViewById(R.id.ad_tv_label);
        downloadArea = findViewById(R.id.ad_download_area);
        nameView = (TextView) findViewById(R.id.ad_tv_name);
        downloadProgressView = (ProgressTextView) findViewById(R.id.ad_tv_download);
        setBackgroundResource(R.drawable.detail_ad_bg);
    }

    /**
     * A width or height of zero or less keeps the layout's current value, so a 0 height from
     * computeImageHeight leaves the cover height unchanged.
     */
    public void setCoverSize(int width, int height) {
        ViewGroup.LayoutParams params = coverImage.getLayoutParams();
        if (params != null) {
            if (width > 0)
                params.width = width;
            if (height > 0)
                params.height = height;
            coverImage.setLayoutParams(params);
        }
    }

    /**
     * Scales the video to the content width, e.g. 1080px screen, 30px padding, 640x360 video: 1020
     * * 360 / 640 = 573 with integer division; if either dimension is 0 it returns 0 and
     * screenContentWidth keeps its old value.
     */
    private int computeImageHeight(int videoWidth, int videoHeight) {
        int imageHeight = 0;
        if (videoWidth != 0 && videoHeight != 0) {
            float padding = getResources().getDimension(R.dimen.detail_ad_layout_padding);
            // The padding is cast to int before doubling, so 30.5px subtracts 60.
            screenContentWidth = (getResources().getDisplayMetrics().widthPixels - (int) padding * 2);
            imageHeight = screenContentWidth * videoHeight / videoWidth;
        }
        return imageHeight;
    }

    public void setAdImage(Image image) {
    }

    @Override
    public void onProgressChanged(DownloadInfo info, int status, final long totalBytes, final long downloadedBytes) {
        // View.post runs the update on the UI thread, where the progress view may be touched.
        post(new VideoDownloadUpdater(this, downloadedBytes, totalBytes, status, info));
    }

    @Override
    public void onStatusChanged(DownloadInfo info) {
        // Float division: 256 of 1024 bytes gives 0.25; a zero totalBytes yields NaN or infinity,
        // not an exception.
        float progress = (float) info.currentBytes / info.totalBytes;
        downloadStatus = info.status;

        // Codes 1 and 2 both become 2 (downloading); 8 becomes 32 when the package is already
        // installed, otherwise it stays 8.
        switch (downloadStatus) {
            case 1:
            case 2:
                downloadStatus = 2;
                downloadProgressView.setStatus(ProgressTextView.Status.DOWNLOADING);
                downloadProgressView.setProgress(progress);
                break;
            case 4:
                downloadProgressView.setStatus(ProgressTextView.Status.PAUSING);
                downloadProgressView.setProgress(progress);
                break;
            case 8:
                if (PackageUtils.isPackageInstalled(getContext(), packageName)) {
                    downloadStatus = 32;
                    downloadProgressView.setStatus(ProgressTextView.Status.FINISH_OPEN);
                } else {
                    downloadProgressView.setStatus(ProgressTextView.Status.FINISH_INSTALL);
                }
                break;
            case 16:
                downloadProgressView.setStatus(ProgressTextView.Status.FAILURE);
                break;
            // Any other code is stored in downloadStatus but leaves the progress view unchanged.
            default:
                break;
        }
        // Tracked for every status, including codes the switch ignores.
        downloadEventLogger.trackStatus("detail_download_ad", downloadStatus);
    }

    /**
     * A null ad leaves the card unbound and without click listeners.
     */
    public void bindAd(final AdModel ad) {
        if (ad == null) {
            return;
        }
        adId = ad.adId;
        try {
            // If logExtra fails to parse, extraJson is null, and the cover click logs with it.
            extraJson = new JSONObject(ad.logExtra);
        } catch (JSONException e) {
            extraJson = null;
            e.printStackTrace();
        }
        packageName = ad.packageName;
        // Created before the type-specific binding, because the download updaters and the download
        // click listener log through it.
        downloadEventLogger = new AdDownloadTracker(getContext(), ad);

        // Only a VideoAppAd creates videoAdHelper; for other ads it stays unset, so a card click
        // opens the ad URL instead of starting a download.
        if (ad instanceof VideoAppAd) {
            VideoAppAd videoApp = (VideoAppAd) ad;
            bindFeedAd(videoApp);
        } else if (ad instanceof MixedAd) {
            MixedAd mixedAd = (MixedAd) ad;
            bindMixedAd(mixedAd);
        }

        try {
            extraJson = new JSONObject(ad.logExtra);
        } catch (JSONException e) {
            extraJson = null;
            e.printStackTrace();
        }
        packageName = ad.packageName;

        // The card and the title share one listener; the cover gets its own to play the video.
        OnClickListener action = new VideoCardClickListener(this, ad);
        setOnClickListener(action);
        titleView.setOnClickListener(action);
        coverView.setOnClickListener(new VideoCoverClickListener(this));
    }

    /**
     * Binds an app ad: shows the download area, creates the download helper, fills name, label,
     * cover, title and duration, and stores the video id for playVideo.
     */
    private void bindFeedAd(VideoAppAd videoAppAd) {
        downloadArea.setVisibility(View.VISIBLE);
        videoAdHelper = new AppAdViewHolder(getContext(), videoAppAd);
        // 下载
        downloadProgressView.setOnClickListener(new DownloadAreaClickListener(this));

        nameView.setText(videoAppAd.appName);
        labelView.setText(videoAppAd.label);
        imageHeight = computeImageHeight(videoAppAd.videoWidth, videoAppAd.videoHeight);
        setCoverSize(screenContentWidth, imageHeight);
        coverImage.setUrl(videoAppAd.coverUrl);
        titleView.setText(videoAppAd.title);
        videoUrl = videoAppAd.videoId;

        // Formatted even when unused; a duration of 0 hides the duration badge.
        String duration = com.ss.android.article.base.utils.TimeUtils.formatVideoDuration(videoAppAd.videoDuration);
        if (videoAppAd.videoDuration == 0) {
            durationButton.setVisibility(View.GONE);
        } else {
            durationButton.setVisibility(View.VISIBLE);
            durationButton.setText(duration, true);
        }
    }

    /**
     * Binds a non-app ad: the download area is hidden and no download helper is made.
     */
    private void bindMixedAd(MixedAd mixedAd) {
        downloadArea.setVisibility(View.GONE);
        labelView.setText(mixedAd.label);
        imageHeight = computeImageHeight(mixedAd.videoWidth, mixedAd.videoHeight);
        setCoverSize(screenContentWidth, imageHeight);
        coverImage.setUrl(mixedAd.coverUrl);
        titleView.setText(mixedAd.title);
        videoUrl = mixedAd.videoId;

        String duration = com.ss.android.article.base.utils.TimeUtils.formatVideoDuration(mixedAd.videoDuration);
        if (mixedAd.videoDuration == 0) {
            durationButton.setVisibility(View.GONE);
        } else {
            durationButton.setVisibility(View.VISIBLE);
            durationButton.setText(duration, true);
        }
    }

    @Override
    public void applyNightMode(boolean isNightMode) {
        Resources resources = getResources();

        // One resolved background drawable is applied to both the download area and the whole
        // card.
        int bgResId = ThemeResources.resolveResource(R.drawable.detail_ad_bg, isNightMode);

        nameView.setTextColor(resources.getColorStateList(R.color.ssxinzi1));
        titleView.setTextColor(resources.getColorStateList(R.color.ssxinzi8));

        downloadProgressView.refreshColors();
        downloadArea.setBackgroundResource(bgResId);
        setBackgroundResource(bgResId);
        coverImage.applyNightMode(isNightMode);
    }

    /**
     * Has no effect when the bound ad had no download helper.
     */
    public void onDownloadClick() {
        if (videoAdHelper != null) {
            videoAdHelper.rebindDownload();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The helper reports back to this view only while it is attached to a window.
        if (videoAdHelper != null) {
            videoAdHelper.setListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (videoAdHelper != null) {
            videoAdHelper.clearListener();
        }
        // Detaching stops any inline playback this card started.
        releaseVideo();
    }

    void showNetAlertDialog() {
        SSAlertDialog.Builder builder = DialogHelper.createAlertDialogBuilder(getContext());
        // Without an article the group id is 0, which makes both dialog listeners skip their
        // logging.
        long groupId = article == null ? 0 : article.groupId;
        builder.setMessage(R.string.video_mobile_play_dlg_content);
        builder.setPositiveButton(R.string.video_mobile_play, new NetAlertConfirmListener(this, groupId));
        builder.setNegativeButton(R.string.video_mobile_stop, new NetAlertCancelListener(this, groupId));
        EventLogger.onEvent(getContext(), "video", "net_alert_show", groupId, adId);
        // Not cancelable, so the user must pick play or stop.
        builder.setCancelable(false);
        builder.show();
    }

    void playVideo() {
        if (videoController != null) {
            // Plays in a box sized screenContentWidth by imageHeight, the values computed when the
            // ad was bound.
            videoController.playDetailVideo(null, null, null, adId, article,
                    videoUrl, 0, screenContentWidth, imageHeight, null, 0, null,
                    false, null, true, this, null);
        }
    }

    public void releaseVideo() {
        // Releases media only while the player shows it.
        if (videoController != null && videoController.isMediaShown()) {
            videoController.releaseMedia();
        }
    }

    public void setArticle(Article article) {
        this.article = article;
    }
}
