/*
 * Acts only when the switch turns on. It flips the switch back off, shows a toast and starts a
 * CopyDataTask that asks for storage permission.
 */
package com.ss.android.article.base.feature.developer;

import android.widget.CompoundButton;

import com.ss.android.account.validation.ToastHelper;

/**
 * 拷贝数据开关.
 */
class CopyDataListener implements CompoundButton.OnCheckedChangeListener {

    final DeveloperFragment owner;

    CopyDataListener(DeveloperFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // This re-enters the method with false, which the isChecked check ignores, so the row
            // stays a one-shot button.
            buttonView.setChecked(false);
            ToastHelper.show(owner.activity, "正在拷贝...");
            CopyDataTask task = new CopyDataTask(this, "debug-copy-data-to-sdcard");
            task.start();
        }
    }
}
