/*
 * Toggles the non-UGC cover ratio flag whatever isChecked is, so the stored value flips on every
 * change. It then calls the fragment's restartApp to apply it.
 */
package com.ss.android.article.base.feature.developer;

import android.widget.CompoundButton;

/**
 * 非UGC支持原始比例开关监听.
 */
class RestartOnCheckListener implements CompoundButton.OnCheckedChangeListener {

    final DeveloperFragment owner;

    RestartOnCheckListener(DeveloperFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.settings.toggleNonUgcCategoryCoverRatio();
        owner.restartApp();
    }
}
