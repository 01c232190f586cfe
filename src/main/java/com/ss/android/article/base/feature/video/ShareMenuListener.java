/*
 * Handles the end-screen share row through ThrottledClickListener's onThrottledClick. The tapped
 * view's id maps to a share type: 1 to 4 for the four share layouts and 0 for any other id.
 */
package com.ss.android.article.base.feature.video;

import android.view.View;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.account.validation.ThrottledClickListener;
import com.ss.android.article.videp.R;

//结束页分享按钮点击监听
class ShareMenuListener extends ThrottledClickListener
{
    @Override
    public void onThrottledClick(View v)
    {
        // Any other id keeps 0, including the replay layout, which takes its own branch below.
        int tempshareType = 0;
        int id = v.getId();
        if(id == R.id.media_finish_share_pyq_layout)
        {
            tempshareType = 1;
        } else
        if(id == R.id.media_finish_share_wechat_layout)
        {
            tempshareType = 2;
        } else
        if(id == R.id.media_finish_share_qq_layout)
        {
            tempshareType = 3;
        } else
        if(id == R.id.media_finish_share_qqzone_layout)
        {
            tempshareType = 4;
        }
        // With no callback, nothing happens, not even hiding the cover. Replay hides the cover and
        // replays. Every other id, including unknown ones, calls handleShareItemClick with its
        // type.
        if(this.owner.hasCallback())
            if(id == R.id.media_finish_share_replay_layout)
            {
                UIUtils.setVisibility(owner.coverLayout, View.GONE);
                this.owner.playerCallback.handleReplayClick();
            } else
            {
                this.owner.playerCallback.handleShareItemClick(tempshareType);
            }



    }


    ShareMenuListener(MediaViewLayout owner) {
        this.owner = owner;

    }
    MediaViewLayout owner;

}
