/*
 * Turns the performance monitor flag on or off with the switch.
 */
package com.ss.android.article.base.feature.developer;

import android.widget.CompoundButton;

import com.ss.android.article.base.utils.monitor.PerformanceMonitor;

class FloatingMonitorSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final DeveloperFragment fragment;

    FloatingMonitorSwitchListener(DeveloperFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        PerformanceMonitor.setEnabled(isChecked);
        // Only switching on applies the monitor to the fragment's activity; switching off just
        // clears the flag and makes no apply call.
        if (isChecked) {
            PerformanceMonitor.applyEnabled(fragment.activity);
        }
    }

}
