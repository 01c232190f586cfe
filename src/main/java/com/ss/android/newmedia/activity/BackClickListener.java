/*
 * Click listener for the title bar's back button; it calls TitleBarActivity.goBack, which presses
 * back.
 */
package com.ss.android.newmedia.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final TitleBarActivity activity;

    BackClickListener(TitleBarActivity titleBarActivity) {
        this.activity = titleBarActivity;
    }

    @Override
    public void onClick(View v) {
        activity.goBack();
    }
}
