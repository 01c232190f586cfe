/*
 * Debounced click handler shared by the update, clear-cache and offline-clarity rows of
 * BaseSettingActivity; it dispatches by view id to checkVersion, showClearCacheDialog or
 * showClarityDialog and ignores other ids.
 */
package com.ss.android.article.base.feature.mine;

import android.view.View;

import com.ss.android.article.videp.R;
import com.ss.android.common.util.DebouncedClickListener;

class SettingClickListener extends DebouncedClickListener {

    final BaseSettingActivity activity;

    SettingClickListener(BaseSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doClick(View v) {
        if (v.getId() == R.id.update) {
            activity.checkVersion();
        } else if (v.getId() == R.id.clear) {
            activity.showClearCacheDialog();
        } else if (v.getId() == R.id.item_offline_clarity) {
            activity.showClarityDialog();
        }
    }

}
