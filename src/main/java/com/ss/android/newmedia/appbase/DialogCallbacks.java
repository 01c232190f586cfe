/*
 * Bundles the four DialogInterface listener callbacks into one type, so a single object can handle
 * cancel, click, dismiss and show.
 */
package com.ss.android.newmedia.appbase;

import android.content.DialogInterface;

public interface DialogCallbacks extends DialogInterface.OnCancelListener, DialogInterface.OnClickListener,
        DialogInterface.OnDismissListener, DialogInterface.OnShowListener {

    /**
     * Empty implementation of every callback, usable as a default or as a base that overrides only
     * the needed ones.
     */
    class NoOpDialogCallbacks implements DialogCallbacks {
        public void onCancel(DialogInterface dialogInterface) {
        }

        public void onClick(DialogInterface dialogInterface, int which) {
        }

        public void onDismiss(DialogInterface dialogInterface) {
        }

        public void onShow(DialogInterface dialogInterface) {
        }
    }
}
