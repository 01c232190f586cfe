/*
 * Binds a follow-feed video card with the article title, publisher avatar and name, and like,
 * comment and share buttons, or an ad button for ad cells. bindCell reads the CellRef's article
 * and sets, in order: title placement, avatar visibility, views and margins by cell type and
 * CellStyle, the publisher name, and finally the like and comment counts. PgcWidthListener is
 * attached to the name view first. Click handling is wired separately by bindClickListeners,
 * setCommentAndShareBtnClickListener and setPgcClickListener, and each bind ends by setting a new
 * LikeButtonClickListener on the like area.
 */
package com.ss.android.article.base.feature.feed.follow;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.base.feature.feed.cellstyle.CellStyle;
import com.ss.android.article.base.feature.feed.hotcomment.CommentIndicatorView;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.model.PgcUser;
import com.ss.android.article.base.ui.ChildLayoutListener;
import com.ss.android.article.base.ui.SizeMonitorTextView;
import com.ss.android.article.base.ui.ad.AdButtonLayout;
import com.ss.android.article.base.ui.like.LikeButton;
import com.ss.android.article.base.utils.ViewUtils;
import com.ss.android.article.videp.R;
import com.ss.android.image.AsyncImageView;
import com.ss.android.theme.ThemeResources;

/**
 *视频关注feed 卡片，带点赞、评论和分享按钮
 */
public class VideoFollowCommentLayout extends BaseFollowView {

    private TextView guiTitleView;
    private CommentIndicatorView commentButtonContainer;
    private ImageView shareButton;
    private RelativeLayout guiLayout;

    /**
     * The like area; package-visible and given a LikeButtonClickListener built from this layout.
     */
    View newLikeLayout;

    private ChildLayoutListener widthListener = new PgcWidthListener(this);

    public VideoFollowCommentLayout(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_follow_comment_gui;
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);

        likeButton = (LikeButton) findViewById(R.id.video_follow_pgc_love_btn);
        loveCountView = (TextView) findViewById(R.id.video_follow_pgc_love_count);
        commentButtonContainer = (CommentIndicatorView) findViewById(R.id.video_follow_pgc_comment_btn_container);
        newLikeLayout = findViewById(R.id.new_view_like_layout);
        // Indicator state 0 is set once here at creation, and bindCell does not change it.
        commentButtonContainer.setIndicatorState(0);
        shareButton = (ImageView) findViewById(R.id.video_follow_pgc_share_btn);
        shareButton.setImageResource(R.drawable.material_ic_share);
        moreButton = (ImageView) findViewById(R.id.video_follow_pgc_more);
        avatarView = (AsyncImageView) findViewById(R.id.video_follow_pgc_avatar);
        guiTitleView = (TextView) findViewById(R.id.gui_title);
        guiLayout = (RelativeLayout) findViewById(R.id.ll_gui);
        adButton = (AdButtonLayout) findViewById(R.id.ad_button_feed);
        adButtonLabel = (TextView) findViewById(R.id.ad_button_feed_label);

        titleView = (SizeMonitorTextView) findViewById(R.id.video_follow_pgc_name);
        int paddingDP = (int)UIUtils.dip2Px(context, 1);
        UIUtils.updateLayoutMargin(titleView, -3, paddingDP , -3, -3);

        shareButton.setImageResource(R.drawable.material_ic_share);
        moreButton.setImageResource(ThemeResources.resolveResource(R.drawable.material_ic_more_vert_black_54));
    }

    /**
     * The name is always clickable. The avatar is bound only when hideAvatarIcon is false; passing
     * true leaves any earlier avatar listener as it was.
     */
    public void bindClickListeners(boolean hideAvatarIcon, final View.OnClickListener clickListener){
        bindClick(titleView, clickListener);

        if(!hideAvatarIcon) {
            bindClick(avatarView, clickListener);
        }
    }

    /**
     * The comment and share buttons share one listener, which has to tell them apart by the
     * clicked view it receives.
     */
    public void setCommentAndShareBtnClickListener(final View.OnClickListener clickListener){
        bindClick(commentButtonContainer, clickListener);
        bindClick(shareButton, clickListener);
    }

    @Override
    public void bindCell(final CellRef cell) {
        // Attached before the null checks, so it stays in place on every bind.
        titleView.setSizeChangedListener(widthListener);
        if(cell == null) {
            return;
        }

        final Article article = cell.article;
        if(article == null) {
            return;
        }

        PgcUser pgcUser = article.userInfo;

        //设置标题
        if(guiTitleView.getVisibility() == View.VISIBLE) {
            // Runs only if the title was visible from the previous bind or the inflated state,
            // because this cell's title visibility is set further down. The BELOW rule then places
            // the button row under the title.
            UIUtils.updateText(guiTitleView, article.title);

            RelativeLayout.LayoutParams guiLayoutLayoutParams = (RelativeLayout.LayoutParams)guiLayout.getLayoutParams();
            guiLayoutLayoutParams.addRule(RelativeLayout.BELOW, R.id.gui_title);

            guiLayout.setLayoutParams(guiLayoutLayoutParams);
        }

        //设置用户头像
        if((pgcUser != null) && !StringUtils.isEmpty(pgcUser.avatarUrl)) {
            // The avatar is shown when there is a URL, hidden when there is no URL but a source,
            // and otherwise shown without a new image. Ad cells hide it again below.
            setPgcImgUrl(pgcUser);
            UIUtils.setViewVisibility(avatarWrapper, View.VISIBLE);
        }else if (!TextUtils.isEmpty(article.source)){ // 没有 pgcuser 头像但有 source 时隐藏头像
            UIUtils.setViewVisibility(avatarWrapper, View.GONE);
        } else {
            UIUtils.setViewVisibility(avatarWrapper, View.VISIBLE);
        }
        ViewUtils.setPressAlphaEffect(avatarView);

        // For a positive ad id, the like, comment and share controls are hidden and the ad button
        // and label are shown. Large cards show the title; small cards hide it and set the name
        // color to material_black_87.
        if(cell.adId > 0) {
            UIUtils.setViewVisibility(commentButtonContainer, View.GONE);
            UIUtils.setViewVisibility(newLikeLayout, View.GONE);
            UIUtils.setViewVisibility(shareButton, View.GONE);
            UIUtils.setViewVisibility(likeButton, View.GONE);
            UIUtils.setViewVisibility(loveCountView, View.GONE);

            UIUtils.setViewVisibility(adButton, View.VISIBLE);

            UIUtils.setViewVisibility(adButtonLabel, View.VISIBLE);
            UIUtils.setViewVisibility(avatarWrapper, View.GONE);
            adButton.bindCellRef(cell);

            // Button-row margins in dp: 6 and 14 for large cards, 10 and 13 for small ones. Video
            // cells below use 4 and 8, or 6 and 6.
            if(CellStyle.isLargeCardStyle()) {
                UIUtils.updateLayoutMargin(guiLayout, -3, (int)UIUtils.dip2Px(context, 6), -3, (int)UIUtils.dip2Px(context, 14));
                guiTitleView.setVisibility(View.VISIBLE);
            }else {
                UIUtils.updateLayoutMargin(guiLayout, -3, (int) UIUtils.dip2Px(context, 10), -3, (int) UIUtils.dip2Px(context, 13));
                titleView.setTextColor(ContextCompat.getColor(context, R.color.material_black_87));
                guiTitleView.setVisibility(View.GONE);
            }
        }else {
            UIUtils.setViewVisibility(commentButtonContainer, View.VISIBLE);
            UIUtils.setViewVisibility(newLikeLayout, View.VISIBLE);
            UIUtils.setViewVisibility(shareButton, View.VISIBLE);
            UIUtils.setViewVisibility(likeButton, View.VISIBLE);
            UIUtils.setViewVisibility(loveCountView, View.VISIBLE);
            UIUtils.setViewVisibility(adButton, View.GONE);
            UIUtils.setViewVisibility(adButtonLabel, View.GONE);
            if (CellStyle.isLargeCardStyle()) {
                UIUtils.updateLayoutMargin(guiLayout, -3, (int) UIUtils.dip2Px(context, 4), -3, (int) UIUtils.dip2Px(context, 8));
                guiTitleView.setVisibility(View.VISIBLE);
            } else {
                UIUtils.updateLayoutMargin(guiLayout, -3, (int) UIUtils.dip2Px(context, 6), -3, (int) UIUtils.dip2Px(context, 6));
                titleView.setTextColor(ContextCompat.getColor(context, R.color.material_black_87));
                guiTitleView.setVisibility(View.GONE);
            }

            // Adjusted only when the avatar was not set GONE above and the base class holds a
            // cell. When that cell's isCurrentVideoPlaying() is true, the avatar is INVISIBLE so
            // its space is kept.
            if (this.cell != null && avatarWrapper.getVisibility() != View.GONE) {
                UIUtils.setViewVisibility(avatarWrapper, this.cell.isCurrentVideoPlaying() ? View.INVISIBLE: View.VISIBLE);
            }

        }

        //设置用户的name
        if (!StringUtils.isEmpty(article.source)) {
            // Names are tried in this order: source, then mediaName, then userInfo.name; otherwise
            // the text is empty.
            titleView.setText(article.source);
        } else if (!StringUtils.isEmpty(article.mediaName)) {
            titleView.setText(article.mediaName);
        } else if (article.userInfo != null && !StringUtils.isEmpty(article.userInfo.name)) {
            titleView.setText(article.userInfo.name);
        } else {
            titleView.setText("");
        }
        ViewUtils.setPressAlphaEffect(titleView);

        // 设置点赞数量、评论数量
        if (article.videoUserLike) {
            likeButton.setLiked(true);
        }else {
            likeButton.setLiked(false);
        }
        // Counts above 9999 are shown in units of 10000 with the wan string, truncated by integer
        // division. For example, 12345 gives 1 plus wan, and 9999 stays "9999".
        boolean isWanLikeCount = article.videoLikeCount > 9999;
        loveCountView.setText(isWanLikeCount ? String.valueOf(
                article.videoLikeCount / 10000) + context.getString(R.string.wan) : String
                .valueOf(article.videoLikeCount));

        // The same rule applies to comments, so 25000 becomes 2 plus wan.
        boolean isWanCommentCount = article.commentCount > 9999;
        commentButtonContainer.setIndicatorText((isWanCommentCount ? String.valueOf(
                article.commentCount / 10000) + context.getString(R.string.wan) : String
                .valueOf(article.commentCount)));
        // A new listener object is created on every bind.
        newLikeLayout.setOnClickListener(new LikeButtonClickListener(this));

    }

    @Override
    public void setPgcClickListener(final View.OnClickListener clickListener) {
        super.setPgcClickListener(clickListener);

        // The name is always clickable here, whether the cell is an ad or a video.
        bindClick(titleView, clickListener);
    }

}
