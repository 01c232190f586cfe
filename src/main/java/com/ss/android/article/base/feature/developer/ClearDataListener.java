/*
 * When switched on, runs the package manager's clear command for this app's own package in a
 * separate process and shows a toast with the outcome. Switching off does nothing.
 */
package com.ss.android.article.base.feature.developer;

import android.util.Log;
import android.widget.CompoundButton;

import com.bytedance.common.utility.Logger;
import com.ss.android.account.validation.ToastHelper;

import java.io.IOException;

/**
 * 清空数据开关.
 */
class ClearDataListener implements CompoundButton.OnCheckedChangeListener {

    final DeveloperFragment owner;

    ClearDataListener(DeveloperFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            Runtime runtime = Runtime.getRuntime();
            try {
                // Only a failure to start the process throws here. The clear itself is not awaited
                // or checked, so the success toast means only that the command was launched.
                runtime.exec("pm clear " + owner.activity.getPackageName());
            } catch (IOException e) {
                ToastHelper.show(owner.activity, "清除数据失败");
                if (Logger.debug()) {
                    Logger.d("Developer", "clear data error: " + Log.getStackTraceString(e));
                }
                return;
            }
            ToastHelper.show(owner.activity, "清除数据成功");
        }
    }
}
