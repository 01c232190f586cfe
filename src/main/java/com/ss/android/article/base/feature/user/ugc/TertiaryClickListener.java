package com.ss.android.article.base.feature.user.ugc;

import android.view.View;

/**
 * Sends each click to the header fragment so that it refreshes its video fragment.
 */
class TertiaryClickListener implements View.OnClickListener {

    final UgcPgcHeaderFragment host;

    TertiaryClickListener(UgcPgcHeaderFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.refreshVideoFragment();
    }
}
