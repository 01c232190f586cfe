/*
 * Maps feed cells to RecyclerView view types, spans and heights. Widths derived from the screen
 * are computed once from app resources, cached in static fields and passed to FeedCellHolder to
 * resolve a cell's span. getCellViewType uses that span for plain cells. getCellHeight chooses
 * between a video aspect ratio and FeedCellHolder's image height.
 */
package com.ss.android.article.base.feature.feedlist;

import android.content.res.Resources;
import android.view.View;

import com.ss.android.article.base.feature.detail2.VideoLayoutHelper;
import com.ss.android.article.base.feature.feed.video.FeedCellHolder;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.common.app.AppContext;
import com.ss.android.article.videp.R;

public class CellUtils {
    /**
     * Both values stay 0 until initScreenSizes first runs, and they are recomputed only while
     * maxScreenSize is not positive.
     */
    private static int contentWidth;
    private static int maxScreenSize;

    private static void initScreenSizes() {
        if (maxScreenSize <= 0) {
            Resources res = AppContext.getInstance().getResources();
            int screenWidth = res.getDisplayMetrics().widthPixels;
            int screenHeight = res.getDisplayMetrics().heightPixels;

            int totalPadding = res.getDimensionPixelOffset(R.dimen.item_ad_total_padding);
            contentWidth = screenWidth - totalPadding;
            // This is twice the screen height, or twice the width when the height reads 0. For
            // example, a 1080x1920 screen with 30 px of padding gives contentWidth 1050 and
            // maxScreenSize 3840.
            maxScreenSize = 2 * (screenHeight > 0 ? screenHeight : screenWidth);
        }
    }

    public static int getCellSpan(CellRef cellRef) {
        initScreenSizes();
        return FeedCellHolder.resolveCellStyle(cellRef, contentWidth, maxScreenSize);
    }


    /**
     * A null cell, and any cellType not listed below, maps to type 0.
     */
    public static int getCellViewType(CellRef cellRef) {
        if (null == cellRef) {
            return 0;
        }

        switch (cellRef.cellType) {
            case -3:
            case 0:
                // Sticky cells, and ads with a nonzero adType, become type 5 when adType is 3 and
                // type 0 otherwise, before the span and video checks run.
                if (cellRef.stickStyle > 0 || (cellRef.adId > 0 && cellRef.adType != 0)) {
                    if (cellRef.adType == 3) {
                        return 5;
                    } else {
                        return 0;
                    }
                } else if (getCellSpan(cellRef) == 2 && cellRef.videoStyle > 2) {
                    return 2; // video
                } else if (cellRef.adId > 0) {
                    return 9; // ad
                } else {
                    return 1;
                }
            case 10:
                return 6;
            case 25:
                return 3;
            case -4:
                return 7;
            case -1:
                return 4;
            default:
        }

        return 0;
    }

    /**
     * 视图是否被设置重用标记
     */
    public static boolean isReuseTagged(View view) {
        return view != null && view.getTag(R.id.item_reuse_tag) == Boolean.TRUE;
    }

    public static int getCellHeight(CellRef cellRef, boolean itemView, int itemWidth, int parentCardHeight) {
        if (cellRef == null || cellRef.article == null) {
            return 0;
        }
        Article article = cellRef.article;
        boolean isAd = cellRef.adId > 0;
        double proportion;

        // Ads and non-item views skip the video ratio and fall through to the image height.
        // Otherwise a width of 720 with a proportion of 1.6 gives a height of 450.
        if (isAd || !itemView) {
            proportion = -1;
        } else {
            proportion = VideoLayoutHelper.computeVideoProportion(article, true);
        }

        if (proportion > 0) {
            // video
            return (int) (itemWidth / proportion);
        } else {
            return FeedCellHolder.computeImageHeight(
                    article.largeImage, itemWidth, isAd, parentCardHeight);
        }
    }
}
