/*
 * Runs when the clear-all dialog is confirmed, and only if the activity's fragment exists and is
 * not hidden: it empties the list on screen, re-applies the activity's edit mode to the fragment,
 * then asks DiggHistoryHelper to delete the stored history, with the outcome reported to
 * DeleteResultCallback.
 */
package com.ss.android.article.base.feature.digg;

import android.content.DialogInterface;

import com.ss.android.common.util.WeakProxy;

class ClearConfirmListener implements DialogInterface.OnClickListener {
    final ClearClickListener owner;

    ClearConfirmListener(ClearClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, int which) {

        if (owner.activity.fragment != null && !owner.activity.fragment.isHidden()) {

            owner.activity.fragment.clearData();
            owner.activity.fragment.setEditMode(owner.activity.editMode);

            // The callback is also stored in the activity's deleteCallback field, so the activity
            // keeps a reference to it while the delete runs.
            DiggHistoryHelper.deleteHistory(WeakProxy.createWeakProxy(owner.activity.deleteCallback = new DeleteResultCallback(this)));
        }
    }
}
