package com.ss.android.article.base.feature.detail2.event;

import com.ss.android.common.dialog.BaseDialog;

/**
 * Posted on the message bus when a dialog is shown or dismissed.
 */
public class DialogEvent {
    public BaseDialog dialog;
    // Set for a refresh of a dialog that is already showing over the floating video.
    public boolean fromFloat;
    public boolean isShow;

    /**
     * A dismiss: leaves fromFloat and isShow false.
     */
    public DialogEvent(final BaseDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The structured dialog passes true here when it is shown.
     */
    public DialogEvent(final BaseDialog dialog, final boolean isShow) {
        this.dialog = dialog;
        this.isShow = isShow;
    }
}
