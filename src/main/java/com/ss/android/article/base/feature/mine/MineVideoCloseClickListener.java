/*
 * Handles the page's close button by reporting the exit with the reason page_close_button before
 * running the normal back navigation.
 */
package com.ss.android.article.base.feature.mine;

import android.view.View;

class MineVideoCloseClickListener implements View.OnClickListener {
    final MineVideoActivity activity;

    MineVideoCloseClickListener(MineVideoActivity mineVideoActivity) {
        this.activity = mineVideoActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.reportExit("page_close_button");
        this.activity.onBackPressed();
    }
}
