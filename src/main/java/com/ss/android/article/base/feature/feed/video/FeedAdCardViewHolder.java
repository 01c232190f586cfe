/*
 * Binds a download-ad card into a feed cell. bindClicks runs from the base bindCell and builds a
 * fresh FeedDownloadAd from the cell. Only for view type 2 does it look up the image, title and ad
 * views, load the cover, set title visibility, and wire the ad button and the root click. refresh
 * first clears the base state and then resets an active ad button. Body taps go to the cell
 * listener with no click params and stamp the last action time in app settings.
 */
package com.ss.android.article.base.feature.feed.video;

import android.content.Context;
import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.base.feature.feed.cellstyle.CellStyle;
import com.ss.android.article.base.feature.feedlist.CellEvent;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.model.FeedDownloadAd;
import com.ss.android.common.util.NetworkMonitor;

import java.util.concurrent.atomic.AtomicBoolean;

public class FeedAdCardViewHolder extends FeedAdViewHolder {


    public long lastBindTime = 0;
    /**
     * Rebuilt on each bindClicks call, so it describes the most recently bound cell. getViewType
     * and resizeImage read it.
     */
    public FeedDownloadAd adModel;

    public FeedAdCardViewHolder(Context context, NetworkMonitor helper, CellEvent cellListener,
                                int type, int coverWidth, AtomicBoolean canLoad, View view) {
        super(context, helper, cellListener, type,  coverWidth, canLoad, view);
    }

    @Override
    protected void bindClicks() {
        super.bindClicks();
        final CellRef cellRef = getCellRef();
        if (cellRef != null) {

            // A new model is built per bind, so no model state from a previously bound cell
            // carries over.
            adModel = new FeedDownloadAd(2);
            adModel.bindWeb(cellRef);

            if (adModel == null || ! adModel.isValid()) {
                return;
            }

            // Only view type 2 gets its content bound. Any other type binds nothing beyond the
            // base class's more-button listener.
            int viewType = adModel.viewType;
            switch (viewType) {
                case 2:
                    bindAdContent();
                    break;
            }
        }
    }

    private void bindAdContent() {
        bindImageViews();
        bindTitleViews();
        bindAdViews();

        // Must follow bindImageViews, which looks up largeImage; without that view, bindLargeImage
        // loads nothing.
        bindLargeImage(adModel.imageInfo);

        UIUtils.setViewVisibility(coverTopShadow,View.VISIBLE);

        // In the new large-card style, the title shows below the cover and the cover title is
        // hidden. Otherwise the cover title follows the model's title visibility.
        if (CellStyle.isNewStyle() && CellStyle.isLargeCardStyle()) {
            UIUtils.setViewVisibility(adBottomTitle,adModel.titleVisibility);
            UIUtils.setViewVisibility(adBottomTitle,View.VISIBLE);
            UIUtils.setViewVisibility(coverTitle,View.GONE);
        } else {
            UIUtils.setViewVisibility(coverTitle,adModel.titleVisibility);
        }

        bindAdButtons();
        bindRootClick();
    }

    private void bindAdButtons() {
        UIUtils.setViewVisibility(adButton, View.VISIBLE);
        UIUtils.setViewVisibility(adButtonLabel, View.VISIBLE);

        adButton.bindAdModel(adModel);

        if (cellRef != null) {
            // An empty name is set explicitly, so a reused view never keeps the previous cell's
            // name.
            if (!StringUtils.isEmpty(adModel.pgcNameText)) {
                pgcName.setText(adModel.pgcNameText);
            } else {
                pgcName.setText("");
            }
            com.ss.android.article.base.utils.ViewUtils.setPressAlphaEffect(pgcName);
            // The name reuses the body listener, so tapping it marks the cell read and opens it
            // like a body tap.
            pgcName.setOnClickListener(bodyClickListener);
        }
    }

    private void hideAdButton() {
        // Only cells with a positive adId and view type 2, and only while the button is visible,
        // are reset. The label is hidden along with the reset.
        if (cellRef.adId > 0 && adModel.viewType == 2) {
            if (adButton != null && adButton.getVisibility() == View.VISIBLE ) {
                adButton.resetAd();
                UIUtils.setViewVisibility(adButtonLabel, View.GONE);
            }
        }
    }

    @Override
    protected void resizeImage() {
        if (largeImage == null
                || adModel == null
                || adModel.imageInfo == null
                || !adModel.imageInfo.isValid()
                ) {
            return;
        }
        // Keeps the image's aspect ratio at the card width. For example, card width 720 with a
        // 640x360 image gives 720*360/640 = 405. The multiplication runs first in int arithmetic.
        int imageHeight = cardWidth * adModel.imageInfo.mHeight / adModel.imageInfo.mWidth;
        // A width of 0 leaves the view's width unchanged; only the height is applied.
        setViewSize(largeImage, 0, imageHeight);
    }

    @Override
    public void onActionClick(View view) {
        if (cellListener != null) {
            cellListener.onCellClick(position, view,(CellEvent.ClickParams)null);
            // The timestamp is stamped only when a cell listener exists.
            appSettings.lastActionTime = System.currentTimeMillis();
        }
    }

    @Override
    protected int getViewType() {
        // Before the first bind the model is null and the type reads as 0, which matches no case
        // in the base class switches.
        return adModel != null ? adModel.viewType : 0;
    }

    @Override
    public void refresh() {
        super.refresh();
        // Runs after super.refresh(), which leaves cellRef and adModel set.
        hideAdButton();
    }

    public boolean isAdButtonActive(){
        if(adButton!=null){
            // The button decides whether an outside click may go through.
            return adButton.isClickAllowed();
        }
        //没有广告按钮,不阻断外部点击
        return true;
    }
}
