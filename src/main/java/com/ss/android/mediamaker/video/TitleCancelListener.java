package com.ss.android.mediamaker.video;

import android.content.DialogInterface;

/**
 * Listener associated with the alert dialog that checks the title.
 *
 * This listener is used when the cancel button is clicked by user.
 */
class TitleCancelListener implements DialogInterface.OnClickListener {

    final VideoEditFragment view;

    TitleCancelListener(VideoEditFragment view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancel only records the event; the dialog closes and no cover is prepared, leaving the
        // title for the user to edit.
        view.logEvent("publish", "title_check_cancel", null);
    }
}
