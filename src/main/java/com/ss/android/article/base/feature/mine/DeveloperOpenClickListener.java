/*
 * Opens the developer screen on a tap by launching DeveloperActivity from the settings activity
 * with no extras. It keeps no state and makes no check before launching.
 */
package com.ss.android.article.base.feature.mine;

import android.content.Intent;
import android.view.View;

import com.ss.android.article.base.feature.developer.DeveloperActivity;

class DeveloperOpenClickListener implements View.OnClickListener {
    final BaseSettingActivity activity;

    DeveloperOpenClickListener(BaseSettingActivity baseSettingActivity) {
        this.activity = baseSettingActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity, DeveloperActivity.class));
    }
}
