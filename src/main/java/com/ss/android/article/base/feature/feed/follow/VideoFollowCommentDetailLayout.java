/*
 * Binds a follow-feed video card that shows the article title, watch count, comment count and
 * publisher name and avatar, and switches to an ad button for ad cells. Each bindCell first
 * resizes the header for the current CellStyle. It then sets visibility and bottom margins for ad
 * or video, fills the texts through bindInfo, and finally loads the avatar. Here titleView holds
 * the publisher name and cellTitleView holds the article title. CommentDetailWidthListener reads
 * titleView and watchCountView to keep the name clear of the count.
 */
package com.ss.android.article.base.feature.feed.follow;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.base.feature.feed.cellstyle.CellStyle;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.model.PgcUser;
import com.ss.android.article.base.ui.ChildLayoutListener;
import com.ss.android.article.base.ui.SizeMonitorTextView;
import com.ss.android.article.base.ui.ad.AdButtonLayout;
import com.ss.android.article.base.utils.ViewUtils;
import com.ss.android.article.videp.R;
import com.ss.android.image.AsyncImageView;

/**
 *视频关注feed 卡片，显示标题、播放数和评论数
 */
public class VideoFollowCommentDetailLayout extends BaseFollowView {
    /**
     * Holds the article title; hidden in the small-card style.
     */
    private TextView cellTitleView;
    private TextView commentCountView;
    /**
     * Package-visible so CommentDetailWidthListener can measure the name against it.
     */
    TextView watchCountView;
    private RelativeLayout bottomLayout;

    private ChildLayoutListener widthListener = new CommentDetailWidthListener(this);

    public VideoFollowCommentDetailLayout(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_follow_comment_gui_detail_open;
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);

        watchCountView = (TextView) findViewById(R.id.watchTxtView);
        commentCountView = (TextView) findViewById(R.id.commentCountTxtView);
        moreButton = (ImageView) findViewById(R.id.video_follow_pgc_more);
        avatarView = (AsyncImageView) findViewById(R.id.video_follow_pgc_avatar);
        titleView = (SizeMonitorTextView) findViewById(R.id.video_follow_pgc_name);

        cellTitleView = (TextView) findViewById(R.id.cell_title);
        // Container whose margins bindCell adjusts for each style.
        bottomLayout = (RelativeLayout) findViewById(R.id.ll_bottom_cell);
        adButtonLabel = (TextView) findViewById(R.id.ad_button_feed_label);
        adButton = (AdButtonLayout) findViewById(R.id.ad_button_feed);
    }

    @Override
    public void bindCell(final CellRef cell) {
        // Attached before the null checks, so it stays in place for every bind.
        titleView.setSizeChangedListener(widthListener);
        if (!CellStyle.isLargeCardStyle()) {
            UIUtils.setViewVisibility(cellTitleView, View.GONE);
            // 非大卡样式：隐藏标题，缩小头像和名字
            int dimens20 = (int) UIUtils.dip2Px(avatarView.getContext(), 20f);
            UIUtils.updateLayout(avatarView, dimens20, dimens20);
            UIUtils.updateLayout(avatarWrapper, dimens20, dimens20);
            int dimens12 = (int) UIUtils.dip2Px(avatarView.getContext(), 12f);
            UIUtils.updateLayout(shiningView, dimens12, dimens12);
            if (titleView != null) {
                // setTextSize with a bare float uses sp units, so the name is 13sp.
                titleView.setTextSize(13);
                titleView.setTextColor(ContextCompat.getColor(context, R.color.material_black_87));
            }
        }
        if (cell == null) {
            return;
        }

        final Article article = cell.article;
        if(article == null) {
            return;
        }

        // Built before the ad check, so ad cells also get these texts, written into views that are
        // then hidden.
        String watchCountTxt = ViewUtils.formatCount(article.videoWatchCount) + context.getString(R.string.video_play_prefix);
        String commentCountTxt = ViewUtils.formatCount(article.commentCount) + context.getString(R.string.comment_prefix);

        // Ad cells hide both counts and the avatar and show the ad button and label. Large cards
        // then get one 12dp margin on bottomLayout, while small cards get 12dp and 14dp.
        if(cell.adId > 0) {
            UIUtils.setViewVisibility(watchCountView, View.GONE);
            UIUtils.setViewVisibility(commentCountView, View.GONE);
            UIUtils.setViewVisibility(adButton, View.VISIBLE);
            UIUtils.setViewVisibility(adButtonLabel, View.VISIBLE);
            UIUtils.setViewVisibility(avatarWrapper, View.GONE);
            if (CellStyle.isLargeCardStyle()) {
                UIUtils.updateLayoutMargin(bottomLayout, -3, -3, -3, (int) UIUtils.dip2Px(context, 12));
            } else {
                UIUtils.updateLayoutMargin(bottomLayout, -3, (int) UIUtils.dip2Px(context, 12), -3, (int) UIUtils.dip2Px(context, 14));
            }

            adButton.bindCellRef(cell);
        }else {
            UIUtils.setViewVisibility(watchCountView, View.VISIBLE);
            UIUtils.setViewVisibility(commentCountView, View.VISIBLE);

            UIUtils.setViewVisibility(adButton, View.GONE);
            UIUtils.setViewVisibility(adButtonLabel, View.GONE);

            // In the video case, large cards keep whatever margins bottomLayout already has.
            if (!CellStyle.isLargeCardStyle()) {
                UIUtils.updateLayoutMargin(bottomLayout, -3, (int) UIUtils.dip2Px(context, 11), -3, (int) UIUtils.dip2Px(context, 15));
            }

            if (this.cell != null) {
                // The result depends on the base class's cell, not on the parameter. When its
                // isCurrentVideoPlaying() is true, INVISIBLE hides the avatar but keeps its space,
                // so the row does not shift.
                UIUtils.setViewVisibility(avatarWrapper, this.cell.isCurrentVideoPlaying() ? View.INVISIBLE: View.VISIBLE);
            }


        }
        // Names are tried in this order: source, then mediaName, then userInfo.name. Passing null
        // makes bindInfo clear the name.
        if (!StringUtils.isEmpty(article.source)) {
            bindInfo(watchCountTxt, article.title, commentCountTxt, article.source);
        } else if (!StringUtils.isEmpty(article.mediaName)) {
            bindInfo(watchCountTxt, article.title, commentCountTxt, article.mediaName);
        } else if (article.userInfo != null && !StringUtils.isEmpty(article.userInfo.name)) {
            bindInfo(watchCountTxt, article.title, commentCountTxt, article.userInfo.name);
        } else {
            bindInfo(watchCountTxt, article.title, commentCountTxt, null);
        }


        // Without a user or an avatar URL, setPgcImgUrl is not called and the avatar keeps what it
        // last showed.
        PgcUser pgcUser = article.userInfo;

        //设置用户头像
        if((pgcUser != null) && !StringUtils.isEmpty(pgcUser.avatarUrl)) {
            setPgcImgUrl(pgcUser);
        }
    }

    /**
     * An empty watch or comment text leaves that view unchanged, while an empty title or name
     * clears its view.
     */
    private void bindInfo(String watchCountTxt, String title, String commentCountTxt, final String pgcName) {
        if (!StringUtils.isEmpty(watchCountTxt)) {
            StringBuilder watchCountSb = new StringBuilder(watchCountTxt);
            watchCountSb.append("  ").append(getContext().getString(R.string.special_symbol_dot));

            UIUtils.setText(watchCountView, watchCountSb.toString());
        }
        if (!StringUtils.isEmpty(title)) {
            UIUtils.setText(cellTitleView, title);
        } else {
            UIUtils.setText(cellTitleView, "");
        }

        if (!StringUtils.isEmpty(commentCountTxt)) {
            UIUtils.setText(commentCountView, commentCountTxt);
        }

        if (!StringUtils.isEmpty(pgcName)) {
            UIUtils.setText(titleView, pgcName);
        } else {
            UIUtils.setText(titleView, "");
        }
    }

    @Override
    public void setPgcClickListener(final View.OnClickListener clickListener) {
        super.setPgcClickListener(clickListener);

        // The name view gets the listener here whatever the cell type.
        bindClick(titleView, clickListener);
    }
}
