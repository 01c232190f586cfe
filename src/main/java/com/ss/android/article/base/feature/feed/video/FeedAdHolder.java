/*
 * Feed video cell for ads, built on the parent's click binding. After the parent binds clicks, it
 * reads the cell's ActionAd. Only for a valid ad with action type 2 does it bind images, titles,
 * the large image, the action button and the root click. The large image height is scaled from the
 * ad image's aspect ratio. Action clicks go to the cell listener and stamp lastAdClickTime, and
 * release resets a visible action button.
 */
package com.ss.android.article.base.feature.feed.video;

import android.content.Context;
import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.base.feature.feedlist.CellEvent;
import com.ss.android.article.base.feature.feed.cellstyle.CellStyle;
import com.ss.android.article.base.feature.model.ActionAd;
import com.ss.android.article.base.utils.ViewUtils;
import com.ss.android.common.util.NetworkMonitor;

import java.util.concurrent.atomic.AtomicBoolean;

public class FeedAdHolder extends FeedAdViewHolder {

    /**
     * Refreshed from cellRef.actionAd on each bindClicks; when cellRef is null it keeps the value
     * from the previous bind.
     */
    public ActionAd adInfo;

    public FeedAdHolder(Context context, NetworkMonitor storage,
                        CellEvent cellListener,
                        int position,
                        int docker,
                        AtomicBoolean recycled,
                        View emptyView) {
        super(context, storage, cellListener, position, docker, recycled, emptyView);
    }

    @Override
    protected void bindClicks() {
        super.bindClicks();
        if (cellRef != null) {
            adInfo = cellRef.actionAd;
            if (adInfo != null && adInfo.isValid()) {
                // Only type 2 shows the ad views; any other type keeps just the parent's binding.
                switch (adInfo.actionType) {
                    case 2:
                        showAdActions();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void showAdActions() {
        bindImageViews();
        bindTitleViews();
        bindAdViews();

        bindLargeImage(adInfo.imageInfo);
        UIUtils.setViewVisibility(coverTopShadow, View.VISIBLE);

        // The second call overwrites adInfo.titleVisibility, so in the new large-card style the bottom
        // title is always shown and the cover title always hidden.
        if (CellStyle.isNewStyle() &&  CellStyle.isLargeCardStyle()) {
            UIUtils.setViewVisibility(adBottomTitle, adInfo.titleVisibility);
            UIUtils.setViewVisibility(adBottomTitle, View.VISIBLE);
            UIUtils.setViewVisibility(coverTitle, View.GONE);
        } else {
            UIUtils.setViewVisibility(coverTitle, adInfo.titleVisibility);
        }
        bindActionButton();
        bindRootClick();
    }

    private void bindActionButton() {
        UIUtils.setViewVisibility(adButton, View.VISIBLE);
        UIUtils.setViewVisibility(adButtonLabel, View.VISIBLE);

        adButton.bindAdModel(adInfo);
        if (cellRef != null) {
            // A null or empty buttonText sets an empty label instead of leaving the previous text
            // in place.
            if (!StringUtils.isEmpty(adInfo.buttonText)) {
                pgcName.setText(adInfo.buttonText);
            } else {
                pgcName.setText("");
            }
            ViewUtils.setPressAlphaEffect(pgcName);
            // The label gets the same bodyClickListener as the cell body, so tapping it acts like
            // a body tap.
            pgcName.setOnClickListener(bodyClickListener);
        }
    }

    private void hideAdCloseArea() {
        // Runs on hide; does nothing when cellRef or adInfo is null, and only resets a visible
        // action button of a type-2 ad.
        if (cellRef != null && adInfo != null && cellRef.adId > 0 && adInfo.actionType == 2 &&
                adButton != null && adButton.getVisibility() == View.VISIBLE) {
            adButton.resetAd();
            UIUtils.setViewVisibility(adButtonLabel, View.GONE);
        }
    }

    @Override
    protected void resizeImage() {
        if (largeImage != null && adInfo != null && adInfo.imageInfo != null && adInfo.imageInfo.isValid()) {
            // Keeps the image ratio at card width, with integer division truncating. For example,
            // cardWidth 720 with a 640x360 image gives 720*360/640 = 405. The division relies on
            // imageInfo.isValid() being checked first.
            int height = cardWidth * adInfo.imageInfo.mHeight
                    / adInfo.imageInfo.mWidth;
            setViewSize(largeImage, 0, height);
        }
    }

    @Override
    public void onActionClick(View v) {
        if (cellListener != null) {
            // The explicit cast selects the ClickParams overload for the null argument.
            cellListener.onCellClick(position, v, (CellEvent.ClickParams) null);
            appSettings.lastAdClickTime = System.currentTimeMillis();
        }
    }

    @Override
    protected int getViewType() {
        // The view type follows the ad's action type, and is 0 when there is no ad.
        return adInfo != null ? adInfo.actionType : 0;
    }

    @Override
    public void release() {
        super.release();
        // Runs after the parent release, so the ad button is reset after the parent's cleanup.
        hideAdCloseArea();
    }
}
