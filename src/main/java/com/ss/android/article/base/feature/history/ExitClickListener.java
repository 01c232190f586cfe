/*
 * Title-bar back button handler that routes to the activity's onExitClicked, which goes back.
 */
package com.ss.android.article.base.feature.history;

import android.view.View;

class ExitClickListener implements View.OnClickListener {
    final PlayHistoryActivity activity;

    ExitClickListener(PlayHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onExitClicked("exit");
    }
}
