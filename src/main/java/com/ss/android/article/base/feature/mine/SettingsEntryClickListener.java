package com.ss.android.article.base.feature.mine;

import android.view.View;

/**
 * Forwards a click on the settings entry to the fragment's settings page opener, keeping no state
 * of its own.
 */
class SettingsEntryClickListener implements View.OnClickListener {
    final MineFragment fragment;

    SettingsEntryClickListener(MineFragment mineFragment) {
        this.fragment = mineFragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.onSettingClick();
    }
}
