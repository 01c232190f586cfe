/*
 * Saves the new feed search switch to DebugSettings and then restarts the app through the
 * fragment.
 */
package com.ss.android.article.base.feature.developer;

import android.widget.CompoundButton;

import com.ss.android.common.util.DebugSettings;

class NewFeedSearchListener implements CompoundButton.OnCheckedChangeListener {

    final DeveloperFragment fragment;

    NewFeedSearchListener(DeveloperFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        DebugSettings.getInstance().setBoolean("new_feed_search_enabled", isChecked);
        // The write comes first, so the restart happens only after the value has been set.
        fragment.restartApp();
    }

}
