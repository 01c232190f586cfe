/*
 * On tap, sets the app-wide resume flag, then calls onTrafficContinue on the player callback if
 * one exists. The flag is set even when there is no callback.
 */
package com.ss.android.article.base.feature.video;

import android.view.View;

import com.ss.android.article.base.settings.AppData;

class ResumeClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        AppData.getInstance().setResumeFlag(true);
        if (owner.hasCallback())
            owner.playerCallback.onTrafficContinue();
    }


    ResumeClickListener(MediaViewLayout owner) {
        this.owner = owner;
    }

    private final MediaViewLayout owner;


}
