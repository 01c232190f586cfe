package com.ss.android.common.extend.adapter;

import android.content.Context;
import android.content.Intent;

/**
 * The optional features that extension libraries may bring, as the app asks for them; without
 * an extension none is available.
 */
public class CoreExtendAdapter {

    /**
     * Whether the reading extension can open its page (the splash screen then jumps to it).
     */
    public boolean isUgrReadAvailable(Context context) {
        return false;
    }

    /**
     * The intent that opens the extension's page, or null.
     */
    public Intent getJumpIntent(Context context) {
        return null;
    }

    /**
     * Starts the statistics of the extension, where there is one.
     */
    public void onBaiduStatistics(Context context) {
    }
}
