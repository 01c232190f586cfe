/*
 * Concrete author strip showing an avatar image or initial, the author name, a like button with
 * count, a comment indicator and share and more buttons. For ad cells, an ad button takes the
 * place of the comment, like and share controls. initViews, run from the base constructor, looks
 * up the views and fixes sizes, colors, elevation and margins once. bindCell refills them from a
 * CellRef's article each time the row is reused. FollowWidthListener keeps the name clear of the
 * like area, and FollowLikeButtonClickListener routes like-area clicks to the like button.
 */
package com.ss.android.article.base.feature.feed.follow;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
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

public class VideoFollowCommentView extends BaseFollowView {

    /**
     * Package-private so FollowWidthListener can read its position.
     */
    View likeLayout;
    private CommentIndicatorView commentIndicator;
    private ImageView shareButton;

    /**
     * This initializer runs after the base constructor has already called initViews, so the
     * listener is only used from bindCell.
     */
    private ChildLayoutListener sizeListener = new FollowWidthListener(this);

    public VideoFollowCommentView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_follow_comment;
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);

        titleView = (SizeMonitorTextView)findViewById(R.id.video_follow_pgc_name);
        avatarView = (AsyncImageView)findViewById(R.id.video_follow_pgc_avatar);
        avatarText = (TextView)findViewById(R.id.video_follow_pgc_avatar_tv);
        likeLayout = findViewById(R.id.new_view_like_layout);
        likeButton = (LikeButton)findViewById(R.id.video_follow_pgc_love_btn);
        loveCountView = (TextView)findViewById(R.id.video_follow_pgc_love_count);
        commentIndicator = (CommentIndicatorView)findViewById(R.id.video_follow_pgc_comment_btn_container);
        commentIndicator.setIndicatorState(0);
        this.shareButton = (ImageView)findViewById(R.id.video_follow_pgc_share_btn);
        moreButton = (ImageView)findViewById(R.id.video_follow_pgc_more);
        adButton = (AdButtonLayout)findViewById(R.id.ad_button_feed);
        adButtonLabel = (TextView)findViewById(R.id.ad_button_feed_label);

        loveCountView.setTextSize(13f);
        loveCountView.setTextColor(ContextCompat.getColorStateList(context, R.color.material_black_54));
        UIUtils.updateLayoutMargin(titleView, -3, (int)UIUtils.dip2Px(context, 1f), -3, -3);
        this.shareButton.setImageResource(R.drawable.material_ic_share);
        moreButton.setImageResource(ThemeResources.resolveResource(R.drawable.material_ic_more_vert_black_54));
        final int avatarSize = (int)UIUtils.dip2Px(context, 40f);
        final int avatarElevation = (int)UIUtils.dip2Px(context, 4f);
        ViewCompat.setElevation(avatarWrapper, avatarElevation);
        // Gives the wrapper a 4 dp shadow shaped as a 40 dp circle.
        BaseFollowView.setCircleOutline(avatarWrapper, avatarSize);

        // The gap is 5% of screen width, e.g. 54 px on 1080. Each view's own padding is subtracted
        // so the visible gap equals pad, clamped at 0. On the share button's right side, the more
        // button's left padding is subtracted too, because both paddings lie in that gap.
        int pad = (int)(0.05 * screenWidth);
        UIUtils.updateLayoutMargin(commentIndicator, Math.max(pad - commentIndicator.getPaddingLeft(), 0), -3, -3, -3);
        UIUtils.updateLayoutMargin(shareButton, Math.max(pad - shareButton.getPaddingLeft(), 0), -3, Math.max(pad - shareButton.getPaddingRight() - moreButton.getPaddingLeft(), 0), -3);
    }

    /**
     * The title always gets the listener; the avatar and initial get it only when no follow button
     * is shown.
     */
    public void setFollowClickListeners(boolean followBtnVisible, OnClickListener listener) {
        bindClick(titleView, listener);
        if (!followBtnVisible) {
            bindClick(avatarView, listener);
            bindClick(avatarText, listener);
        }
    }

    public void setCommentAndShareBtnClickListener(OnClickListener listener) {
        bindClick(commentIndicator, listener);
        bindClick(shareButton, listener);
    }

    @Override
    public void bindCell(CellRef cellRef) {
        // Set before the null check so the width cap applies even when the cell has no article.
        titleView.setSizeChangedListener(sizeListener);
        if (cellRef == null || cellRef.article == null) {
            return;
        }
        Article article = cellRef.article;
        PgcUser pgcUser = article.userInfo;
        // Avatar priority: the image when the user has an avatar URL, else the first character of
        // source as text, else the wrapper alone is shown.
        if (pgcUser != null && !StringUtils.isEmpty(pgcUser.avatarUrl)) {
            setPgcImgUrl(pgcUser);
            UIUtils.setViewVisibility(avatarWrapper, View.VISIBLE);
            UIUtils.setViewVisibility(avatarText, View.GONE);
        } else {
            if (!TextUtils.isEmpty(article.source)) {
                UIUtils.setViewVisibility(avatarWrapper, View.GONE);
                UIUtils.setViewVisibility(avatarText, View.VISIBLE);
                final int maxWords = 1;
                // source is non-empty here, so taking one character cannot go out of range.
                avatarText.setText(article.source.substring(0, maxWords));
            } else {
                UIUtils.setViewVisibility(avatarWrapper, View.VISIBLE);
            }
        }

        // Avatars become INVISIBLE rather than GONE so they keep their space beside the ad button.
        if (cellRef.adId > 0) {
            UIUtils.setViewVisibility(commentIndicator, View.GONE);
            UIUtils.setViewVisibility(likeLayout, View.GONE);
            UIUtils.setViewVisibility(shareButton, View.GONE);
            UIUtils.setViewVisibility(adButton, View.VISIBLE);
            UIUtils.setViewVisibility(adButtonLabel, View.VISIBLE);
            UIUtils.setViewVisibility(avatarWrapper, View.INVISIBLE);
            UIUtils.setViewVisibility(avatarText, View.INVISIBLE);
            adButton.bindCellRef(cellRef);
        } else {
            UIUtils.setViewVisibility(commentIndicator, View.VISIBLE);
            UIUtils.setViewVisibility(likeLayout, View.VISIBLE);
            UIUtils.setViewVisibility(shareButton, View.VISIBLE);
            UIUtils.setViewVisibility(adButton, View.GONE);
            UIUtils.setViewVisibility(adButtonLabel, View.GONE);
            // The avatar keeps its space but is hidden while the holder's video plays; this is
            // skipped when no holder is set or the avatar was made GONE above.
            if (cell != null && avatarWrapper.getVisibility() != View.GONE) {
                UIUtils.setViewVisibility(avatarWrapper, cell.isCurrentVideoPlaying() ? View.INVISIBLE : View.VISIBLE);
            }
        }
        ViewUtils.setPressAlphaEffect((View) avatarView);
        ViewUtils.setPressAlphaEffect(avatarText);
        // Name falls back from source to media name to user name; if all are empty it is cleared.
        String name = null;
        if (!StringUtils.isEmpty(article.source)) {
            name = article.source;
        } else if (!StringUtils.isEmpty(article.mediaName)) {
            name = article.mediaName;
        } else if (article.userInfo != null && !StringUtils.isEmpty(article.userInfo.name)) {
            name = article.userInfo.name;
        }
        titleView.setText(name != null ? name : "");
        ViewUtils.setPressAlphaEffect(titleView);
        // Set both ways because the view is reused across cells and must not keep the previous
        // like state.
        if( article.videoUserLike){
            likeButton.setLiked(true);
        }else {
            likeButton.setLiked(false);
        }

        // Counts above 9999 use integer division by 10000 plus the R.string.wan suffix, e.g. 25300
        // gives "2" with the suffix while 9999 stays "9999".
        boolean over10000 =  article.videoLikeCount>9999? true:false; 


        loveCountView.setText(over10000 ? String.valueOf(article.videoLikeCount/10000) + context.getString (R.string.wan) :  String.valueOf(article.videoLikeCount));
        // Same rule for the comment count.
        over10000 =  article.commentCount>9999? true:false; 
        commentIndicator.setIndicatorText(over10000 ? String.valueOf(article.commentCount/10000) + context.getString (R.string.wan) :  String.valueOf(article.commentCount));
        // A new listener is attached on every bind, so a click anywhere in the like area triggers
        // the like button.
        likeLayout.setOnClickListener(new FollowLikeButtonClickListener(this));
    }
}
