/*
 * Handles a row click on MyConcernDetailActivity. It records the clicked position and that user's
 * current follow state on the activity, which refreshIfNeeded() uses on the next resume to decide
 * whether to redraw or reload. Type 1 lists open the user's UGC page with source "feed". Other
 * list types open the main screen built from the user's id, name and avatar.
 */
package com.ss.android.article.base.feature.concern;

import android.content.Intent;
import android.view.View;

import com.ss.android.article.base.feature.model.PgcUser;
import com.ss.android.article.base.feature.user.ugc.UgcActivity;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.ui.adapter.BaseListAdapter;
import com.ss.android.newmedia.util.CollectionUtils;

class MyConcernItemClickListener implements BaseListAdapter.OnItemClickListener {
    final MyConcernDetailActivity activity;

    MyConcernItemClickListener(MyConcernDetailActivity myConcernDetailActivity) {
        activity = myConcernDetailActivity;
    }

    @Override
    public void onItemClick(View v, int position) {
        // The null check below skips the click when getItem gives back no user for this position.
        PgcUser user = CollectionUtils.getItem(activity.userList, position);
        if(activity.userList != null && user != null) {
            activity.clickedPosition = position;
            // Records the follow state as it was at click time, before the opened screen can
            // change it.
            activity.followed = user.entry.isSubscribed();
            if (activity.listType == 1){
                UgcActivity.startActivityByUser(activity, user, "feed");
            }else{
                Intent intent = AppData.getInstance().buildMainIntent(activity, user.userId, user.name, user.avatarUrl, "");
                activity.startActivity(intent);
            }
        }
    }
}
