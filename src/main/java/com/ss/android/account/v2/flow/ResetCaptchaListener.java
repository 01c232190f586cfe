/*
 * Relays each tick of ResetPasswordPresenter's CountdownHelper to the view's resend countdown,
 * dropping ticks while no view is attached.
 */
package com.ss.android.account.v2.flow;

import com.ss.android.account.validation.CountdownHelper;

class ResetCaptchaListener implements CountdownHelper.TickListener {
    final ResetPasswordPresenter presenter;

    ResetCaptchaListener(ResetPasswordPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onTick(int currentTick) {
        if (presenter.isViewAttached()) {
            presenter.getView().updateResendCountdown(currentTick);
        }
    }
}
