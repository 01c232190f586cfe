package com.ss.android.account.activity.mobile;

import android.view.View;

/**
 * Runnable to perform the request focus logic so it can be posted
 * on the message loop.
 */
class RequestFocusRunnable implements  Runnable {
    final MobileInputs.BaseMobileFragment fragment;
    final View view;

    RequestFocusRunnable(MobileInputs.BaseMobileFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void run() {
        // Runs later through View.post; the fragment field is held but not used.
        view.requestFocus();
    }
}
