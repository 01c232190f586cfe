package com.ss.android.account.v2.view;

/**
 * The interface of the view for step 2 of retrieving password.
 */
public interface RetrievePasswordStep2View extends AccountVerifyView {
    /**
     * An empty error is ignored by the fragment.
     */
    void showAuthCodeError(String error);

    void showToastResource(int resId, int length);

    /**
     * Zero means sending is allowed again.
     */
    void updateResendCountdown(int leftSeconds);

    void showPasswordError(String error);
    void showToast(String message);
    void showLoading();
    void hideLoading();
}
