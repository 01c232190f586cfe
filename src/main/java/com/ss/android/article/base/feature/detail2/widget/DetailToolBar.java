/*
 * A bottom toolbar for the detail page with a write-comment field, a comment count indicator, a
 * like button with a count, and a share button. The write-comment field, comment indicator and
 * share button share one throttled listener made with this view, and the like button reports to a
 * separate like listener, while the host registers a ToolBarChildViewCallback. The comment
 * indicator can play a bounce animation loaded once at init, whose sub-animations alternate
 * between an ease-out and an ease-in curve.
 */
package com.ss.android.article.base.feature.detail2.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.account.validation.ThrottledClickListener;
import com.ss.android.article.base.feature.feed.hotcomment.CommentIndicatorView;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.ui.like.LikeButton;
import com.ss.android.article.base.ui.like.LikeListener;
import com.ss.android.article.videp.R;
import com.ss.android.common.resource.DrawableUtils;
import com.ss.android.common.util.CountUtils;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.theme.RippleUtils;

public class DetailToolBar extends LinearLayout {

    TextView writeCommentView;
    CommentIndicatorView commentIndicator;
    View likeLayout;
    LikeButton likeButton;
    TextView likeCount;
    ImageView shareButton;
    ToolBarChildViewCallback childViewClickCallback;
    /**
     * Loaded once in init and reused by every playCommentJumpAnimation call.
     */
    Animation commentJumpAnimation;

    /**
     * Both listeners are field initializers, so they exist before init wires them to the views.
     */
    private ThrottledClickListener accountListener = new ToolBarClickListener(this);
    private LikeListener likeListener = new ToolBarLikeListener(this);

    public interface ToolBarChildViewCallback{
        void onWriteCommentClicked();
        void onCommentClicked();
        void onLikeClicked();
        void onShareClicked();
    }

    public DetailToolBar(Context context){
        this(context, null);
    }

    public DetailToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.material_new_tool_bar, this);

        setBackgroundResource(R.color.white);
        // White background with a 16dp elevation for the shadow.
        ViewCompat.setElevation(this, UIUtils.dip2Px(getContext(), 16));
        if (!DeviceUtils.isAtLeastLollipop()) {
            // Below Lollipop this padded drawable replaces the white background set above.
            UIUtils.setViewBackgroundWithPadding(this, R.drawable.material_comment_toolbar_bg);
        }
        writeCommentView = (TextView) findViewById(R.id.detail_toolbar_write_comment_layout);
        commentIndicator = (CommentIndicatorView) findViewById(R.id.detail_toolbar_comment);
        commentIndicator.setIndicatorState(1);
        commentIndicator.setPadding(0,0,0,0);
        likeLayout = findViewById(R.id.detail_toolbar_like_layout);
        likeButton = (LikeButton) findViewById(R.id.detail_toolbar_like_btn);
        likeCount = (TextView) findViewById(R.id.detail_toolbar_like_count);
        shareButton = (ImageView) findViewById(R.id.detail_toolbar_share);

        writeCommentView.setOnClickListener(accountListener);
        // The hint is read from app settings once, at init.
        writeCommentView.setText(AppData.getInstance().getWriteCommentHint());
        Drawable d = DrawableUtils.getDrawable(getContext(), R.drawable.material_ic_create_black);

        writeCommentView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
        commentIndicator.setOnClickListener(accountListener);
        likeButton.setOnLikeListener(likeListener);
        shareButton.setOnClickListener(accountListener);
        RippleUtils.setClickableBackground(commentIndicator);
        RippleUtils.setClickableBackground(likeButton);
        RippleUtils.setClickableBackground(shareButton);

        // add animation for comment jump
        commentJumpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.detail_comment_jump);
        // Only an AnimationSet is retuned; a single Animation keeps the interpolator from its XML.
        if(commentJumpAnimation instanceof  AnimationSet){
            AnimationSet animationSet = (AnimationSet)commentJumpAnimation;
            boolean isEaseOut = true;
            Interpolator upInterpolator = PathInterpolatorCompat.create(0.32f, 0.94f, 0.6f, 1f);
            Interpolator downInterpolator = PathInterpolatorCompat.create(0.4f, 0f, 0.68f, 0.06f);
            // Children alternate: the 1st, 3rd and later odd ones get the upward ease-out curve,
            // the 2nd, 4th and later even ones the downward ease-in curve.
            for(Animation subAnimation : animationSet.getAnimations()){
                subAnimation.setInterpolator(isEaseOut ? upInterpolator : downInterpolator);
                isEaseOut = !isEaseOut;
            }
        }
    }

    public void setOnChildViewClickCallback(ToolBarChildViewCallback callback) {
        childViewClickCallback = callback;
    }

    public void setCommentCount(int commentCount){
        // Any exception from formatting or from the indicator is swallowed, leaving the previous
        // text.
        try {
            // 评论数显示
            commentIndicator.setIndicatorText(CountUtils.formatCount(commentCount));
        } catch (Throwable e) {
        }
    }

    public void setLikeCount(int likeCount){
        boolean large = likeCount > 9999 ? true : false;
        String num;
        if (large) {
            // Integer division truncates, e.g. 25000 gives 2 and 19999 gives 1, before the unit
            // string is appended.
            int coin = likeCount / 10000;
            num = String.valueOf(coin) + getContext().getString(R.string.wan);
        } else {
            num = String.valueOf(likeCount);
        }
        // 点赞数目前不显示，仅在为负时隐藏
        if (likeCount < 0) {
            // Counts of 0 or more do not touch visibility, so a view hidden by a negative count
            // stays hidden.
            UIUtils.setViewVisibility(this.likeCount, GONE);
        }
    }

    public void showLikeLayout() {
        UIUtils.setViewVisibility(likeLayout, VISIBLE);
    }

    public void hideDiggButton() {
        // Hides the whole like layout, button and count together; showLikeLayout brings it back.
        UIUtils.setViewVisibility(likeLayout, GONE);
    }

    public void setWriteCommentEnabled(boolean enable) {
        // A disabled view does not fire its click listener, so write-comment taps stop reaching
        // the shared listener.
        writeCommentView.setEnabled(enable);
    }

    public void setLikeIconSelected(boolean like){
        likeButton.setLiked(like);
    }

    public void playCommentJumpAnimation(){
        if (commentIndicator != null && commentJumpAnimation != null) {
            // Runs on the indicator's inner view rather than the indicator itself; nothing happens
            // if the indicator or animation is null.
            commentIndicator.getIndicatorView().startAnimation(commentJumpAnimation);
        }
    }
}
