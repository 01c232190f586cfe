/*
 * Click handler for the title bar's back button: it hides the soft keyboard, then steps the
 * activity back.
 */
package com.ss.android.account.activity.mobile;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final MobileInputs.BaseMobileFragment fragment;

    BackClickListener(MobileInputs.BaseMobileFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        // An exception from either step is printed instead of thrown.
        try {
            fragment.hideKeyboard(fragment.backButton);
            fragment.goBack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
