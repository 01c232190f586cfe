package com.ss.android.article.base.feature.user.ugc;

import android.view.View;

/**
 * Routes each click on its view to the header fragment's fans handler; the clicked view is not
 * used.
 */
class PrimaryClickListener implements View.OnClickListener {

    final UgcPgcHeaderFragment host;

    PrimaryClickListener(UgcPgcHeaderFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.onFansClicked();
    }
}
