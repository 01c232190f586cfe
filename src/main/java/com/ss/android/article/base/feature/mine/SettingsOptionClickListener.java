package com.ss.android.article.base.feature.mine;

import android.view.View;

/**
 * Forwards a click on a settings option to the fragment's settings page opener; the listener
 * holds only the fragment.
 */
class SettingsOptionClickListener implements View.OnClickListener {
    final MineFragment fragment;

    SettingsOptionClickListener(MineFragment mineFragment) {
        this.fragment = mineFragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.onSettingClick();
    }
}
