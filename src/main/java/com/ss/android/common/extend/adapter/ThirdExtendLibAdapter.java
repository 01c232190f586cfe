package com.ss.android.common.extend.adapter;

import android.content.Context;
import android.content.Intent;

/**
 * One extension library, loaded by class name; it answers only for what it brings.
 */
public interface ThirdExtendLibAdapter {

    default boolean isDetailAvailable(Context context) {
        return false;
    }

    default Intent getJumpIntent(Context context) {
        return null;
    }

    default void onBaiduStatistics(Context context) {
    }
}
