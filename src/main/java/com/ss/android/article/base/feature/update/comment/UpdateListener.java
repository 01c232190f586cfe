package com.ss.android.article.base.feature.update.comment;

import android.widget.ImageView;

import com.ss.android.article.base.feature.update.model.GroupInfo;
import com.ss.android.article.base.feature.update.model.UpdateDetail;
import com.ss.android.article.base.feature.update.model.UpdateEvent;
import com.ss.android.article.base.feature.update.model.UpdateHolder;
import com.ss.android.article.base.feature.update.model.UpdateUser;

public interface UpdateListener {
    void bindAvatar(ImageView imageView, UpdateDetail updateDetail, int index);

    void onItemUpdated(GroupInfo groupInfo);

    void onMoreLoaded(long id, UpdateHolder<UpdateDetail> updateHolder, boolean success);

    void onRefresh();

    void onReplyAction(UpdateEvent updateEvent);

    void onReplyFailed(UpdateEvent updateEvent);

    /** The update with this id now has this digg count and digg flag (a digg on it was sent). */
    void onUpdated(long id, int diggCount, boolean userDigg);

    void onRetry();

    void onUserAction(UpdateUser updateUser, String action);

    /** Opens a link of the update in the in-app browser. */
    void openLink(String url);

    /** The list of users who digged the update. */
    void onDiggUsersClick();

    /** The report panel for the update. */
    void onReportClick();
}
