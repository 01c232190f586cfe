/*
 * Once developer mode is on, counts rapid taps in the same sessionCount and lastSyncTime fields
 * that the developer unlock uses, and opens the plugin list on the tenth tap.
 */
package com.ss.android.article.base.feature.mine;

import android.content.Intent;
import android.view.View;

class PluginListUnlockTapListener implements View.OnClickListener {
    final BaseSettingActivity activity;

    PluginListUnlockTapListener(BaseSettingActivity baseSettingActivity) {
        this.activity = baseSettingActivity;
    }

    @Override
    public void onClick(View v) {
        // Taps made before developer mode is set leave the counter and the timestamp untouched.
        if (this.activity.developerMode) {
            long nowTime = System.currentTimeMillis();
            if (nowTime - this.activity.lastSyncTime < 1000 || this.activity.lastSyncTime == 0) {
                this.activity.sessionCount = this.activity.sessionCount + 1;
            } else {
                this.activity.sessionCount = 1;
            }
            // The check uses equality rather than >=, so only the tenth tap of a streak launches
            // the list; an eleventh fast tap does not launch it again.
            if (this.activity.sessionCount == 10) {
                Intent intent = new Intent(this.activity.getApplicationContext(), PluginListActivity.class);
                this.activity.startActivity(intent);
            }
            this.activity.lastSyncTime = nowTime;
        }
    }
}
