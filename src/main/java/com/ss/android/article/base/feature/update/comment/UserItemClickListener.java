package com.ss.android.article.base.feature.update.comment;

import android.view.View;

import com.ss.android.article.base.feature.update.model.UpdateUser;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.DeviceUtils;

/**
 * When the comment avatar click setting is enabled, a row click logs a "diggers_profile" event and
 * opens the user's profile with id, screen name and avatar, using "digg_list" as the source.
 * Otherwise the click does nothing.
 */
class UserItemClickListener implements View.OnClickListener {
    final UpdateUser user;
    final UpdateUserViewHolder viewHolder;

    UserItemClickListener(UpdateUserViewHolder updateUserViewHolder, UpdateUser user) {
        this.viewHolder = updateUserViewHolder;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        if (this.viewHolder.appSettings.isCommentAvatarClickEnabled()) {
            EventLogger.onEvent(this.viewHolder.context, "update_detail", "diggers_profile");
            // The Activity is resolved from the holder's context, which is stored unchanged and
            // not turned into an application context.
            this.viewHolder.appSettings.openUserProfile(DeviceUtils.getActivity(this.viewHolder.context), this.user.userId, this.user.screenName, this.user.avatarUrl, "digg_list", true);
        }
    }
}
