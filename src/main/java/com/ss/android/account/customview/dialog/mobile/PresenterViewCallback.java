package com.ss.android.account.customview.dialog.mobile;

import com.ss.android.account.validation.SmsHelper;

/**
 * Shows the resend countdown's seconds in the dialog only while a view is attached.
 */
class PresenterViewCallback implements SmsHelper.Callback {

    final MobileDialogPresenter owner;

    PresenterViewCallback(MobileDialogPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onError(int resId) {
        if (owner.isViewAttached()) {
            owner.getView().showErrorResId(resId);
        }
    }
}
