/*
 * Routes clicks in the publisher header. The name, avatar, arrow and info layout open the user's
 * profile page with a transition on the avatar, and the follow button asks the holder to toggle
 * following.
 */
package com.ss.android.article.base.feature.detail2.header;

import android.content.Intent;
import android.view.View;

import com.ss.android.article.base.feature.user.ugc.UgcActivity;
import com.ss.android.article.base.ui.TransitionHelper;
import com.ss.android.article.videp.R;
import com.ss.android.common.util.DeviceUtils;

class PgcHeaderClickListener implements View.OnClickListener {

    final PgcHeaderHolder owner;

    PgcHeaderClickListener(PgcHeaderHolder owner) {
        this.owner = owner;
    }


    @Override
    public void onClick(View v) {
        // Views whose ids are not listed here fall through and do nothing.
        switch (v.getId()) {
            case R.id.pgc_name:
            case R.id.pgc_avatar:
            case R.id.follow_right_arrow:
            case R.id.pgc_info_layout:
                // A missing user or a non-positive id means there is no profile to open, so the
                // click is ignored.
                if (owner.pgcUser == null || owner.pgcUser.id <= 0L) {
                    return;
                }
                Intent intent = UgcActivity.createIntentByUser(owner.context, owner.pgcUser, "feed");
                TransitionHelper.startActivityWithTransition(DeviceUtils.getActivity(owner.context), intent, owner.avatarWrapper, "pgc_avatar", owner.pgcUser.avatarUrl);
                break;
            case R.id.follow_btn:
                owner.toggleFollow();
                break;

        }
    }
}
