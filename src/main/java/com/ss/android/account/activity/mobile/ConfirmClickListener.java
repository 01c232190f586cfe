/*
 * Positive-button handler of the confirmation dialog shown before sending a code. Confirming sends
 * the code through the fragment held by the next-button listener.
 */
package com.ss.android.account.activity.mobile;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {

    final NextClickListener nextListener;

    ConfirmClickListener(NextClickListener nextListener) {
        this.nextListener = nextListener;
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        nextListener.fragment.sendCode();
    }
}
