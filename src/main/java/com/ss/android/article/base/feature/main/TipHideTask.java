/*
 * Runs 5 seconds after TipShowTask and hides the offline guide, but only while the activity is
 * still active.
 */
package com.ss.android.article.base.feature.main;

class TipHideTask implements Runnable {
    final TipShowTask owner;

    TipHideTask(TipShowTask tipShowTask) {
        owner = tipShowTask;
    }


    @Override
    public void run() {
        if (owner.owner.isActive()) {
            owner.owner.hideOfflineGuide();
        }
    }
}
