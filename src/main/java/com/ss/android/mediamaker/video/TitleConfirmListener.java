package com.ss.android.mediamaker.video;

import android.content.DialogInterface;

/**
 * Listener associated with the alert dialog that checks the title.
 *
 * This listener is used when the confirmation button is clicked by user.
 */
class TitleConfirmListener implements DialogInterface.OnClickListener {

    final VideoEditFragment view;
    final String title;

    TitleConfirmListener(VideoEditFragment view, String title) {
        this.view = view;
        this.title = title;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cover preparation runs before the log call, so the confirm event is recorded only after
        // the cover request was issued with this title.
        view.prepareCover(title);
        view.logEvent("publish", "title_check_confirm", null);
    }
}
