package com.ss.android.account.base;

import com.ss.android.account.presenter.BaseView;

/**
 * View contract for screens that show a verification dialog over their form.
 */
public interface AccountVerifyBaseView extends BaseView {
}
