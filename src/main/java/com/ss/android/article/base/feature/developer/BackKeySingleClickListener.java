/*
 * Passes the switch state to AppData.setVideoBackAsHome. The initial switch state in buildItems
 * comes from isVideoBackAsHomeEnabled, and nothing else happens on toggle.
 */
package com.ss.android.article.base.feature.developer;

import android.widget.CompoundButton;

/**
 * 返回键切后台开关(单击).
 */
class BackKeySingleClickListener implements CompoundButton.OnCheckedChangeListener {

    final DeveloperFragment owner;

    BackKeySingleClickListener(DeveloperFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.settings.setVideoBackAsHome(isChecked);
    }
}
