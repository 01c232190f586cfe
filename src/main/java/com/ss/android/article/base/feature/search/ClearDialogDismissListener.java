/*
 * Dismiss callback for the clear-history dialog: it turns off the always-visible dropdown flag
 * that onNoMoreHistory sets before showing the dialog, skipping the call if the box is null.
 */
package com.ss.android.article.base.feature.search;

import android.content.DialogInterface;

import com.ss.android.newmedia.appbase.DialogCallbacks;

class ClearDialogDismissListener extends DialogCallbacks.NoOpDialogCallbacks {
    ClearDialogDismissListener(BaseSearchFragment baseSearchFragment) {
        this.owner = baseSearchFragment;
    }

    @Override // com.ss.android.newmedia.appbase.DialogCallbacks.NoOpDialogCallbacks
    public void onDismiss(DialogInterface dialog) {
        if (this.owner.searchInput != null) {
            this.owner.searchInput.setDropDownAlwaysVisiable(false);
        }
    }

    final BaseSearchFragment owner;
}
