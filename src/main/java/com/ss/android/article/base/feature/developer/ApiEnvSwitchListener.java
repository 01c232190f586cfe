/*
 * Persists a developer switch in the given DebugSettings as the boolean
 * "key_api_test_environment", writing once for each change of the switch.
 */
package com.ss.android.article.base.feature.developer;

import android.widget.CompoundButton;

import com.ss.android.common.util.DebugSettings;

class ApiEnvSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final DeveloperFragment fragment;

    final DebugSettings settings;

    ApiEnvSwitchListener(DeveloperFragment fragment, DebugSettings settings) {
        this.fragment = fragment;
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The stored value mirrors the switch exactly, so unchecking writes false rather than
        // removing the key.
        settings.setBoolean("key_api_test_environment", isChecked);
    }

}
