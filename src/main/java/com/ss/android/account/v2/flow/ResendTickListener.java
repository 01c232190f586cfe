/*
 * Forwards each countdown tick of RetrievePasswordStep2Presenter to its view as the seconds left
 * before a resend. Ticks are dropped while no view is attached.
 */
package com.ss.android.account.v2.flow;

import com.ss.android.account.validation.CountdownHelper;

class ResendTickListener implements CountdownHelper.TickListener {

    final RetrievePasswordStep2Presenter presenter;

    ResendTickListener(RetrievePasswordStep2Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onTick(int countdownSeconds) {
        if (presenter.isViewAttached()) {
            presenter.getView().updateResendCountdown(countdownSeconds);
        }
    }
}
