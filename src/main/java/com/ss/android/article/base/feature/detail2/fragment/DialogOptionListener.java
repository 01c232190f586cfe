/*
 * Dialog button handler that calls setVolume(1) on the fragment's isLocked object, whichever
 * button is pressed.
 */
package com.ss.android.article.base.feature.detail2.fragment;

import android.content.DialogInterface;

class DialogOptionListener implements DialogInterface.OnClickListener {
    final ArticleDetailFragment fragment;

    DialogOptionListener(ArticleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // No alive check is made here, unlike the other dialog listeners.
        this.fragment.isLocked.setVolume(1);
    }
}
