/*
 * Screen contract for field errors and the resend countdown on this screen.
 */
package com.ss.android.account.v2.view;

public interface MobileLoginView extends AccountLoginHost, AccountVerifyView {
    void showMobileNumError();

    void showAuthCodeError(String errorMessage);

    void showResendCountdown(int countdown);
}
