package com.ss.android.article.base.feature.user.ugc;

import android.view.View;

/**
 * Sends every click, whatever view it comes from, to the header fragment's fans handler.
 */
class PrimaryAltClickListener implements View.OnClickListener {

    final UgcPgcHeaderFragment host;

    PrimaryAltClickListener(UgcPgcHeaderFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.onFansClicked();
    }
}
