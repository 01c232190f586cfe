/*
 * Base row for the author strip of a video feed cell. The constructor inflates the subclass's
 * layout into this view and looks up the shared avatar wrapper and badge view. The subclass fills
 * in the remaining public view fields and supplies getLayoutId and bindCell. The helper setters
 * skip null views and listeners, so a layout without like or ad views still works. Because
 * initViews runs from this constructor, a subclass override runs before that subclass's own field
 * initializers.
 */
package com.ss.android.article.base.feature.feed.follow;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.base.feature.feed.video.FeedVideoViewHolder;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.model.PgcUser;
import com.ss.android.article.base.ui.SizeMonitorTextView;
import com.ss.android.article.base.ui.ad.AdButtonLayout;
import com.ss.android.article.base.ui.like.LikeButton;
import com.ss.android.article.base.ui.like.LikeListener;
import com.ss.android.article.videp.R;
import com.ss.android.common.ui.view.ShiningView;
import com.ss.android.common.ui.view.UnPressableRelativeLayout;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.common.util.ShiningViewUtils;
import com.ss.android.image.AsyncImageView;

public abstract class BaseFollowView extends UnPressableRelativeLayout {

    public SizeMonitorTextView titleView;
    public View avatarWrapper;
    public ShiningView shiningView;
    public AsyncImageView avatarView;
    public TextView avatarText;

    public LikeButton likeButton;
    public TextView loveCountView;
    protected ImageView moreButton;
    protected Context context;
    protected int screenWidth;

    public AdButtonLayout adButton;
    protected TextView adButtonLabel;

    /**
     * Holder supplied through setCell and read by subclasses for playback state; it stays null
     * until setCell is called.
     */
    protected FeedVideoViewHolder cell;

    public BaseFollowView setCell(FeedVideoViewHolder cell) {
        this.cell = cell;
        return this;
    }

    public BaseFollowView(Context context) {
        super(context);
        initViews(context);
    }

    protected void initViews(Context context) {
        this.context = context;
        screenWidth = UIUtils.getScreenWidth(context);
        // Attaching to this view makes the layout's views its children, which is why findViewById
        // on this view finds them.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);

        avatarWrapper = findViewById(R.id.video_follow_pgc_avatar_wrapper);
        shiningView = (ShiningView)findViewById(R.id.shining_view);
    }

    public void setPgcImgUrl(PgcUser pgcUser) {
        if (pgcUser == null) {
            // With no user, the badge type comes from an empty string and the avatar image is left
            // as it was.
            ShiningViewUtils.setUserType(shiningView, ShiningViewUtils.UserType.getInstFrom(""));
        }else{
            avatarView.setUrl(pgcUser.avatarUrl);
            // A user without auth info also maps to the empty type.
            ShiningViewUtils.setUserType(shiningView, ShiningViewUtils.UserType.getInstFrom((pgcUser.userAuthInfo == null) ? "" : pgcUser.userAuthInfo.authType));
        }
    }

    protected void bindClick(View view, OnClickListener listener) {
        // A null view or listener is skipped without error, so a layout that lacks the view is
        // tolerated.
        if (view != null && listener != null) {
            view.setOnClickListener(listener);
        }
    }

    public void setPgcClickListener(OnClickListener listener) {
        // avatarView is assigned by the subclass; until then this call does nothing.
        bindClick(avatarView, listener);
    }

    public void setMoreClickListener(OnClickListener listener) {
        bindClick(moreButton, listener);
    }

    @TargetApi(21)
    public static void setCircleOutline(View view, int size) {
        // Outline providers exist only from API 21, so older devices keep the default outline.
        if (DeviceUtils.isAtLeastLollipop() && view != null) {
            view.setOutlineProvider(new CircleOutlineProvider(size));
        }
    }

    protected abstract int getLayoutId();

    public abstract void bindCell(CellRef cellRef);

    public void hideAdIfVisible() {
        // Resets the ad and hides its label only while the button is actually shown.
        if (adButton != null && adButton.getVisibility() == VISIBLE) {
            adButton.resetAd();
            adButtonLabel.setVisibility(GONE);
        }
    }

    public void setVideoLikeListener(LikeListener listener){
        if (likeButton != null) {
            likeButton.setOnLikeListener(listener);
        }
    }

    public void setLikeBtnStatus(boolean like){
        if (likeButton != null) {
            likeButton.setLiked(like);
        }
    }

    public void setLoveTxtCount(String count){
        UIUtils.setTextViewText(loveCountView, count);
    }
}
