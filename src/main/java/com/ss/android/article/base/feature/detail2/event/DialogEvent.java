package com.ss.android.article.base.feature.detail2.event;

import com.ss.android.common.dialog.BaseDialog;

/**
 * Posted on the message bus when a dialog is shown or dismissed.
 */
public class DialogEvent {
    public BaseDialog dialog;
    public boolean dismissed;
    public boolean fromUser;

    /**
     * Leaves dismissed and fromUser false.
     */
    public DialogEvent(final BaseDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The structured dialog passes true here when it is shown.
     */
    public DialogEvent(final BaseDialog dialog, final boolean fromUser) {
        this.dialog = dialog;
        this.fromUser = fromUser;
    }
}
