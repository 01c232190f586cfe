package com.ss.android.article.base.feature.user.ugc;

import android.view.View;

/**
 * Sends each click to the header fragment's follow handler; the clicked view is ignored.
 */
class SecondaryAltClickListener implements View.OnClickListener {

    final UgcPgcHeaderFragment host;

    SecondaryAltClickListener(UgcPgcHeaderFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.onFollowClicked();
    }
}
