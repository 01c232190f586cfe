package com.ss.android.account.validation;

import android.content.Context;

import com.bytedance.module.container.ServiceManager;
import com.ss.android.account.v2.AccountLoginService;

public class MobileLoginHelper {

    /**
     * Which sign-in form opens first: the code form where the presenters take it to lie under the
     * password form, with a ready SIM and a signed-in user (MobileLoginPresenter.openPasswordLogin
     * then opens the password form over it, and PasswordLoginPresenter.openMobileLogin goes back
     * to it); else the password form, over which the code form opens.
     */
    public static boolean isMobileLoginPreferred(Context context) {
        return AccountUtils.isSimReady(context)
                && ServiceManager.get(AccountLoginService.class).isLoggedIn();
    }
}
