/*
 * Maps the switch to a video notification delay in the fragment's settings.
 */
package com.ss.android.article.base.feature.developer;

import android.widget.CompoundButton;

class DelayedStreamSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final DeveloperFragment fragment;

    DelayedStreamSwitchListener(DeveloperFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Checked stores 120000 ms (2 × 60 × 1000, two minutes); unchecked stores 0.
        fragment.settings.setVideoNotifyWithDelay(isChecked ? 2 * 60 * 1000L : 0L);
    }

}
