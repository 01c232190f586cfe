/*
 * Variant of step 2 that keeps every view and listener of RetrievePasswordStep2Fragment but builds
 * a RetrievePasswordStep2Presenter instead of a ResetPasswordPresenter. That sends the submit,
 * send-code and dismiss listeners down their second instanceof branch.
 */
package com.ss.android.account.v2.view;

import android.content.Context;
import android.os.Bundle;

import com.ss.android.account.presenter.BasePresenter;
import com.ss.android.account.presenter.Presenter;
import com.ss.android.account.v2.flow.RetrievePasswordStep2Presenter;

/**
 * Fragment for step 2 of retrieving password.
 */
public class RetrievePasswordStep2MobileFragment extends RetrievePasswordStep2Fragment implements
        RetrievePasswordStep2View {

    @Override
    protected Presenter createPresenter(Context context) {
        // Same body as the parent's; the createResetPresenter override below is what changes the
        // presenter.
        return createResetPresenter(context);
    }

    public static RetrievePasswordStep2MobileFragment newInstance(Bundle args) {
        RetrievePasswordStep2MobileFragment f = new RetrievePasswordStep2MobileFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * Get the logic for resetting password.
     */
    @Override
    protected BasePresenter createResetPresenter(Context context) {
        return new RetrievePasswordStep2Presenter(context);
    }
}
