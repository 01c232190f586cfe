package com.ss.android.account.customview.dialog;

import com.ss.android.account.mvp.AccountBaseView;
import com.ss.android.account.v2.view.AccountVerifyView;

/**
 * 手机输入视图
 */
public interface MobileInputView extends AccountBaseView, AccountVerifyView {

}
