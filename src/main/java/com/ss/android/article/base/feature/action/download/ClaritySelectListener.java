/*
 * Receives the chosen clarity index from ClarityDialog, closes the dialog, stores the index as the
 * offline clarity and then starts the download. Storing comes first because
 * startDownloadWithClarity reads the stored value into the request.
 */
package com.ss.android.article.base.feature.action.download;

import android.content.DialogInterface;

import com.ss.android.article.base.feature.video.clarity.VideoClaritySelector;

class ClaritySelectListener implements DialogInterface.OnClickListener {
    final DownloadClarityController controller;

    ClaritySelectListener(DownloadClarityController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        VideoClaritySelector.setOfflineClarity(which);
        this.controller.startDownloadWithClarity();
    }
}
