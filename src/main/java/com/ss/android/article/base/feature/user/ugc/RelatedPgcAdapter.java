/*
 * Binds a RecyclerView list of related accounts, each row showing an avatar, badge, name,
 * description and follow button, and turns follow taps into subscription changes. Each created
 * holder gets a FollowClickListener on its button, and a RelatedPgcClickListener is set as the
 * item click handler. Both listeners read the package-visible context and users fields directly,
 * so those fields are shared state. setUsers also resets followShown, a per-position flag list
 * that limits the follow-button impression event to one per position for each assigned list.
 */
package com.ss.android.article.base.feature.user.ugc;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.article.common.api.NetworkUtils2;
import com.ss.android.account.customview.dialog.AccountLoginDialog;
import com.ss.android.account.validation.ToastHelper;
import com.ss.android.article.base.feature.feed.presenter.SubscribedVideoPgcManager;
import com.ss.android.article.base.feature.model.PgcUser;
import com.ss.android.article.base.feature.subscribe.list.SubscribeManager;
import com.ss.android.article.base.feature.subscribe.model.EntryItem;
import com.ss.android.article.base.utils.FollowReporter;
import com.ss.android.article.videp.R;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.ui.view.ShiningView;
import com.ss.android.common.ui.view.recyclerview.ClickableItemAdapter;
import com.ss.android.common.util.ShiningViewUtils;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.image.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

public class RelatedPgcAdapter extends ClickableItemAdapter<RelatedPgcAdapter.RelatedPgcViewHolder> {

    Context context;
    List<PgcUser> users;

    /**
     * Holds one flag per user and is filled in setUsers; it stays null when users come only from
     * the constructor, and then no impression event is logged.
     */
    private List<Boolean> followShown;

    public RelatedPgcAdapter(Context context, List<PgcUser> users) {
        this.context = context;
        this.users = users;
    }

    /**
     * Steps run in a fixed order. A missing network shows a toast and stops, and an invalid user
     * (null, no entry, or an id that is not positive) stops silently. Following, but not
     * unfollowing, first requires a login check. The new state is the inverse of
     * entry.isSubscribed() and is written to the entry before the subscription managers are told.
     */
    void toggleFollow(boolean shouldFollow, PgcUser pgcUser) {

        if (!NetworkUtils2.isNetworkAvailable()) {
            ToastHelper.showToast(context, context.getResources().getString(R.string.network_unavailable));
            return;
        }

        if (pgcUser == null || pgcUser.entry == null || pgcUser.id <= 0) {
            return;
        }

        boolean isCurrentSubed = pgcUser.entry.isSubscribed();

        if (!isCurrentSubed && !SubscribedVideoPgcManager.checkLoginBeforeFollow(context,
                AccountLoginDialog.Position.PROFILE)) {
            return;
        }
        boolean subscribe = !isCurrentSubed;
        pgcUser.entry.setSubscribed(subscribe);
        // The subscription entry is keyed by pgcUser.id, while the logged events carry
        // pgcUser.userId.
        EntryItem entryItem = EntryItem.obtain(pgcUser.id);
        SubscribeManager.getInstance().setEntrySubscribed(entryItem, subscribe);
        if (subscribe) {
            // Following adds the user to the video account manager, reports the follow and logs
            // rt_follow; unfollowing removes the user, shows a confirmation toast and logs
            // rt_unfollow.
            SubscribedVideoPgcManager.getInstance(context).addUser(pgcUser);
            FollowReporter.onFollowed(context, pgcUser.name, pgcUser.avatarUrl, pgcUser.userAuthInfo);

            AppLog.onEvent("rt_follow", JsonUtils.newJsonObjectFromPairs("position", "profile", "to_user_id", String.valueOf(pgcUser.userId), "section", "card"));
        } else {
            SubscribedVideoPgcManager.getInstance(context).removeUser(pgcUser);
            ToastHelper.showToast(context, context.getString(R.string.unfollow_success_tips));

            AppLog.onEvent("rt_unfollow", JsonUtils.newJsonObjectFromPairs("position", "profile", "to_user_id", String.valueOf(pgcUser.userId), "section", "card"));

        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated layout must hold the five view ids looked up in RelatedPgcViewHolder.
        RecyclerView.ViewHolder holder = new RelatedPgcViewHolder(LayoutInflater.from(context).inflate(R.layout.material_related_pgc_item, parent, false));
        ((RelatedPgcViewHolder)holder).followButton.setOnClickListener(new FollowClickListener(this));
        // Item clicks are routed through the base class handler to RelatedPgcClickListener, which
        // opens the tapped account's page.
        setItemClickHandler(new RelatedPgcClickListener(this));
        return holder;
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        if (context == null) {
            return;
        }

        if (!(holder instanceof RelatedPgcViewHolder)) {
            return;
        }

        RelatedPgcViewHolder pgcHolder = (RelatedPgcViewHolder)holder;
        PgcUser pgcUser = users != null ? users.get(position) : null;

        if (pgcUser != null) {
            pgcHolder.avatarView.setUrl(pgcUser.avatarUrl);
            // Absent auth info is treated as an empty auth type, the same value used for a null
            // user below.
            ShiningViewUtils.setUserType(pgcHolder.shiningView, ShiningViewUtils.UserType.getInstFrom
                    (pgcUser.userAuthInfo != null ? pgcUser.userAuthInfo.authType : ""));
            pgcHolder.nameView.setText(pgcUser.name);
            pgcHolder.descView.setText(pgcUser.desc);
            // Button state here comes from pgcUser.isSubscribed(), and the selected flag, colour
            // and text match what FollowClickListener sets after a tap.
            boolean followed = pgcUser.isSubscribed();
            pgcHolder.followButton.setSelected(followed);
            if (followed) {
                pgcHolder.followButton.setTextColor(ContextCompat.getColor(context, R.color.material_black_38));
                pgcHolder.followButton.setText(context.getText(R.string.video_detail_pgc_followed));
            } else {
                pgcHolder.followButton.setTextColor(ContextCompat.getColor(context, R.color.white));
                pgcHolder.followButton.setText(context.getText(R.string.follow_user));
            }

            // Log the follow button impression only once per position
            if (followShown != null && followShown.size() > position && position > -1 && !followShown.get(position)) {
                followShown.set(position, true);
                AppLog.onEvent("follow_button_show", JsonUtils.newJsonObjectFromPairs("position", "profile", "to_user_id", String.valueOf(users.get(position).userId), "section", "card"));
            }
        } else {
            // For a null user only the badge is set, from an empty auth type.
            ShiningViewUtils.setUserType(pgcHolder.shiningView, ShiningViewUtils.UserType.getInstFrom(""));
        }
    }

    /**
     * Replacing the list rebuilds followShown with one false per user, so every position may log
     * its impression again; a null list leaves followShown empty.
     */
    public void setUsers(List<PgcUser> users) {
        this.users = users;
        notifyDataSetChanged();
        followShown = new ArrayList<>();
        if (this.users != null) {
            for (int i = 0; i < this.users.size(); i++) {
                followShown.add(false);
            }
        }
    }

    /**
     * Caches the row's child views once per holder so binding does not search the view tree again.
     */
    static class RelatedPgcViewHolder extends RecyclerView.ViewHolder {

        AsyncImageView avatarView;
        TextView nameView;
        TextView descView;
        TextView followButton;
        ShiningView shiningView;

        public RelatedPgcViewHolder(View itemView) {
            super(itemView);

            avatarView = (AsyncImageView)itemView.findViewById(R.id.related_pgc_avatar);
            nameView = (TextView)itemView.findViewById(R.id.related_pgc_name);
            descView = (TextView)itemView.findViewById(R.id.related_pgc_desc);
            followButton = (TextView)itemView.findViewById(R.id.related_follow_btn);
            shiningView = (ShiningView) itemView.findViewById(R.id.shining_view);
        }
    }


}
