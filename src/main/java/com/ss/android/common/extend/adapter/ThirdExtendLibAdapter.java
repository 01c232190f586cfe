package com.ss.android.common.extend.adapter;

import android.content.Context;
import android.content.Intent;

/**
 * One extension library, loaded by class name; it answers only for what it brings.
 */
public abstract class ThirdExtendLibAdapter {

    public boolean isDetailAvailable(Context context) {
        return false;
    }

    public Intent getJumpIntent(Context context) {
        return null;
    }

    public void onBaiduStatistics(Context context) {
    }
}
