/*
 * Title bar back button; passes "exit" to DiggActivity.onExitAction, which goes back.
 */
package com.ss.android.article.base.feature.digg;

import android.view.View;

class ExitClickListener implements View.OnClickListener {
    final DiggActivity activity;

    ExitClickListener(DiggActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onExitAction("exit");
    }
}
