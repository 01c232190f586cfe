/*
 * Builds the bottom bar of a feed card in one of two styles: video (watch, danmaku and comment
 * counts, publisher avatar and name) or ad (ad name, label and ad button). bindCell picks the
 * style from the cell's ad id and then fills the views. setStyle must run first, because bindInfo,
 * setAdNameTxt, setPgcImgUrl, setWatchCountText and setPgcClickListener all check the stored
 * style. BottomLayoutWidthListener keeps the publisher name clear of the watch count by reading
 * watchCountView and pgcNameView from here.
 */
package com.ss.android.article.base.feature.feed.follow;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.model.PgcUser;
import com.ss.android.article.base.ui.ChildLayoutListener;
import com.ss.android.article.base.ui.SizeMonitorTextView;
import com.ss.android.article.base.ui.ad.AdButtonLayout;
import com.ss.android.article.base.utils.ViewUtils;
import com.ss.android.article.videp.R;
import com.ss.android.common.util.ShiningViewUtils;
import com.ss.android.image.AsyncImageView;

/**
 * feed 卡片底部信息栏，分视频和广告两种样式
 */
public class FeedCellBottomLayout extends BaseFollowView {
    public AdButtonLayout adButtonLayout;
    /**
     * Package-visible, like pgcNameView, so BottomLayoutWidthListener can measure against it.
     */
    TextView watchCountView;
    SizeMonitorTextView pgcNameView;
    private TextView danmakuCountView;

    private TextView commentCountView;

    private TextView adNameView;
    private TextView adLabelView;
    /**
     * 0 means video and 1 means ad. It starts at 0, so setters called before any setStyle act as
     * video.
     */
    protected int style;
    /**
     * One listener per layout, attached again to pgcNameView on every bindCell.
     */
    private ChildLayoutListener widthListener = new BottomLayoutWidthListener(this);

    public FeedCellBottomLayout(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_cell_bottom_layout;
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);

        watchCountView = (TextView) findViewById(R.id.watchTxtView);
        danmakuCountView = (TextView) findViewById(R.id.dankamuTxtView);
        commentCountView = (TextView) findViewById(R.id.commentTxtView);
        moreButton = (ImageView) findViewById(R.id.img_more);
        avatarView = (AsyncImageView) findViewById(R.id.video_follow_pgc_avatar);
        pgcNameView = (SizeMonitorTextView) findViewById(R.id.video_follow_pgc_name);
        avatarWrapper = findViewById(R.id.video_follow_pgc_avatar_wrapper);


        adNameView = (TextView) findViewById(R.id.ad_name);
        adLabelView = (TextView) findViewById(R.id.ad_button_feed_label);
        adButtonLayout = (AdButtonLayout) findViewById(R.id.ad_button_feed);
    }

    /**
     * @param style 0 视频 1 广告
     */
    public void setStyle(int style) {
        // Any value other than 0 or 1 falls back to video, so setStyle(5) shows the video views.
        if(style < 0 || style > 1) {
            style = 0;
        }

        this.style = style;

        View[] videoViews = {watchCountView, danmakuCountView, commentCountView, avatarWrapper, pgcNameView};
        for(View v:videoViews) {
            UIUtils.setViewVisibility(v, style == 0?View.VISIBLE:View.GONE);
        }


        View[] adViews = {adNameView, adLabelView, adButtonLayout};
        for(View v:adViews) {
            UIUtils.setViewVisibility(v, style == 1?View.VISIBLE:View.GONE);
        }

    }

    /**
     *
     * @param watchCountTxt 播放量文案
     * @param danmukeCountTxt 弹幕数文案
     * @param commentCountTxt 评论数文案
     */
    public void bindInfo(String watchCountTxt, String danmukeCountTxt, String commentCountTxt, final String pgcName) {

        // Does nothing in ad style. An empty count text leaves that view's previous text in place,
        // while an empty name clears the name view.
        if(style == 0) {
            if (!StringUtils.isEmpty(watchCountTxt)) {
                // The watch and danmaku texts get the dot-symbol string appended; the comment text
                // does not.
                UIUtils.setText(watchCountView, watchCountTxt + getContext().getString(R.string.special_symbol_dot));
            }

            if (!StringUtils.isEmpty(danmukeCountTxt)) {
                UIUtils.setText(danmakuCountView, danmukeCountTxt + getContext().getString(R.string.special_symbol_dot));
            }

            if (!StringUtils.isEmpty(commentCountTxt)) {
                UIUtils.setText(commentCountView, commentCountTxt);
            }

            if (!StringUtils.isEmpty(pgcName)) {
                UIUtils.setText(pgcNameView, pgcName);
            } else {
                UIUtils.setText(pgcNameView, "");
            }
        }
    }

    @Override
    public void bindCell(final CellRef cell) {
        // Attached before the null checks, so even an empty bind leaves the width listener in
        // place.
        pgcNameView.setSizeChangedListener(widthListener);
        if (cell == null) {
            return;
        }

        final Article article = cell.article;
        if(article == null) {
            return;
        }

        // A positive ad id selects the ad style; zero or a negative id selects video.
        if(cell.adId > 0) {
            setStyle(1);

            if(adButtonLayout != null) {
                adButtonLayout.bindCellRef(cell);
            }

            // Names are tried in this order: article.source, then mediaName, then userInfo.name.
            // If all are empty, the ad name view keeps whatever it showed before.
            if (!StringUtils.isEmpty(article.source)) {
                setAdNameTxt(article.source);
            } else if (!StringUtils.isEmpty(article.mediaName)) {
                setAdNameTxt(article.mediaName);
            } else if (article.userInfo != null && !StringUtils.isEmpty(article.userInfo.name)) {
                setAdNameTxt(article.userInfo.name);
            }

        }else {
            setStyle(0);

            String watchCountTxt = ViewUtils.formatCount(article.videoWatchCount) + context.getString(R.string.video_play_prefix);
            String danmukeCountTxt = ViewUtils.formatCount(article.danmakuCount) + context.getString(R.string.danmaku_count);
            String commentCountTxt = ViewUtils.formatCount(article.commentCount) + context.getString(R.string.comment_prefix);

            if (!StringUtils.isEmpty(article.source)) {
                bindInfo(watchCountTxt, danmukeCountTxt, commentCountTxt, article.source);
            } else if (!StringUtils.isEmpty(article.mediaName)) {
                bindInfo(watchCountTxt, danmukeCountTxt, commentCountTxt, article.mediaName);
            } else if (article.userInfo != null && !StringUtils.isEmpty(article.userInfo.name)) {
                bindInfo(watchCountTxt, danmukeCountTxt, commentCountTxt, article.userInfo.name);
            } else {
                // With no name source, null makes bindInfo clear the name view.
                bindInfo(watchCountTxt, danmukeCountTxt, commentCountTxt, null);
            }

            // A null user or an empty avatar URL falls into setPgcImgUrl's else branch, which
            // clears the avatar.
            PgcUser pgcUser = article.userInfo;
            //设置用户头像
            setPgcImgUrl(pgcUser);

        }
    }

    public void setWatchCountText(String watchCountText) {
        if(style == 0 && !StringUtils.isEmpty(watchCountText)) {
            UIUtils.setText(watchCountView, watchCountText + getContext().getString(R.string.special_symbol_dot));
        }
    }

    @Override
    public void setPgcImgUrl(PgcUser pgcUser) {
        // The base-class loader runs only in video style with a non-empty URL. Otherwise the
        // avatar URL is set to null and shiningView's user type is derived from an empty string.
        if (style == 0 && pgcUser != null && !StringUtils.isEmpty(pgcUser.avatarUrl)) {
            super.setPgcImgUrl(pgcUser);
        } else {
            avatarView.setUrl(null);
            ShiningViewUtils.setUserType(shiningView, ShiningViewUtils.UserType.getInstFrom(""));
        }

    }


    public void setAdNameTxt(String adNameTxt) {
        // Ignored in video style or for an empty name, which leaves the previous text.
        if(style == 1 && !StringUtils.isEmpty(adNameTxt)) {
            adNameView.setText(adNameTxt);

        }
    }

    @Override
    public void setPgcClickListener(final View.OnClickListener clickListener) {
        super.setPgcClickListener(clickListener);

        // The name view gets the listener only outside ad style, so call this after setStyle or
        // bindCell.
        if(style != 1) {
            bindClick(pgcNameView, clickListener);
        }
    }

    public boolean isAdButtonHidden() {
        // Returns adButtonLayout.isClickAllowed() when the button exists, and true when it does
        // not.
        return adButtonLayout != null? adButtonLayout.isClickAllowed(): true;
    }

}
