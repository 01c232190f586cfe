/*
 * Binds the publisher row on a video detail page and keeps its follow button in step with
 * subscription changes. setArticle or bindUser picks the user, preferring the article's own user
 * info over the detail info. updateFollowState then decides whether the row is shown, and whether
 * it offers a follow button or only an arrow to the profile. Taps reach toggleFollow through
 * PgcHeaderClickListener, which writes the new state to the shared SubscribeManager. That
 * manager's events come back through onSubscribeEvent, which redraws any holder bound to the same
 * entry.
 */
package com.ss.android.article.base.feature.detail2.header;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.account.AccountManager;
import com.ss.android.account.customview.dialog.AccountLoginDialog;
import com.ss.android.account.validation.ToastHelper;
import com.ss.android.article.base.feature.detail.cache.ArticleDetailInfo;
import com.ss.android.article.base.feature.feed.presenter.SubscribedVideoPgcManager;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.PgcUser;
import com.ss.android.article.base.feature.subscribe.list.SubscribeManager;
import com.ss.android.article.base.feature.subscribe.model.EntryItem;
import com.ss.android.article.base.feature.subscribe.model.SubscribeEvent;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.utils.FollowReporter;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.ResumableActivity;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.ui.view.ShiningView;
import com.ss.android.common.util.ShiningViewUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.image.AsyncImageView;
import com.ss.android.theme.ThemeResources;

import org.json.JSONObject;

public class PgcHeaderHolder implements SubscribeManager.SubscribeListener {
    public AsyncImageView avatarView;
    public View avatarWrapper;
    public TextView nameView;
    public TextView followButton;
    public ShiningView shiningView;
    public View rootView;
    public View followArrow;
    // Current Data
    PgcUser pgcUser;
    // Bound article, also used in the follow report
    Article article;
    /**
     * Captured from the user only in bindUser. Once true, updateFollowState keeps the follow
     * button hidden until the next bind, even if the entry is unsubscribed meanwhile.
     */
    private boolean subscribed = false;
    Context context;
    /**
     * One listener instance serves every clickable view in the row and tells them apart by view
     * id.
     */
    private View.OnClickListener clickListener = new PgcHeaderClickListener(this);

    @SuppressLint("ClickableViewAccessibility")
    public PgcHeaderHolder(Context context, View header) {
        SubscribeManager.init(context.getApplicationContext());
        // Registration happens on every construction, so each holder receives every subscribe
        // event from the shared manager.
        SubscribeManager.getInstance().addListener(this);
        this.context = context;
        this.rootView = header;
        header.setBackgroundColor(this.context.getResources().getColor(R.color.material_default_window_bg));
        avatarWrapper = header.findViewById(R.id.pgc_avatar_wrapper);
        shiningView = (ShiningView) header.findViewById(R.id.shining_view);
        avatarView = (AsyncImageView) header.findViewById(R.id.pgc_avatar);
        avatarView.setOnClickListener(clickListener);
        ViewUtils.setPressAlpha(avatarWrapper);
        nameView = (TextView) header.findViewById(R.id.pgc_name);
        nameView.setOnClickListener(clickListener);
        followButton = (TextView) header.findViewById(R.id.follow_btn);
        followButton.setOnClickListener(clickListener);
        followArrow = header.findViewById(R.id.follow_right_arrow);
        // The whole row is wired for clicks too, but updateFollowState makes it clickable only
        // while the arrow replaces the follow button.
        header.setOnClickListener(clickListener);
        followArrow.setOnClickListener(clickListener);
    }

    public void setArticle(Article article) {
        this.article = article;
        if (this.article == null) {
            UIUtils.setViewVisibility(rootView, View.GONE);
        } else {
            UIUtils.setViewVisibility(rootView, View.VISIBLE);
            if (this.article != null && this.article.userInfo != null) {
                // With no detail info, bindUser falls back to the article's user, which is known
                // to be set at this point.
                bindUser((ArticleDetailInfo) null);
            }
        }
    }


    /**
     * The article's user info wins, and info is consulted only when the article has none. A null
     * result resets the badge type but leaves the previous name and avatar on screen.
     */
    public void bindUser(ArticleDetailInfo info) {
        if (article != null && article.userInfo != null) {
            this.pgcUser = article.userInfo;
        } else {
            this.pgcUser = info != null ? info.pgcUser : null;
        }

        if (pgcUser != null) {
            // The badge type is only updated together with a non-empty avatar URL; with an empty
            // URL the shining view keeps its earlier type.
            if (! TextUtils.isEmpty(pgcUser.avatarUrl)) {
                avatarView.setUrl(pgcUser.avatarUrl);
                ShiningViewUtils.setUserType(shiningView, ShiningViewUtils.UserType.getInstFrom(pgcUser.userAuthInfo != null ? pgcUser.userAuthInfo.authType : ""));
            }
            nameView.setText(pgcUser.name);
            this.subscribed = pgcUser.isSubscribed();
        } else {
            ShiningViewUtils.setUserType(shiningView, ShiningViewUtils.UserType.getInstFrom(""));
        }
        updateFollowState(false);
    }

    /**
     * With note true, the button is drawn as the inverse of pgcUser.isSubscribed(). toggleFollow
     * passes true right after flipping the entry, so, for example, a user reading false is drawn
     * as followed.
     */
    public void updateFollowState(boolean note) {
        // The row is shown only when the user has a subscription entry and the article allows
        // following; otherwise the entire row is hidden.
        if (pgcUser != null && pgcUser.entry != null && article != null && article.showPgcSubscribe) {
            UIUtils.setViewVisibility(rootView, View.VISIBLE);
            // Viewing one's own account, a subscribed binding, or the app setting that hides
            // follow info all swap the button for the arrow. In those cases a tap anywhere on the
            // row opens the profile.
            if ((AccountManager.getInstance().isLogin() && AccountManager.getInstance().getUserId() == pgcUser.userId) || subscribed || AppData.getInstance().isVideoFollowInfoHidden()) {
                UIUtils.setViewVisibility(followButton, View.GONE);
                UIUtils.setViewVisibility(followArrow, View.VISIBLE);
                rootView.setClickable(true);
                return;
            }
            rootView.setClickable(false);
            // This local shadows the field and reads the user's current state rather than the
            // value captured at bind time.
            boolean subscribed = pgcUser.isSubscribed();
            if (note) {
                subscribed = !subscribed;
            }
            UIUtils.setViewVisibility(followButton, View.VISIBLE);
            UIUtils.setViewVisibility(followArrow, View.GONE);
            followButton.setText(subscribed ? R.string.video_detail_pgc_followed : R.string.video_detail_pgc_follow);
            followButton.setBackgroundResource(subscribed ? R.drawable.material_btn_action_grey : R.drawable.material_btn_action);
            followButton.setTextColor(ThemeResources.getColor(context, subscribed ? R.color.material_black_38 : R.color.white, false));
        } else {
            UIUtils.setViewVisibility(rootView, View.GONE);
        }

    }

    /**
     * Reads the entry's own state. Following must first pass the login check, while unfollowing
     * never asks. A follow adds the user to the subscribed-publisher list and reports it; an
     * unfollow removes the user and shows a toast. Both then log an event with the user id and the
     * article's group id.
     */
    final void toggleFollow() {
        if (pgcUser == null || pgcUser.entry == null || article == null) {
            return;
        }
        final boolean subscribe = pgcUser.entry.isSubscribed();
        if (subscribe || SubscribedVideoPgcManager.checkLoginBeforeFollow(context, AccountLoginDialog.Position.DETAIL)) {
            SubscribeManager.getInstance().setEntrySubscribed(pgcUser.entry, !subscribe);
            // Redraws at once with note set instead of waiting for the subscribe event to come
            // back.
            updateFollowState(true);
            if (!subscribe) {
                SubscribedVideoPgcManager.getInstance(context).addUser(pgcUser);
                FollowReporter.report(context, pgcUser.name, pgcUser.avatarUrl, pgcUser.userAuthInfo);
            } else {
                SubscribedVideoPgcManager.getInstance(context).removeUser(pgcUser);
                ToastHelper.showToast(context, context.getString(R.string.unfollow_success_tips));
            }
            JSONObject extJson = JsonUtils.newJsonObjectFromPairs("position", "detail");
            if (!subscribe) {
                EventLogger.onEvent(context, "subscribe_pgc", "click_detail",
                        pgcUser.id, article.groupId, extJson);
            } else {
                EventLogger.onEvent(context, "unsubscribe_pgc", "click_detail",
                        pgcUser.id, article.groupId, extJson);
            }
        }
    }

    @Override
    public void onSubscribeEvent(SubscribeEvent event) {
        // Only event types 1 and 3 are handled; every other type is ignored.
        if (event == null || (event.type != 3 && event.type != 1)) {
            return;
        }
        // Events that arrive while the hosting activity is inactive are dropped, so the row is
        // redrawn only by a later event or bind.
        if (context instanceof ResumableActivity && !((ResumableActivity) context).isActive()) {
            return;
        }
        EntryItem item = null;
        if (event.payload instanceof EntryItem) {
            item = (EntryItem) event.payload;
        }
        // Matching is by entry id, so a separate EntryItem object for the same publisher still
        // counts.
        if (pgcUser == null || pgcUser.entry == null || item == null || item.mId != pgcUser.entry.mId) {
            return;
        }
        // A different object with the same id has its state copied into the bound entry, and an
        // unchanged state stops here without a redraw. The same object is taken as already
        // current, and only the redraw runs.
        if (pgcUser.entry != item) {
            if (pgcUser.entry.isSubscribed() == item.isSubscribed()) {
                return;
            }
            pgcUser.entry.setSubscribed(item.isSubscribed());
        }
        updateFollowState(false);
    }

    /**
     * Only VISIBLE and GONE animate; any other value does nothing. The avatar fades over 100 ms
     * while the name slides 40 dp from the left over 250 ms on a cubic Bezier curve. Only alpha
     * and translation change, never the views' visibility.
     */
    public void animateEntrance(int visibility) {
        if (visibility == View.VISIBLE) {
            ObjectAnimator avatarFadeIn = ObjectAnimator.ofFloat(avatarWrapper, "alpha", new float[]{0.0f, 1.0f}).setDuration(100);
            ObjectAnimator nameShiftIn = ObjectAnimator.ofFloat(nameView, "translationX", new float[]{-ViewUtils.dpToPx(40f), 0}).setDuration(250);
            nameShiftIn.setInterpolator(PathInterpolatorCompat
                    .create(0.32f, .94f, 0.6f, 1));
            avatarFadeIn.start();
            nameShiftIn.start();
        } else if (visibility == View.GONE) {
            ObjectAnimator avatarFadeOut = ObjectAnimator.ofFloat(avatarWrapper, "alpha", new float[]{1.0f, 0.0f}).setDuration(100);
            ObjectAnimator nameShiftOut = ObjectAnimator.ofFloat(nameView, "translationX", new float[]{0, -ViewUtils.dpToPx(40f)}).setDuration(250);
            nameShiftOut.setInterpolator(PathInterpolatorCompat
                    .create(0.32f, .94f, 0.6f, 1));
            avatarFadeOut.start();
            nameShiftOut.start();
        }
    }
}
