/*
 * Forwards a click on the message text to the owning LoadingStateView's onRetry; set only when the
 * alternate container exists.
 */
package com.ss.android.newmedia.appbase;

import android.view.View;

class TextRetryClickListener implements View.OnClickListener {
    final LoadingStateView stateView;

    TextRetryClickListener(LoadingStateView loadingStateView) {
        this.stateView = loadingStateView;
    }

    public void onClick(View view) {
        this.stateView.onRetry();
    }
}
