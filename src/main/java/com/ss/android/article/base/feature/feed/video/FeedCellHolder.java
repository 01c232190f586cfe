/*
 * Binds one feed list row to a CellRef and its Article, showing either a left-picture video row
 * with a title, an info line and a duration badge, or, for upload cells (cellType -3), a row with
 * the upload task's cover and progress. The path is bindViews, then setCell, which calls bindCell.
 * bindCell runs resolveCellStyle to choose displayMode, then updateLayout fills an InfoLayout.Info
 * through the fill* helpers, and bindLeftPic tags and then binds the cover image. refresh undoes a
 * bind: it unregisters the same listener instances, clears the cover and info line, and hides the
 * upload views. bindViews must run before setCell or refresh, because both use root and
 * contentsWrapper directly. Row views are looked up lazily by initViews the first time they are
 * needed.
 */
package com.ss.android.article.base.feature.feed.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.module.container.ServiceManager;
import com.ss.android.account.AccountManager;
import com.ss.android.account.validation.ToastHelper;
import com.ss.android.action.ActionListener;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.danmaku.DanmakuService;
import com.ss.android.article.base.feature.action.VideoActionDialog;
import com.ss.android.article.base.feature.action.VideoActionHelper;
import com.ss.android.article.base.feature.app.cache.ArticleDbHelper;
import com.ss.android.article.base.feature.app.constants.ListImageSizes;
import com.ss.android.article.base.feature.feedlist.CellViewHolder;
import com.ss.android.article.base.feature.feedlist.CellEvent;
import com.ss.android.article.base.feature.feedlist.ListStateListener;
import com.ss.android.article.base.feature.feed.activity.InfoLayout;
import com.ss.android.article.base.feature.feed.presenter.CellRefHolder;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.model.PgcUser;
import com.ss.android.article.base.feature.video.VideoControllerProvider;
import com.ss.android.article.base.feature.video.VideoCoverParams;
import com.ss.android.article.base.ui.DrawableButton;
import com.ss.android.article.base.ui.UgcEditDialog;
import com.ss.android.article.base.utils.ArticleImageUtils;
import com.ss.android.article.base.utils.TimeFormatUtils;
import com.ss.android.article.base.utils.ViewUtils;
import com.ss.android.article.common.publish.entry.PublishEntryManager;
import com.ss.android.article.videp.R;
import com.ss.android.common.callback.CallbackCenter;
import com.ss.android.common.callback.EventListener;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.resource.DrawableUtils;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.common.util.NetworkMonitor;
import com.ss.android.image.AsyncImageView;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.model.FeedItem;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.appbase.RelativeTimeFormatter;
import com.ss.android.theme.RippleUtils;
import com.ss.android.theme.ThemeResources;
import com.ss.android.upload.model.ExtraStats;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Each instance belongs to one row and is rebound to many cells. The listener fields are created
 * once here, so the callbacks that bindCell registers and refresh removes are always the same
 * objects.
 */
public class FeedCellHolder extends CellViewHolder implements ListStateListener, CellRefHolder {

    /**
     * Scratch array shared by every instance, static. resolveCellStyle clears it and
     * computeCoverFlags fills slots 0 to 2, so its contents only hold until the next call.
     */
    private static boolean[] flags = new boolean[3];
    /**
     * Stays -1 until setCell stores the list position of the bound cell.
     */
    public int position = -1;
    public long lastTime = 0;

    /**
     * Set by setCell and read by most methods. It is null before the first bind, which
     * performItemClick and undoDigg guard against.
     */
    public CellRef cell;
    /**
     * Set in bindCell, and only for upload cells (cellType -3) whose article has statsInfo.
     * bindRepost, updateUploadStatus and loadCover read the upload task from it.
     */
    public ExtraStats pgcCell;
    /**
     * itemCount and index are compared in updateLayout to find the first and last card of a
     * cover-flow row.
     */
    protected int itemCount;
    protected int index;
    protected Context context;
    protected AppData settings;
    protected AccountManager accountManager;
    /**
     * Selects branches throughout. The values tested here are 1, 3 (video style), 4, 6, 7, 8, 10
     * and 11, and 10 and 11 turn on the upload views.
     */
    protected int feedStyle;
    /**
     * The short constructor passes 0. In updateLayout, 2 marks cover flow and 3 together with
     * displayMode 0 turns on vertical centering. fillTypeFlag adds no flag for 1, 2 or 3.
     */
    protected int layoutMode = 0;
    protected final Resources resources;
    protected final CellEvent cellCallback;
    protected final ActionListener actionHelper;
    protected RelativeTimeFormatter timeFormatter;
    /**
     * Set by setCell and cleared by refresh, so a second setCell without a refresh in between can
     * be detected and repaired.
     */
    protected boolean bound;
    /**
     * Null unless the context itself implements VideoControllerProvider.
     */
    protected VideoControllerProvider videoCallback;
    public Article article;
    // -1: the cell is not shown by this holder, 0: left picture layout, 2: large picture
    int displayMode;
    public ViewGroup root;
    public ViewGroup contentsWrapper;
    public TextView leftTitle;
    public InfoLayout infoLayout;
    public TextView leftDelete;
    public AsyncImageView leftPic;
    public DrawableButton leftVideoTime;
    public ViewGroup leftContentsWrapper;
    public ViewGroup leftPicWrapper;
    /**
     * True only when displayMode is 0 and the cell asks for the right-in-video card style. It
     * switches the time, title lines and margins in updateLayout.
     */
    private boolean rightInVideoStyle;
    /**
     * True only for displayMode 0 with layoutMode 3. updateLayout then drops the CENTER_VERTICAL
     * rule and resetInfoLayout puts it back.
     */
    private boolean centerVertically;
    public ImageView leftTitleMore;
    public View uploadLayout;
    public ProgressBar uploadProgress;
    public TextView uploadProgressText;
    public TextView uploadProgressPercent;
    /**
     * Reported by isEmpty and set by setActive. bindLeftPic and refresh reset it to false.
     */
    private boolean busy = false;
    protected final int leftPadding;
    protected final int rightPadding;
    protected final int imageWidth;
    protected final int sourceIconHeight;
    protected final int sourceIconMaxWidth;
    protected final int imageMaxHeight;
    /**
     * May be null. bindLeftPic shows the gallery image count only when it is present and reports
     * no connection.
     */
    protected final NetworkMonitor helper;
    private EventListener articleListener = new ItemCallback(this);
    private EventListener videoListener = new ActionLogListener(this);
    private View.OnClickListener itemClickListener = new FeedItemClickListener(this);
    final View.OnClickListener dislikeListener = new ItemClickListener(this);
    final View.OnClickListener moreActionListener = new ItemActionClickListener(this);
    private final View.OnClickListener deleteListener = new HolderClickListener(this);
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new FeedTouchDelegateInstaller(this);
    /**
     * Built only when the context is an Activity. bindCell and refresh register and remove
     * videoListener only while it is non-null, so the two calls stay paired.
     */
    VideoActionHelper videoActionHelper;
    private Typeface typeface;
    /**
     * Cleared at the start of every bindCell.
     */
    ColorFilter colorFilter;

    public FeedCellHolder(Context context, NetworkMonitor helper, CellEvent cellCallback, int feedStyle,
                          RelativeTimeFormatter timeFormatter, int leftPadding, int rightPadding,
                          int imageWidth, int imageMaxHeight, AtomicBoolean refreshEnabled, View itemView) {
        // Uses layoutMode 0, the default left-picture layout.
        this(context, helper, cellCallback, feedStyle, timeFormatter, leftPadding,
                rightPadding, imageWidth, imageMaxHeight, refreshEnabled, 0, itemView);
    }

    public FeedCellHolder(Context context, NetworkMonitor helper, CellEvent cellCallback, int feedStyle,
                          RelativeTimeFormatter timeFormatter, int leftPadding, int rightPadding,
                          int imageWidth, int imageMaxHeight, AtomicBoolean refreshEnabled, int layoutMode, View itemView) {
        super(itemView);
        this.context = context;
        this.cellCallback = cellCallback;
        this.feedStyle = feedStyle;
        this.helper = helper;
        accountManager = AccountManager.getInstance();
        settings = AppData.getInstance();
        resources = context.getResources();
        actionHelper = new ActionListener(context);
        this.timeFormatter = timeFormatter;
        this.leftPadding = leftPadding;
        this.rightPadding = rightPadding;
        this.imageWidth = imageWidth;
        // Source icon sizes are read once here and handed to infoLayout in initViews.
        sourceIconHeight = context.getResources().getDimensionPixelSize(R.dimen.source_icon_height);
        sourceIconMaxWidth = context.getResources().getDimensionPixelSize(R.dimen.source_icon_max_width);
        this.imageMaxHeight = imageMaxHeight;
        this.layoutMode = layoutMode;
        if (context instanceof VideoControllerProvider) {
            videoCallback = (VideoControllerProvider) context;
        }
        if (context instanceof Activity) {
            // The action helper receives the Activity that DeviceUtils derives from the context.
            videoActionHelper = new VideoActionHelper(DeviceUtils.getActivity(context));
        }
    }

    /** The row's delete button, in its list's edit mode: the list takes the cell out. */
    void performItemClick() {
        // No-op before the first bind, since cell is still null.
        if (cell != null) {
            cellCallback.onItemClicked(cell);
        }
    }

    void undoDigg() {
        // Reverts the local like state and clamps the count at zero. A count of 0 goes to -1 and
        // is reset to 0. onCellChanged then lets the list redraw the cell.
        if (cell != null && article != null) {
            article.videoUserLike = false;
            article.videoLikeCount --;
            if (article.videoLikeCount < 0) {
                article.videoLikeCount = 0;
            }
            cellCallback.onCellChanged(cell);
        }
    }

    protected void bindCell() {
        // Requires cell to be non-null, which setCell ensures. It also requires that bindViews has
        // set root.
        colorFilter = null;
        article = cell.article;

        // Starts at -1, so refresh skips the layout reset and cover clearing for upload and hidden
        // cells, which never reach resolveCellStyle.
        displayMode = -1;
        if (article != null) {
            if (videoActionHelper != null) {
                CallbackCenter.addCallback(BaseAppData.TYPE_FEED_ARTICLE_UMENG, videoListener);
            }
            CallbackCenter.addCallback(BaseAppData.TYPE_SPIPE_ITEM_STATE_CHANGED, articleListener);
            // Upload cells (cellType -3) flagged by verifyFlag only have their contents hidden.
            // Upload cells without statsInfo get nothing bound at all.
            if (cell.cellType == -3 && article.verifyFlag) {
                hideContents();
            } else if (cell.cellType == -3) {
                if (article.statsInfo != null) {
                    pgcCell = article.statsInfo;
                    bindRepost();
                }
            } else {
                // Only displayMode 0 produces a visible row. updateLayout collapses the root for 2
                // and -1 alike.
                displayMode = resolveCellStyle(cell, imageWidth, imageMaxHeight);
                root.setOnClickListener(itemClickListener);
                rightInVideoStyle = cell.isRightInVideoCardStyle() && displayMode == 0;
                centerVertically = (displayMode == 0 && layoutMode == 3);
                // updateLayout must come first, because its initViews call looks up leftPic and
                // leftVideoTime, which bindLeftPic then uses.
                updateLayout();
                bindLeftPic();
            }
        }
    }

    private void updateLayout() {
        // The two inner branches differ by the video setting. With it on, the title, delete
        // button, more button and upload status are also bound. Otherwise only the info line is
        // filled.
        if (displayMode == 0) {
            UIUtils.setViewVisibility(root, View.VISIBLE);
            // -2 is the platform WRAP_CONTENT value for the height.
            UIUtils.updateLayout(root, -3, -2);
            if (settings.isVideoAlwaysEnabled()) {
                initViews();
                contentsWrapper.setVisibility(View.VISIBLE);
                infoLayout.setVisibility(View.VISIBLE);
                // Each fill helper ORs one bit into info.flags and sets the matching field. The
                // bits are 1 source, 2 comment text, 4 recommend reason, 8 time, 0x10 source icon,
                // 0x40 or 0x400 type flag, 0x80 avatar and 0x200 digg count. bindInfo renders
                // whatever was set.
                InfoLayout.Info info = InfoLayout.Info.obtain();
                bindTitle(leftTitle);
                infoLayout.setDislikeOnClickListener(dislikeListener);
                infoLayout.setMoreActionClickListener(moreActionListener);
                leftDelete.setOnClickListener(deleteListener);
                ViewUtils.setPressAlphaEffect(leftDelete);
                bindMoreButton();
                // The type flag, source icon and digg count are shown only for articles without
                // video content.
                if (article != null && !article.hasVideoContent()) {
                    fillTypeFlag(info);
                    fillSourceIcon(info);
                    fillDiggCount(info);
                }
                fillCommentCount(info);
                if (feedStyle == 10 || feedStyle == 11) {
                    fillUploadStatus(info);
                }
                // In this branch the source is left out for styles 4, 8, 10 and 11. The other
                // branch leaves it out only for style 4.
                if (feedStyle != 4 && feedStyle != 10 && feedStyle != 11 && feedStyle != 8) {
                    fillSource(info);
                }
                if (rightInVideoStyle) {
                    fillTime(info);
                    leftTitle.setMaxLines(2);
                    boolean isCoverFlow = (layoutMode == 2);
                    boolean first = (index == 0) ? true : false;
                    boolean last = (index == (itemCount - 1)) ? true : false;
                    // Both margin calls always run, each setting one slot. With 3 cards in cover
                    // flow, index 0 gets 20dp then 10dp, index 1 gets 10dp twice, and index 2 gets
                    // 10dp then 20dp. A single card gets 20dp in both slots. Outside cover flow
                    // every card gets 10dp in both.
                    if (isCoverFlow && first) {
                        UIUtils.updateLayoutMargin(contentsWrapper, -3, (int) UIUtils.dip2Px(context, 20), -3, -3);
                    } else {
                        UIUtils.updateLayoutMargin(contentsWrapper, -3, (int) UIUtils.dip2Px(context, 10), -3, -3);
                    }
                    if (isCoverFlow && last) {
                        UIUtils.updateLayoutMargin(contentsWrapper, -3, -3, -3, (int) UIUtils.dip2Px(context, 20));
                    } else {
                        UIUtils.updateLayoutMargin(contentsWrapper, -3, -3, -3, (int) UIUtils.dip2Px(context, 10));
                    }
                } else {
                    if (centerVertically) {
                        ((RelativeLayout.LayoutParams) leftContentsWrapper.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, 0);
                        ((RelativeLayout.LayoutParams) leftPicWrapper.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, 0);
                    }
                    if (feedStyle == 8) {
                        fillTime(info);
                    }
                }
                fillRecommendReason(info);
                infoLayout.bindInfo(info);
            } else {
                initViews();
                infoLayout.setVisibility(View.VISIBLE);
                InfoLayout.Info info = InfoLayout.Info.obtain();
                infoLayout.setDislikeOnClickListener(dislikeListener);
                infoLayout.setMoreActionClickListener(moreActionListener);
                if (article != null && !article.hasVideoContent()) {
                    fillTypeFlag(info);
                    fillSourceIcon(info);
                    fillDiggCount(info);
                }
                fillCommentCount(info);
                if (feedStyle != 4) {
                    fillSource(info);
                }
                if (rightInVideoStyle) {
                    fillTime(info);
                } else if (feedStyle == 8) {
                    fillTime(info);
                }
                fillRecommendReason(info);
                infoLayout.bindInfo(info);
            }
        } else {
            // Any displayMode other than 0, including 2, hides the row and collapses its height to
            // zero.
            UIUtils.setViewVisibility(root, View.GONE);
            UIUtils.updateLayout(root, -3, 0);
        }
    }

    private void bindMoreButton() {
        // Only the history (6), favorite (7) and UGC (8) styles keep the more button, each opening
        // the dialog in its own mode. Every other style hides it.
        UIUtils.setViewVisibility(leftTitleMore, View.VISIBLE);
        VideoActionDialog.DisplayMode mode;
        if (feedStyle == 6) {
            mode = VideoActionDialog.DisplayMode.HISTORY_MORE;
        } else if (feedStyle == 7) {
            mode = VideoActionDialog.DisplayMode.FAVORITE_MORE;
        } else if (feedStyle == 8) {
            mode = VideoActionDialog.DisplayMode.UGC_MORE;
        } else {
            UIUtils.setViewVisibility(leftTitleMore, View.GONE);
            return;
        }
        // A new listener is created on each bind so it carries the current mode.
        leftTitleMore.setOnClickListener(new ActionPanelClickListener(this, mode));
    }

    void fillRecommendReason(InfoLayout.Info info) {
        // The reason text travels in the authorName field under bit 4.
        if (cell.showRecommendReason()) {
            info.flags |= 4;
            info.authorName = article.reason;
        }
    }

    protected void fillSourceIcon(InfoLayout.Info info) {
        // Only the plain left layout (layoutMode 0, not the right-in-video card) shows the source
        // icon, and only when the recommend reason is shown.
        if (!rightInVideoStyle && layoutMode == 0) {
            if (cell.showRecommendReason()) {
                info.flags |= 0x10;
                info.image = cell.sourceIcon;
            }
        }
    }

    private void resetInfoLayout() {
        // Mirrors updateLayout for displayMode 0 so the row is neutral before the next bind.
        if (displayMode == 0) {
            if (settings.isVideoAlwaysEnabled()) {
                if (contentsWrapper != null) {
                    if (infoLayout != null && infoLayout.getVisibility() == View.VISIBLE) {
                        infoLayout.unbindInfo();
                        infoLayout.setVisibility(View.GONE);
                    }
                    if (leftVideoTime.getVisibility() == View.VISIBLE) {
                        CharSequence text = leftVideoTime.getText();
                        // A visible duration badge left with empty text gets its minimum width set
                        // back to PADDING_44.
                        if (text == null || text.length() == 0) {
                            leftVideoTime.setMinWidth(ListImageSizes.PADDING_44, false);
                        }
                    }
                    // Re-adds the vertical centering that updateLayout removed for centered rows.
                    if (centerVertically) {
                        ((RelativeLayout.LayoutParams) leftContentsWrapper.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                        ((RelativeLayout.LayoutParams) leftPicWrapper.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    }
                    contentsWrapper.setVisibility(View.GONE);
                    // bindTitle hides the title when the text is empty, so it is made visible
                    // again here.
                    leftTitle.setVisibility(View.VISIBLE);
                }
            } else {
                if (infoLayout != null && infoLayout.getVisibility() == View.VISIBLE) {
                    infoLayout.unbindInfo();
                    infoLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    private void bindLeftPic() {
        // Images are only touched for displayMode 0 with the video setting on. busy is reset
        // either way.
        if (displayMode == 0) {
            if (settings.isVideoAlwaysEnabled()) {
                ViewGroup.LayoutParams layoutParams = leftPic.getLayoutParams();
                layoutParams.width = ListImageSizes.LEFT_IMAGE_WIDTH;
                layoutParams.height = ListImageSizes.LEFT_IMAGE_HEIGHT;
                leftPic.setLayoutParams(layoutParams);
                ImageInfo image = article.middleImage;
                // The middle image is preferred. When it is missing, the first entry of imageList
                // is used.
                if (image == null && article.imageList != null && !article.imageList.isEmpty()) {
                    image = article.imageList.get(0);
                }
                if (article.hasVideoContent()) {
                    UIUtils.setViewVisibility(leftVideoTime, View.VISIBLE);
                    // A duration of zero or less hides the badge even for video content.
                    if (article.videoDuration > 0) {
                        leftVideoTime.setText(TimeFormatUtils.formatVideoDuration(article.videoDuration), true);
                    } else {
                        UIUtils.setViewVisibility(leftVideoTime, View.GONE);
                    }
                } else if (article.gallaryImageCount > 1 && helper != null && !helper.isConnected()) {
                    UIUtils.setViewVisibility(leftVideoTime, View.VISIBLE);
                    leftVideoTime.setDrawableLeft((Drawable)null, false);
                    leftVideoTime.setText(resources.getString(R.string.image_count_str, article.gallaryImageCount), true);
                } else {
                    UIUtils.setViewVisibility(leftVideoTime, View.GONE);
                }
                if (image != null) {
                    // loadImage only tags leftPic with the ImageInfo. The release call just below
                    // reads that tag and performs the actual bind.
                    loadImage(leftPic, image);
                    UIUtils.setViewVisibility(leftPic, View.VISIBLE);
                } else {
                    UIUtils.setViewVisibility(leftPic, View.GONE);
                }
                release();
                busy = false;
            } else {
                release();
                busy = false;
            }
        }
    }

    @Override
    public void release() {
        if (displayMode == 0) {
            if (settings.isVideoAlwaysEnabled()) {
                ImageInfo imageInfo = getImageInfo(leftPic);
                if (imageInfo != null) {
                    ArticleImageUtils.bindImage(leftPic, imageInfo);
                    leftPic.setTag(R.id.tag_image_info, null);
                }
            }
        }
    }

    public static void clearImage(ImageView imageView) {
        // Clears the image tag through ViewUtils before the drawable. The drawable is only cleared
        // when the view is non-null.
        ViewUtils.setImageInfoTag(imageView, (ImageInfo) null);
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
    }

    private void clearCover() {
        // Only leftPic in displayMode 0 with the video setting on can carry a cover, so only that
        // case is cleared.
        if (displayMode == 0) {
            if (settings.isVideoAlwaysEnabled()) {
                clearImage(leftPic);
            }
        }
    }

    private void hideContents() {
        UIUtils.setViewVisibility(contentsWrapper, View.GONE);
    }

    private void fillUploadStatus(InfoLayout.Info info) {
        // Upload styles map verifyStatus onto the row. 1 shows the under-review text in gray, 2
        // shows the error text with verifyReason in red, and 0 restores the info line with the
        // time. Both 1 and 2 hide the info line. Any other value leaves these views as they were.
        if (feedStyle == 10 || feedStyle == 11) {
            UIUtils.setViewVisibility(leftTitleMore, View.VISIBLE);
            leftTitleMore.setOnClickListener(new CoverClickListener(this));
            if (article.verifyStatus == 1) {
                UIUtils.setViewVisibility(infoLayout, View.GONE);
                UIUtils.setViewVisibility(uploadLayout, View.VISIBLE);
                UIUtils.setViewVisibility(uploadProgressText, View.VISIBLE);
                uploadProgressText.setText(context.getString(R.string.ugc_uploading_check));
                uploadProgressText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                uploadProgressText.setTextColor(ContextCompat.getColor(context, R.color.material_black_38));
            } else if (article.verifyStatus == 2) {
                UIUtils.setViewVisibility(infoLayout, View.GONE);
                UIUtils.setViewVisibility(uploadLayout, View.VISIBLE);
                UIUtils.setViewVisibility(uploadProgressText, View.VISIBLE);
                uploadProgressText.setText(context.getString(R.string.ugc_uploading_check_error, article.verifyReason));
                uploadProgressText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                uploadProgressText.setTextColor(ContextCompat.getColor(context, R.color.material_red));
            } else if (article.verifyStatus == 0) {
                UIUtils.setViewVisibility(infoLayout, View.VISIBLE);
                UIUtils.setViewVisibility(uploadLayout, View.GONE);
                uploadProgressText.setTextColor(ContextCompat.getColor(context, R.color.material_black_38));
                uploadProgressText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                fillTime(info);
            }
        }
    }

    private void bindRepost() {
        // Binds only when feedStyle is 10 or 11 and pgcCell and its task are non-null.
        if (!(feedStyle != 10 && feedStyle != 11 || pgcCell == null || pgcCell.task == null)) {
            root.setOnClickListener(itemClickListener);
            initViews();
            UIUtils.setViewVisibility(contentsWrapper, View.VISIBLE);
            loadCover(leftPic, pgcCell, true);
            UIUtils.setViewVisibility(leftVideoTime, View.VISIBLE);
            leftVideoTime.setMinWidth(ListImageSizes.PADDING_44, false);
            // The task duration is divided by 1000 before formatting, so 65000 becomes 65. It is
            // read through article.statsInfo, which is the same object bindCell stored in pgcCell.
            leftVideoTime.setText(TimeFormatUtils.formatVideoDuration((int) article.statsInfo.task.duration / 1000), true);
            UIUtils.setViewVisibility(leftTitleMore, View.VISIBLE);
            leftTitleMore.setOnClickListener(new TitleClickListener(this));
            leftTitle.setText(article.statsInfo.task.title);
            updateUploadStatus(pgcCell.status);
        }
    }

    private void updateUploadStatus(int uploadStatus) {
        // The status groups match handleUploadTap. -1, 3 and 6 are failed and can be retried, 1, 2
        // and 4 are uploading with progress, and 0 is under review. Any other status changes
        // nothing.
        switch (uploadStatus) {
            case -1:
            case 3:
            case 6:
                UIUtils.setViewVisibility(uploadLayout, View.VISIBLE);
                UIUtils.setViewVisibility(uploadProgress, View.GONE);
                UIUtils.setViewVisibility(uploadProgressText, View.VISIBLE);
                UIUtils.setViewVisibility(uploadProgressPercent, View.GONE);
                uploadProgressText.setText(R.string.ugc_uploading_fail);
                uploadProgressText.setCompoundDrawablesWithIntrinsicBounds(null, null, DrawableUtils.getDrawable(context, R.drawable.material_ic_refresh_red2), null);
                uploadProgressText.setTextColor(ContextCompat.getColor(context, R.color.material_red));
                uploadProgressText.setClickable(true);
                // the retry text hands its tap on to the cell's click, which retries
                uploadProgressText.setOnClickListener(itemClickListener);
                loadCover(leftPic, pgcCell, true);
                break;
            case 1:
            case 2:
            case 4:
                UIUtils.setViewVisibility(uploadLayout, View.VISIBLE);
                UIUtils.setViewVisibility(uploadProgress, View.VISIBLE);
                UIUtils.setViewVisibility(uploadProgressText, View.VISIBLE);
                UIUtils.setViewVisibility(uploadProgressPercent, View.VISIBLE);
                // The same progress value drives the bar and the text, so a progress of 42 sets
                // the bar to 42 and shows "42%".
                uploadProgress.setProgress(pgcCell.task.progress);
                uploadProgressText.setText(R.string.ugc_uploading);
                uploadProgressText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                uploadProgressText.setClickable(false);
                uploadProgressPercent.setText(pgcCell.task.progress + "%");
                break;
            case 0:
                UIUtils.setViewVisibility(uploadLayout, View.VISIBLE);
                UIUtils.setViewVisibility(uploadProgress, View.GONE);
                UIUtils.setViewVisibility(uploadProgressText, View.VISIBLE);
                UIUtils.setViewVisibility(uploadProgressPercent, View.GONE);
                uploadProgressText.setText(R.string.ugc_uploading_check);
                uploadProgressText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                uploadProgressText.setClickable(false);
                uploadProgressText.setTextColor(ContextCompat.getColor(context, R.color.material_black_38));
                loadCover(leftPic, pgcCell, true);
                break;
            default:
                break;
        }
    }

    private void loadCover(AsyncImageView coverView, ExtraStats pgcCell, boolean hasCover) {

        // Does nothing without a view, stats or task.
        if (coverView == null || pgcCell == null || pgcCell.task == null)
            return;
        // A local cover file path wins. Otherwise the first cover URL is used if it is non-empty.
        // If neither exists the view keeps whatever image it had.
        if (!StringUtils.isEmpty(pgcCell.task.coverPath)) {
            coverView.setImageURI(Uri.fromFile(new File(pgcCell.task.coverPath)));
        } else if (pgcCell.task.coverUrls != null && !pgcCell.task.coverUrls.isEmpty() && !StringUtils.isEmpty(pgcCell.task.coverUrls.get(0))) {
            coverView.setUrl(pgcCell.task.coverUrls.get(0));
            if (Logger.debug()) {
                Logger.d("CoverViewImageUri", "setCoverViewImageUri success!");
            }
        }
    }

    boolean handleUploadTap() {
        // Returns true when the tap was handled here by a toast or a retry, and false when the
        // caller should continue. It only acts for styles 10 and 11.
        if (!(feedStyle != 10 && feedStyle != 11)) {
            // The verify states 2 and 1 are checked before the local upload state, so a rejected
            // or in-review item always shows the review toast.
            if (article.verifyStatus == 2) {
                ToastHelper.showToast(context, context.getString(R.string.ugc_uploading_check_error, article.verifyReason));
                return true;
            } else if (article.verifyStatus == 1) {
                ToastHelper.showToast(context, R.string.ugc_uploading_check);
                return true;
            } else if (article.isLocal && article.statsInfo != null) {
                switch (article.statsInfo.status) {
                    // Failed uploads (-1, 3, 6) log a click event and hand the task to
                    // PublishEntryManager to retry.
                    case -1:
                    case 3:
                    case 6:
                        EventLogger.onEvent(context, "my_video_upload_fail", "click");
                        PublishEntryManager.getInstance().retryUpload(article.statsInfo.task);
                        return true;
                    case 0:
                        ToastHelper.showToast(context, R.string.ugc_uploading_check);
                        return true;
                    case 1:
                    case 2:
                    case 4:
                        ToastHelper.showToast(context, R.string.ugc_uploading);
                        return true;
                    // Other statuses of a local upload return false without logging.
                    default:
                        break;
                }
            } else if (article.verifyStatus == 0) {
                EventLogger.onEvent(context, "my_video_audit_pass", "click");
            }
        }
        return false;
    }

    void showActionDialog() {
        // The edit dialog is built on the Activity that DeviceUtils derives from the context, and
        // its results go to ShareDialogCallback.
        UgcEditDialog dialog = new UgcEditDialog(DeviceUtils.getActivity(context), cell, true);
        dialog.setActionListener(new ShareDialogCallback(this));
        dialog.show();
    }

    void fillSource(InfoLayout.Info info) {
        // Skipped for the new video style and for cells that hide the source.
        if (!cell.isNewVideoStyle() && cell.showSource()) {
            String sourceText = StringUtils.trimString(article.source);
            // Style 4 replaces the source with the pgc_detail_count_prefix string followed by
            // detailCount. A count of 12 gives the prefix followed by "12".
            if (feedStyle == 4) {
                sourceText = context.getString(R.string.pgc_detail_count_prefix) + String.valueOf(cell.detailCount);
            }
            // Blank or whitespace-only text leaves the source unset.
            if (sourceText != null && !StringUtils.isEmpty(sourceText.trim())) {
                if (cell.showSourcePgcHead()) {
                    PgcUser pgcUser = article.userInfo;
                    // The user avatar is preferred over cell.sourceAvatar. Bit 0x80 and the icon
                    // style are set even when neither avatar is available.
                    if (pgcUser != null && !StringUtils.isEmpty(pgcUser.avatarUrl)) {
                        info.avatarUrl = StringUtils.trimString(pgcUser.avatarUrl);
                    } else if (!StringUtils.isEmpty(cell.sourceAvatar)) {
                        info.avatarUrl = StringUtils.trimString(cell.sourceAvatar);
                    }
                    info.flags |= 0x80;
                    info.sourceIndex = cell.mSourceIconStyle;
                }
                info.flags |= 1;
                info.subtitle = sourceText;
            }
        }
    }

    void fillDiggCount(InfoLayout.Info info) {
        if (cell.showDiggCount()) {
            int digg = article.diggCount;
            // Only positive counts are shown, never for style 4, formatted by
            // ViewUtils.formatCount and followed by the update_digg suffix.
            if (digg > 0 && feedStyle != 4) {
                String diggPostfix = context.getString(R.string.update_digg);
                info.extraText = (ViewUtils.formatCount(digg) + diggPostfix);
                info.flags |= 0x200;
            }
        }
    }

    void fillCommentCount(InfoLayout.Info info) {
        if (cell.showCommentCount()) {
            String desc = cell.descInfo;
            // A non-empty descInfo replaces the computed count. Every branch below sets bit 2.
            if (!StringUtils.isEmpty(desc)) {
                info.commentText = desc;
                info.flags |= 2;
            } else {
                int count = article.commentCount;
                // Style 4 shows the like count after the pgc_repin prefix. Styles 6, 7, 8, 10 and
                // 11 show the play count. All others show the comment count.
                if (feedStyle == 4) {
                    int upCount = article.videoLikeCount;
                    info.commentText = (context.getString(R.string.pgc_repin) + ViewUtils.formatCount(upCount));
                    info.flags |= 2;
                } else if (feedStyle == 6 || feedStyle == 7 || feedStyle == 8 || feedStyle == 10 || feedStyle == 11) {
                    String formattedDesc = context.getString(R.string.video_play_prefix);
                    info.commentText = (ViewUtils.formatCount(article.videoWatchCount) + formattedDesc);
                    // The danmaku count is appended only when it is positive and DanmakuService
                    // reports danmaku available for this article, separated by two spaces.
                    if (article.danmakuCount > 0 && ServiceManager.get(DanmakuService.class).isDanmakuAvailable(article)) {

                        info.commentText = info.commentText + "  " + ViewUtils.formatCount(article.danmakuCount) +
                                context.getString(R.string.danmaku_count);
                    }
                    info.flags |= 2;
                } else {
                    String formattedDesc = context.getString(R.string.comment_prefix);
                    info.commentText = (ViewUtils.formatCount(count) + formattedDesc);
                    info.flags |= 2;
                }
            }
        }

    }

    private void bindTitle(TextView title) {
        String titleText = article.title;
        // An empty title hides the view. resetInfoLayout makes it visible again on refresh.
        if (StringUtils.isEmpty(titleText)) {
            UIUtils.setViewVisibility(title, View.GONE);
        } else {
            // Keyword marks from the cell are highlighted in the day-mode color.
            title.setText(highlightKeywords(context, titleText, cell.titleMarks, false));
            int pintFlags = title.getPaintFlags();
            // Only the strike-through bit is toggled, so other paint flags are kept.
            if (this.article.sticky) {
                title.setPaintFlags(pintFlags | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                title.setPaintFlags(pintFlags & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }
            // markAsRead sets showCount to the read time, which makes this title disabled on its
            // next bind.
            title.setEnabled(this.article.showCount <= 0);
            title.requestLayout();
        }
    }

    @Override
    public boolean isEmpty() {
        // Reports the busy flag that setActive sets.
        return busy;
    }

    @Override
    public void setActive(boolean active) {
        busy = active;
    }

    public static int resolveCellStyle(CellRef cell, int imageWidth, int imageMaxHeight) {
        // Returns -1, meaning the row is hidden, for a missing cell or article.
        if (cell == null || cell.article == null) {
            return -1;
        }
        // Only plain articles (cellType 0) are styled, and only when there is no ad id or the ad
        // type is 0. A large image gives 2, a single middle image gives 0, and an image list gives
        // -1. For example, an article with no usable large image but a non-empty imageList sets
        // flags[1] and returns -1.
        if (cell.cellType == 0 && (cell.adId <= 0 || cell.adType == 0)) {
            Arrays.fill(flags, false);
            computeCoverFlags(imageWidth, imageMaxHeight, cell, flags);
            if (flags[0]) {
                return 2;
            }
            if (flags[2]) {
                return 0;
            }
        }
        return -1;
    }

    public static int computeImageHeight(ImageInfo image, int imageWidth, boolean adCell, int maxHeight) {
        // Scales the image height to the target width. For a 640x360 image at width 720, this
        // gives 360*720/640 = 405. Non-ad cells are capped at maxHeight and ad cells at 3000. A
        // null image, a width of zero or less, or an image width of 0 yields 0.
        int height = 0;
        if (!(image == null || imageWidth <= 0 || image.mWidth == 0)) {
            height = (image.mHeight * imageWidth) / image.mWidth;
            if (!adCell && height > maxHeight) {
                height = maxHeight;
            }
            if (adCell && height > 3000) {
                return 3000;
            }
        }
        return height;
    }

    // result[0]: large image, result[1]: image list, result[2]: single middle image
    private static int computeCoverFlags(int imageWidth, int imageMaxHeight, CellRef cell, boolean[] result) {
        // Invalid input leaves result untouched and returns 0. Otherwise it returns the scaled
        // large-image height, and at most one of the three slots is set, with priority large, then
        // list, then middle.
        if (!(cell == null || cell.article == null || result == null || result.length < 3)) {
            boolean adCell = cell.adId > 0;
            Article article = cell.article;
            boolean shouldShowLarge = false;
            boolean shouldShowSmall = false;
            boolean shouldShowRight = false;
            int height = computeImageHeight(article.largeImage, imageWidth, adCell, imageMaxHeight);
            if (height > 0) {
                shouldShowLarge = true;
            }
            boolean hasImageList = !(article.imageList == null || article.imageList.isEmpty());
            boolean hasMiddleImage = article.middleImage != null;

            // With videoStyle 0, video content never gets the large layout, although the returned
            // height still reflects the large image.
            if (cell.videoStyle == 0 && article.hasVideoContent()) {
                shouldShowLarge = false;
            }
            if (shouldShowLarge) {
                shouldShowRight = false;
            } else if (hasImageList) {
                shouldShowRight = true;
            } else {
                // Example: a video article with videoStyle 0, a large image, a middle image and no
                // image list ends here with slot 2 set, which resolveCellStyle turns into 0.
                shouldShowSmall = hasMiddleImage;
            }
            result[0] = shouldShowLarge;
            result[1] = shouldShowRight;
            result[2] = shouldShowSmall;
            return height;
        }
        return 0;
    }

    @Override
    public CellRef getCellRef() {
        return cell;
    }

    public void bindViews(View convertView) {
        // Must run before setCell or refresh, since both use root and contentsWrapper directly.
        root = (ViewGroup) convertView.findViewById(R.id.root);
        contentsWrapper = (ViewGroup) convertView.findViewById(R.id.contents_wrapper);
        root.setOnLongClickListener(null);
    }

    public void setCell(CellRef cellRef, int position) {
        // A null cell is ignored. If the holder is still bound, refresh runs first so callbacks
        // and the pre-draw listener are not registered twice.
        if (cellRef != null) {
            if (bound) {
                Logger.alertErrorInfo("status dirty ! This should not occur !");
                refresh();
            }
            bound = true;
            cell = cellRef;
            this.position = position;
            bindCell();
            // The pre-draw listener is added on every bind and removed again in refresh.
            contentsWrapper.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
    }

    protected void fillTypeFlag(InfoLayout.Info info) {
        // Layout modes 1 to 3 never get a type flag.
        switch (layoutMode) {
            case 1:
            case 2:
            case 3:
                break;
            default:
                if (isVideoStyle()) {
                    // Among video styles, cells with the 0x2000 cell flag get info flag 0x400.
                    // Others get 0x40.
                    if ((cell.cellFlag & 0x2000) > 0) {
                        info.flags |= 0x400;
                    } else {
                        info.flags |= 0x40;
                    }
                }
        }
    }

    protected void fillTime(InfoLayout.Info info) {
        if (cell.showTime()) {
            info.flags |= 8;
            // behotTime is multiplied by 1000 before being passed to the relative time formatter.
            info.timeText = timeFormatter.formatTimeAgo(cell.behotTime * 1000);
        }
    }

    protected boolean isVideoStyle() {
        // Only feed styles 1 and 3 count as video style.
        switch (feedStyle) {
            case 1:
            case 3:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        bound = false;
        contentsWrapper.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        contentsWrapper.setTouchDelegate(null);
        root.setOnClickListener(null);
        // Unregisters under the same condition bindCell used to register, and with the same
        // listener instances.
        if (videoActionHelper != null) {
            CallbackCenter.removeCallback(BaseAppData.TYPE_FEED_ARTICLE_UMENG, videoListener);
        }
        CallbackCenter.removeCallback(BaseAppData.TYPE_SPIPE_ITEM_STATE_CHANGED, articleListener);
        busy = false;
        // Layout reset and cover clearing apply only to rows that resolveCellStyle styled.
        if (displayMode != -1) {
            resetInfoLayout();
            clearCover();
        }
        resetUploadState();
    }

    private void resetUploadState() {
        // Only upload cells whose upload views were looked up (styles 10 and 11 in initViews) are
        // reset, and the title color returns to material_black_87.
        if (cell.cellType == -3 && uploadLayout != null) {
            UIUtils.setViewVisibility(uploadLayout, View.GONE);
            UIUtils.setViewVisibility(uploadProgressText, View.GONE);
            UIUtils.setViewVisibility(uploadProgress, View.GONE);
            UIUtils.setViewVisibility(uploadProgressPercent, View.GONE);
            leftTitle.setTextColor(ContextCompat.getColor(context, R.color.material_black_87));
        }
    }

    protected void initViews() {
        // Runs only once per holder, using a null leftPic as the marker, so the styling below is
        // applied a single time.
        if (leftPic == null) {
            leftTitle = (TextView) root.findViewById(R.id.left_title);
            leftContentsWrapper = (ViewGroup) root.findViewById(R.id.left_contents_wrapper);
            leftPicWrapper = (ViewGroup) root.findViewById(R.id.left_pic_wrapper);
            leftPic = (AsyncImageView) root.findViewById(R.id.left_pic);
            leftVideoTime = (DrawableButton) root.findViewById(R.id.left_video_time);
            leftVideoTime.setGravity(Gravity.CENTER, false);
            // The float overload of setTextSize takes scaled pixels. setLineSpacing adds 8 pixels
            // of extra spacing with a multiplier of 1.
            leftTitle.setTextSize(15);
            leftTitle.setLineSpacing(8.0f, 1.0f);
            leftTitle.setTextColor(context.getResources().getColor(R.color.material_black_87));
            leftVideoTime.setBackgroundResource(R.color.material_black_54);
            leftDelete = (TextView) root.findViewById(R.id.left_delete);
            infoLayout = (InfoLayout) root.findViewById(R.id.left_info_layout_group);
            infoLayout.setSourceIconHeight(sourceIconHeight);
            infoLayout.setSourceIconMaxWidth(sourceIconMaxWidth);
            infoLayout.setCommonTxtPaintTypeFace(this.typeface);
            infoLayout.dislikeView.setId(R.id.right_popicon);
            leftTitleMore = (ImageView) root.findViewById(R.id.left_title_more);
            leftTitleMore.setImageResource(R.drawable.material_ic_more_vert_black_54_small);
            RippleUtils.setClickableBackground(leftTitleMore);
            // The upload views exist only for styles 10 and 11. Style 11 also fixes the contents
            // wrapper height at 70dp and shows the empty_space view.
            if (feedStyle == 10 || feedStyle == 11) {
                uploadLayout = root.findViewById(R.id.upload_layout);
                uploadProgress = (ProgressBar) root.findViewById(R.id.upload_progress);
                uploadProgressText = (TextView) root.findViewById(R.id.upload_progress_text);
                uploadProgressPercent = (TextView) root.findViewById(R.id.upload_progress_percent);
                if (feedStyle == 11) {
                    UIUtils.updateLayout(leftContentsWrapper, -2, (int) UIUtils.dip2Px(context, 70));
                    UIUtils.setViewVisibility(root.findViewById(R.id.empty_space), View.VISIBLE);
                }
            }
        }
    }

    public static void markAsRead(Context context, CellRef cell) {
        // Does nothing for a null context or cell, or when no database helper is available.
        if (context != null && cell != null) {
            ArticleDbHelper dbHelper = ArticleDbHelper.getInstance(context);
            if (dbHelper != null) {
                long currentTime = System.currentTimeMillis();
                cell.setReadTimestamp(currentTime);
                // Plain articles store the read time in showCount and are written back as read.
                // Other cell types queue a cell update instead.
                if (cell.cellType == 0) {
                    Article article = cell.article;
                    if (article != null) {
                        article.showCount = currentTime;
                        dbHelper.markArticleRead((FeedItem) article);
                    }
                } else {
                    dbHelper.queueCellUpdate(cell);
                }
            }
        }
    }

    public static CharSequence highlightKeywords(Context context, String text, int[] keywordMarks, boolean isNightMode) {
        // Uses the search_keyword_highlight color.
        return highlightKeywordsWithColor(context, text, keywordMarks, R.color.search_keyword_highlight, isNightMode);
    }

    public static CharSequence highlightKeywordsWithColor(Context context, String text, int[] keywordMarks, int colorId, boolean isNightMode) {
        // keywordMarks holds begin and end pairs, and only the first 10 pairs (20 entries) are
        // used. Pairs must be in order, not overlap, and lie inside the text. For "hello world"
        // (length 11), {0,5,6,11} highlights both words, while {0,5,3,8} overlaps and returns the
        // plain text. An empty, null or odd-length array also returns the text unchanged.
        if (!(text == null || text.length() <= 0 || keywordMarks == null || keywordMarks.length <= 0 || keywordMarks.length % 2 != 0)) {
            int len = text.length();
            int lastEnd = 0;
            int loopTo = keywordMarks.length <= 20 ? keywordMarks.length : 20;
            SpannableString spanText = new SpannableString(text);
            for (int i = 1; i < loopTo; i += 2) {
                int begin = keywordMarks[i - 1];
                int end = keywordMarks[i];
                // A single bad pair discards all spans already set and returns the plain String.
                if (begin < lastEnd || begin >= len || end <= begin || end > len) {
                    return text;
                }
                spanText.setSpan(new ForegroundColorSpan(ThemeResources.getColor(context, colorId, isNightMode)), begin, end, 33);
                lastEnd = end;
            }
            return spanText;
        }
        return text;
    }

    public static void loadImage(ImageView imageView, ImageInfo imageInfo) {
        // Applies the press alpha effect and tags the ImageInfo without fetching anything. release
        // performs the bind later.
        ViewUtils.setPressAlphaEffect(imageView);
        bindImageInfo(imageView, imageInfo);
    }

    public static void bindImageInfo(ImageView imageView, ImageInfo imageInfo) {
        // Without an image or a key, the view is made INVISIBLE rather than GONE, so it keeps its
        // space. getImageInfo then returns null for it.
        if (imageInfo == null || imageInfo.getKey() == null) {
            imageView.setTag(null);
            UIUtils.setViewVisibility(imageView, View.INVISIBLE);
            return;
        }
        UIUtils.setViewVisibility(imageView, View.VISIBLE);
        imageView.setEnabled(true);
        imageView.setTag(R.id.tag_image_info, imageInfo);
    }

    public static ImageInfo getImageInfo(ImageView imageView) {
        // Returns the pending ImageInfo only for a VISIBLE view whose tag_image_info tag holds
        // one.
        if (imageView == null || imageView.getVisibility() != View.VISIBLE) {
            return null;
        }
        Object tag = imageView.getTag(R.id.tag_image_info);
        if (tag instanceof ImageInfo) {
            return (ImageInfo) tag;
        }
        return null;
    }

    VideoCoverParams createVideoParams() {
        // Returns null until initViews has looked up leftPic.
        if (leftPic == null) {
            return null;
        }
        VideoCoverParams params = new VideoCoverParams();
        params.cellRef = cell;
        // Uses the picture's current laid-out size, which is 0 before layout. The view is held
        // through a WeakReference so the params do not keep it alive.
        params.width = leftPic.getWidth();
        params.height = leftPic.getHeight();
        params.viewRef = new WeakReference<>(leftPic);
        return params;
    }
}
