/*
 * Base view holder for ad cells in the video feed. bindCell stores the cell and position and calls
 * bindClicks. Subclasses extend bindClicks to look up views under the root, style them for the
 * current CellStyle and load the cover through bindLargeImage. refresh undoes a bind by clearing
 * the bound flag and the cover's image-info tag, and cellBound keeps each bind paired with a
 * refresh. The body, more-button and share-callback listeners are built once per holder and read
 * position and cellRef at click time, so they stay correct across rebinds.
 */
package com.ss.android.article.base.feature.feed.video;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.account.AccountManager;
import com.ss.android.article.base.feature.action.VideoActionHelper;
import com.ss.android.article.base.feature.app.cache.ArticleDbHelper;
import com.ss.android.article.base.feature.feed.cellstyle.CellStyle;
import com.ss.android.article.base.feature.feed.presenter.CellRefHolder;
import com.ss.android.article.base.feature.feedlist.CellViewHolder;
import com.ss.android.article.base.feature.feedlist.CellEvent;
import com.ss.android.article.base.feature.feedlist.ListStateListener;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.ui.DuplicatePressedRelativeLayout;
import com.ss.android.article.base.ui.ad.AdButtonLayout;
import com.ss.android.article.base.utils.ArticleImageUtils;
import com.ss.android.article.videp.R;
import com.ss.android.common.util.NetworkMonitor;
import com.ss.android.image.AsyncImageView;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.model.FeedItem;
import com.ss.android.theme.ThemeResources;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class FeedAdViewHolder extends CellViewHolder implements ListStateListener, CellRefHolder {


    /**
     * Set by bindRootView. The title, ad and image lookups all search under it, so bindRootView
     * must run before bindTitleViews, bindAdViews or bindImageViews.
     */
    public DuplicatePressedRelativeLayout rootLayout;

    public AsyncImageView largeImage;

    public TextView coverTitle;

    public View coverTopShadow;

    public TextView pgcName;
    public ImageView pgcMore;


    /**
     * 原生广告小尾巴
     */
    public ViewGroup adBottomLayout;
    protected TextView adBottomTitle;

    public AdButtonLayout adButton;
    public TextView adButtonLabel;

    /**
     * The currently bound cell, set by bindCell and read by the listeners when a click happens.
     */
    public CellRef cellRef;
    /**
     * Stays -1 until the first bindCell.
     */
    public int position = -1;

    protected final CellEvent cellListener;

    protected Context context;
    protected int viewType;

    protected AccountManager userAccount;
    protected AppData appSettings;
    protected final Resources resources;
    protected final int imageHeight;
    protected final int imageMaxWidth;
    /**
     * Cover width in pixels, taken from the constructor's coverWidth; subclasses scale the image
     * height from it.
     */
    protected int cardWidth;
    /**
     * Read once at construction. It sizes the plain-style cover and the default-style more-button
     * margin.
     */
    private int screenWidth;

    AtomicBoolean canLoad;
    /**
     * Cleared whenever a large image is bound. Otherwise it changes only through setActive, and
     * isEmpty reports it.
     */
    boolean pendingImageLoad;
    public boolean isBound = false;

    /**
     * True between bindCell and refresh. A second bindCell before refresh logs an error and forces
     * a refresh.
     */
    protected boolean cellBound;

    /**
     * The listeners hold this holder rather than a cell, so one instance serves every rebind.
     */
    final View.OnClickListener bodyClickListener = new BodyClickListener(this);
    private final View.OnClickListener moreClickListener =
            new MoreButtonClickListener(this);
    /**
     * Handed to the action dialog opened by the more button; only its dislike reaches the cell
     * listener.
     */
    VideoActionHelper.ShareCallback actionCallback = new ActionCallbackAdapter(this);

    public FeedAdViewHolder(Context context, NetworkMonitor helper,
                            CellEvent cellListener, int type, int coverWidth,
                            AtomicBoolean canLoad, View view) {
        super(view);
        this.context = context;
        this.cellListener = cellListener;
        this.viewType = type;
        this.userAccount = AccountManager.getInstance();
        this.appSettings = AppData.getInstance();
        resources = context.getResources();
        imageHeight = context.getResources().getDimensionPixelSize(R.dimen.source_icon_height);
        imageMaxWidth = context.getResources().getDimensionPixelSize(R.dimen.source_icon_max_width);
        screenWidth = UIUtils.getScreenWidth(context);
        cardWidth = coverWidth;
        this.canLoad = canLoad;
    }

    /**
     * Called by BodyClickListener after the cell has been marked read.
     */
    protected abstract void onActionClick(View view);

    /**
     * Called from bindLargeImage before the image loads, except in plain style.
     */
    protected abstract void resizeImage();

    /**
     * Chooses the branch in bindLargeImage, clearImageTag and release; only type 2 has handling
     * here.
     */
    protected abstract int getViewType();

    protected void bindClicks() {
        // Subclasses call this through super so the more button stays wired. A null pgcMore is
        // skipped by setClickListener.
        setClickListener(pgcMore, moreClickListener);
    }
    //*************大图处理***************//
    protected void bindLargeImage(ImageInfo imageInfo) {
        // A null image leaves the view untouched. Otherwise the image is resized, except in plain
        // style where bindImageViews already set the height, then loaded, and the pending flag is
        // cleared.
        if (imageInfo == null) {
            return;
        }
        int viewType = getViewType();
        switch (viewType) {
            case 2:
                if (largeImage != null) {
                    if (!CellStyle.isPlainStyle()) {
                        resizeImage();
                    }
                    pendingImageLoad = false;
                    loadLargeImage(imageInfo);
                }
                break;
        }
    }

    protected void loadLargeImage(ImageInfo imageInfo) {
        // An invalid image or a missing view skips loading entirely.
        if (imageInfo == null || !imageInfo.isValid() || largeImage == null) {
            return;
        }
        ArticleImageUtils.bindImage(largeImage, imageInfo);
        // The tag is cleared after binding, so a later release finds no image info unless the tag
        // is set again after this call.
        largeImage.setTag(R.id.tag_image_info, null);
    }

    protected void bindRootClick() {
        // Attached only when the bound content asks for it; a null view is skipped.
        setClickListener(rootLayout, bodyClickListener);
    }

    @Override
    public boolean isEmpty() {
        // Reports the pending flag rather than whether content exists: it is true after
        // setActive(true) until the next large-image bind.
        return pendingImageLoad;
    }

    @Override
    public void setActive(boolean active) {
        pendingImageLoad = active;
    }

    protected void clearImageTag() {
        // Only view type 2 has a cover tag to clear.
        switch (getViewType()) {
            case 2:
                if (largeImage!= null) {
                    largeImage.setTag(R.id.tag_image_info, null);
                }
                break;
        }
    }

    @Override
    public void refresh() {
        // The bound flag is cleared after super.refresh, so the next bindCell takes the normal
        // path.
        super.refresh();
        cellBound = false;
        setClickListener(rootLayout, null);

        // Uses getViewType, so the subclass must still hold the previous model at this point.
        clearImageTag();
    }

    @Override
    public void release() {
        // Reloads the cover from the image info in its tag. An invisible or untagged view yields
        // null, and then nothing loads.
        switch (getViewType()) {
            case 2:
                ImageInfo tagInfo = getTagImageInfo(largeImage);
                loadLargeImage(tagInfo);
                break;
        }
    }

    public void bindRootView(View cellView) {
        // The cast requires R.id.root to be a DuplicatePressedRelativeLayout, or it throws
        // ClassCastException. Long-press handling is removed.
        rootLayout = (DuplicatePressedRelativeLayout) cellView.findViewById(R.id.root);
        rootLayout.setOnLongClickListener(null);
    }
    public void bindCell(CellRef cellRef, int position) {
        // A null cell leaves the previous binding as it was.
        if (cellRef == null) {
            return;
        }
        // Binding twice without a refresh is logged and then recovered by refreshing first, which
        // clears the bound flag and the cover tag before the new cell.
        if (cellBound) {
            Logger.alertErrorInfo("status dirty ! This should not occur !");
            refresh();
        }
        cellBound = true;

        // Set before bindClicks, because subclasses read the cell through getCellRef there.
        this.cellRef = cellRef;
        this.position = position;

        bindClicks();
    }

    protected void bindTitleViews() {
        // Looked up again on every bind; plain style shrinks the cover title to 15sp.
        coverTopShadow = rootLayout.findViewById(R.id.cover_top_shaow);
        coverTitle = (TextView) rootLayout.findViewById(R.id.cover_title);
        adBottomTitle = (TextView) rootLayout.findViewById(R.id.ad_bottom_title);

        if (CellStyle.isPlainStyle()) {
            coverTitle.setTextSize(15);
        }
    }

    protected void bindAdViews() {
        // All lookups search under rootLayout. The layout adjustments below branch on CellStyle:
        // plain, new (compact or not, large card or not), or default.
        adBottomLayout = (ViewGroup) rootLayout.findViewById(R.id.feed_ad_bottom_layout);
        pgcName = (TextView) rootLayout.findViewById(R.id.video_follow_pgc_name);
        pgcMore = (ImageView) rootLayout.findViewById(R.id.video_follow_pgc_more);
        adButton = (AdButtonLayout) rootLayout.findViewById(R.id.ad_button_feed);
        adButtonLabel = (TextView) rootLayout.findViewById(R.id.ad_button_feed_label);

        // The themed icon is set first; plain and default styles replace it below.
        pgcMore.setImageResource(ThemeResources.resolveResource(R.drawable.material_ic_more_vert_black_54));

        if (CellStyle.isPlainStyle()) {
            // Plain style uses 12dp root margins on the left, top and right, with a bottom margin
            // of 0.
            UIUtils.updateLayoutMargin(rootLayout, (int) UIUtils.dip2Px(context, 12),
                    (int) UIUtils.dip2Px(context, 12),
                    (int) UIUtils.dip2Px(context, 12),
                    0);

            int paddingFour = (int) UIUtils.dip2Px(context, 4);

            UIUtils.updateLayout(adBottomLayout, -3, (int) UIUtils.dip2Px(context, 24));
            UIUtils.updateLayoutMargin(adBottomLayout, 0, (int) UIUtils.dip2Px(context, 4), 0, 0);

            UIUtils.updateLayoutMargin(pgcName,0,-3, -3,-3);
            pgcName.setTextSize(11);

            pgcMore.setImageResource(R.drawable.material_feed_cell_more_black38);
            pgcMore.setPadding(paddingFour, paddingFour, 0, paddingFour);

            UIUtils.updateLayoutMargin(adButton, -3, -3,
                    (int) UIUtils.dip2Px(context, 12), 0);

            int paddingEight = (int) UIUtils.dip2Px(context, 8);
            UIUtils.updateLayoutMargin(coverTitle, paddingEight, -3, paddingEight, -3);
        } else if(CellStyle.isNewStyle()) {
            // New style gives the more icon 2dp vertical padding and a 20dp height, and the ad
            // button the same height.
            com.ss.android.common.util.ViewUtils.setPaddingIfChanged(pgcMore, -3, (int) UIUtils.dip2Px(context, 2),
                    -3, (int) UIUtils.dip2Px(context, 2));
            UIUtils.updateLayout(pgcMore, -3, (int) UIUtils.dip2Px(context, 20));
            UIUtils.updateLayout(adButton, -3, (int) UIUtils.dip2Px(context, 20));

            if (CellStyle.isCompactStyle()) {
                // Compact style shrinks the label and name to 10sp. Small cards then raise the
                // name back to 13sp in a darker color.
                adButtonLabel.setTextSize(10);
                pgcName.setTextSize(10);
                com.ss.android.article.base.utils.ViewUtils.setPaddingDp(pgcName, 0, 0, 0, 0);

                //小卡片样式下，pgc名的大小为13sp
                if (pgcName != null && !CellStyle.isLargeCardStyle()) {
                    pgcName.setTextSize(13);
                    pgcName.setTextColor(ContextCompat.getColor(context,R.color.material_black_87));
                }
                UIUtils.updateLayoutMargin(pgcName,0,-3, -3,-3);
                UIUtils.updateLayoutMargin(pgcMore,-3, -3, 0, -3);

                if (CellStyle.isLargeCardStyle()) {
                    // Large cards get 12dp side and bottom margins and an 8dp top margin. The
                    // bottom title and bar have zero side margins.
                    UIUtils.updateLayoutMargin(rootLayout, (int) UIUtils.dip2Px(context, 12),
                            (int) UIUtils.dip2Px(context, 8),
                            (int) UIUtils.dip2Px(context, 12),
                            (int) UIUtils.dip2Px(context, 12));

                    UIUtils.updateLayoutMargin(adBottomTitle,0, -3, 0, -3);
                    UIUtils.updateLayoutMargin(adBottomLayout,0, -3, 0, -3);

                } else {
                    // Small cards get a 12dp gap above the bottom bar and 12dp root margins on all
                    // sides.
                    UIUtils.updateLayoutMargin(adBottomLayout,0, (int)UIUtils.dip2Px(context, 12),
                            0, -3);
                    UIUtils.updateLayoutMargin(rootLayout, (int) UIUtils.dip2Px(context, 12),
                            (int) UIUtils.dip2Px(context, 12),
                            (int) UIUtils.dip2Px(context, 12),
                            (int) UIUtils.dip2Px(context, 12));
                }

                UIUtils.updateLayout(adBottomLayout, -3, (int) UIUtils.dip2Px(context, 24));

                // The cast requires pgcMore to sit in a RelativeLayout; the icon height is then
                // fixed at 12dp.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pgcMore.getLayoutParams();
                params.height = (int) UIUtils.dip2Px(pgcMore.getContext(), 12);
                pgcMore.setLayoutParams(params);

                com.ss.android.article.base.utils.ViewUtils.setPaddingDp(pgcMore, 5, 0, -8, 0);

            } else if (!CellStyle.isLargeCardStyle()) {
                // New-style cards that are neither compact nor large get a 44dp bottom bar.
                UIUtils.updateLayout(adBottomLayout, -3, (int) UIUtils.dip2Px(context, 44));
            }
        } else {
            // Default style adds extra bottom-bar and title margins only when the cell-height test
            // setting is on.
            if (appSettings.isVideoFeedCellHeightTest()) {
                UIUtils.updateLayoutMargin(adBottomLayout, -3, -3, -3, (int) UIUtils.dip2Px(context, 6));
                UIUtils.updateLayoutMargin(coverTitle,-3, (int) UIUtils.dip2Px(context, 8), -3, -3);
            }

            // Aligns the icon at 5% of the screen width, minus the icon's own left padding,
            // floored at 0. For example, a 1080px screen gives 54, and a 24px padding leaves a
            // 30px left margin; padding above 54 gives 0.
            int margin = (int) (screenWidth * 0.05);
            int leftMargin = Math.max(margin - pgcMore.getPaddingLeft(), 0);
            UIUtils.updateLayoutMargin(pgcMore, leftMargin, -3, -3, -3);
            pgcMore.setImageResource(ThemeResources.resolveResource(R.drawable.material_ic_more_vert_black_54));
        }
    }

    protected void bindImageViews() {
        largeImage = (AsyncImageView)rootLayout.findViewById(R.id.large_image);

        if (CellStyle.isPlainStyle()) {
            // Plain style spans the screen width minus 24dp and derives the height from
            // CellStyle's cover ratio. At 3x density a 1080px screen gives 1008 wide, and a ratio
            // of 2 gives 504 tall. This local shadows the imageHeight field, which keeps its
            // source-icon value.
            int imageWidth = (int) (screenWidth - UIUtils.dip2Px(context, 24));
            int imageHeight = (int) (imageWidth/CellStyle.getCoverRatio());
            UIUtils.updateLayout(largeImage, -3, imageHeight);
        }
    }

    /**
     * Stamps the read time on the cell, then persists it. Cells of type 0 copy the same time into
     * the article's showCount and mark the article read. Every other type saves the whole cell. A
     * null context, cell or database helper makes this a no-op. A type-0 cell without an article
     * gets only the in-memory timestamp.
     */
    public static void markCellRead(Context context, CellRef cell) {
        if (context == null || cell == null) {
            return;
        }
        ArticleDbHelper dbHelper = ArticleDbHelper.getInstance(context);
        if (dbHelper == null) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        cell.setReadTimestamp(currentTimeMillis);
        if (cell.cellType == 0) {
            if (cell.article != null) {
                cell.article.showCount = currentTimeMillis;
                dbHelper.markArticleRead((FeedItem) cell.article);
            }
        } else {
            dbHelper.saveCell(cell);
        }
    }

    /**
     * A non-positive size leaves that dimension unchanged, and a view without layout params is
     * skipped.
     */
    protected static void setViewSize(View view, int desiredWidth, int desiredHeight) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            if (desiredWidth > 0)
                layoutParams.width = desiredWidth;
            if (desiredHeight > 0)
                layoutParams.height = desiredHeight;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Returns the tagged ImageInfo only for a visible view. Null or hidden views, and tags of any
     * other type, give null.
     */
    public static ImageInfo getTagImageInfo(ImageView view) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            Object infoObj = view.getTag(R.id.tag_image_info);
            if (infoObj instanceof ImageInfo) {
                return (ImageInfo) infoObj;
            }
        }
        return null;
    }

    public void setClickListener(View view, View.OnClickListener listener) {
        // A null view or a null listener is skipped, so a listener already set is never cleared
        // here.
        if (view != null && listener != null) {
            view.setOnClickListener(listener);
        }
    }

    @Override
    public CellRef getCellRef() {
        return cellRef;
    }
}
