package com.ss.android.article.base.feature.user.ugc;

import android.view.View;

/**
 * Routes every click on its view to the header fragment's follow handler.
 */
class SecondaryClickListener implements View.OnClickListener {

    final UgcPgcHeaderFragment host;

    SecondaryClickListener(UgcPgcHeaderFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.onFollowClicked();
    }
}
