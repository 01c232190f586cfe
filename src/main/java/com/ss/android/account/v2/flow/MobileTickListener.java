/*
 * Forwards each countdown tick of MobileLoginPresenter to its view as the seconds left before a
 * resend. Ticks are dropped while no view is attached.
 */
package com.ss.android.account.v2.flow;

import com.ss.android.account.validation.CountdownHelper;

class MobileTickListener implements CountdownHelper.TickListener {

    final MobileLoginPresenter presenter;

    MobileTickListener(MobileLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onTick(int countdownSeconds) {
        if (presenter.isViewAttached()) {
            presenter.getView().showResendCountdown(countdownSeconds);
        }
    }
}
