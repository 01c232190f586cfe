/*
 * Handles taps on a video cell's author avatar and name. For those ids it logs enter_pgc and
 * pgc_profile events, with a position and source that distinguish avatar from name. Then, for any
 * clicked view, it opens the cell's source URL if the article has a video subject and the URL is
 * set. Otherwise it opens the author's UGC page with a shared-element transition from the follow
 * view.
 */
package com.ss.android.article.base.feature.feed.video;

import android.content.Intent;
import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.feature.model.PgcUser;
import com.ss.android.article.base.feature.user.ugc.UgcActivity;
import com.ss.android.article.base.ui.TransitionHelper;
import com.ss.android.article.base.utils.JsonBuilder;
import com.ss.android.article.videp.R;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.newmedia.util.AdUtils;

import org.json.JSONObject;

class PgcClickListener implements View.OnClickListener {
    final FeedVideoViewHolder owner;

    PgcClickListener(FeedVideoViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Avatar ids log position list_icon and source video_feed_icon, while the name branch
        // below logs list_name and video_feed_author. Any other id logs nothing but still reaches
        // the navigation step.
        if (v.getId() == R.id.video_follow_pgc_avatar || v.getId() == R.id.author_avatar_wrapper || v.getId() == R.id.author_avatar) {
            JSONObject jo1enter = new JSONObject();
            JSONObject jo1event = new JSONObject();
            // JSONObject.put can throw JSONException. A failure is printed, and whatever was
            // already filled in is still logged.
            try {
                jo1enter.put("position", "list_icon");
                jo1enter.put("item_id", owner.article.itemId);
                jo1enter.put("group_id", owner.article.groupId);
                jo1event.put("source", "video_feed_icon");
                jo1event.put("item_id", owner.article.itemId);
                jo1event.put("group_id", owner.article.groupId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both events are skipped when there is no user info, since they are keyed by the
            // author id.
            if (owner.article.userInfo != null) {
                EventLogger.onEvent(owner.context, "enter_pgc", "click_" + owner.cellRef.category, owner.article.userInfo.id, 0, jo1enter);
                EventLogger.onEvent(owner.context, "pgc_profile", "enter", owner.article.userInfo.id, owner.article.itemId, jo1event);
            }
        } else if (v.getId() == R.id.video_follow_pgc_name || v.getId() == R.id.author_name ) {
            JSONObject jo1enter = new JSONObject();
            JSONObject jo1event = new JSONObject();
            try {
                jo1enter.put("position", "list_name");
                jo1enter.put("item_id", owner.article.itemId);
                jo1enter.put("group_id", owner.article.groupId);
                jo1event.put("source", "video_feed_author");
                jo1event.put("item_id", owner.article.itemId);
                jo1event.put("group_id", owner.article.groupId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (owner.article.userInfo != null) {
                EventLogger.onEvent(owner.context, "enter_pgc", "click_" + owner.cellRef.category, owner.article.userInfo.id, 0, jo1enter);
                EventLogger.onEvent(owner.context, "pgc_profile", "enter", owner.article.userInfo.id, owner.article.itemId, jo1event);
            }
        }
        // The subject path logs a video feed_enter_pgc event with pgc 0 and the subject id, then
        // opens the URL instead of the author page.
        if (owner.article.videoSubjectId > 0 && !StringUtils.isEmpty(owner.cellRef.sourceOpenUrl)) {
            JSONObject params = new JsonBuilder()
                    .put("pgc", 0)
                    .put("video_subject_id", owner.article.videoSubjectId)
                    .build();
            EventLogger.onEvent(owner.context, "video", "feed_enter_pgc", owner.article.groupId, 0, params);
            AdUtils.openUrl(owner.context, owner.cellRef.sourceOpenUrl);
        } else {
            PgcUser user = owner.article.userInfo;
            // Needs an author with a positive id, and the transition runs only when baseFollowView
            // exists; otherwise the tap opens nothing.
            if (user != null && user.id > 0) {
                Intent intent = UgcActivity.createIntentByUser(owner.context, user,
                        "feed");
                if (owner.baseFollowView != null) {
                    TransitionHelper.startActivityWithTransition(DeviceUtils.getActivity(owner.context),
                            intent, owner.baseFollowView, "pgc_avatar", user.avatarUrl);
                }
            }
        }
    }
}
