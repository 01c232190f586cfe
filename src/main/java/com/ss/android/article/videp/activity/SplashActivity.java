package com.ss.android.article.videp.activity;

import android.content.Intent;

/**
 * The launcher screen: the shared splash, which then opens the main screen.
 */
public class SplashActivity extends com.ss.android.article.base.feature.notify.SplashActivity {

    @Override
    protected Intent createMainIntent() {
        return new Intent(this, MainActivity.class);
    }
}
