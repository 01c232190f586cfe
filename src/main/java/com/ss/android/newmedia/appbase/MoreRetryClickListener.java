/*
 * Forwards a click on the more button to the owning LoadingStateView's onRetry; installed by that
 * view's constructor.
 */
package com.ss.android.newmedia.appbase;

import android.view.View;

class MoreRetryClickListener implements View.OnClickListener {
    final LoadingStateView stateView;

    MoreRetryClickListener(LoadingStateView loadingStateView) {
        this.stateView = loadingStateView;
    }

    public void onClick(View view) {
        this.stateView.onRetry();
    }
}
