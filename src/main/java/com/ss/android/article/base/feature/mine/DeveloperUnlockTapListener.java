/*
 * Counts rapid taps to unlock developer mode. Taps less than a second apart extend a streak kept
 * in the activity's sessionCount and lastSyncTime, and from the fifth tap onward the debug info is
 * shown and a debug flag is set.
 */
package com.ss.android.article.base.feature.mine;

import android.view.View;

import com.ss.android.common.util.DebugSettings;

class DeveloperUnlockTapListener implements View.OnClickListener {
    final BaseSettingActivity activity;

    DeveloperUnlockTapListener(BaseSettingActivity baseSettingActivity) {
        this.activity = baseSettingActivity;
    }

    @Override
    public void onClick(View v) {
        long nowTime = System.currentTimeMillis();
        // A lastSyncTime of 0 also continues the streak. For example, taps 0.5 s apart reach a
        // count of 5 on the fifth tap, while a 1.2 s gap resets the count to 1.
        if (nowTime - this.activity.lastSyncTime < 1000 || this.activity.lastSyncTime == 0) {
            this.activity.sessionCount = this.activity.sessionCount + 1;
        } else {
            this.activity.sessionCount = 1;
        }
        if (this.activity.sessionCount >= 5) {
            // The debug text is built and shown only once; later taps past five only set the debug
            // flag again.
            if (!this.activity.developerMode) {
                String text = this.activity.buildDebugInfo();
                this.activity.releaseInfoText.setText(text);
                this.activity.developerMode = true;
            }
            DebugSettings.getInstance().setBoolean("key_use_video_advanced_report", true);
        }
        this.activity.lastSyncTime = nowTime;
    }
}
