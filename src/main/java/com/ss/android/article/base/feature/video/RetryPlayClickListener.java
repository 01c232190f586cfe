package com.ss.android.article.base.feature.video;

import android.view.View;

//重试播放按钮点击监听
class RetryPlayClickListener implements View.OnClickListener
{
    @Override
    public void onClick(View v)
    {
        // The player's follow button: the button plays its "followed" animation and goes only
        // once the callback has followed the author.
        if(this.owner.hasCallback() && this.owner.playerCallback.handleFollowClick())
            this.owner.startClickFeedbackAnimation();
    }

    RetryPlayClickListener(MediaViewLayout owner) {
        this.owner = owner;

    }


    MediaViewLayout owner;
}
