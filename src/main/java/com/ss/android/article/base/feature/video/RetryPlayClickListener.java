package com.ss.android.article.base.feature.video;

import android.view.View;

//重试播放按钮点击监听
class RetryPlayClickListener implements View.OnClickListener
{
    @Override
    public void onClick(View v)
    {
        // The retry animation runs only if the callback allows a retry.
        if(this.owner.hasCallback() && this.owner.playerCallback.isCompleted())
            this.owner.startClickFeedbackAnimation();
    }

    RetryPlayClickListener(MediaViewLayout owner) {
        this.owner = owner;

    }


    MediaViewLayout owner;
}
