/*
 * Animator callback that makes the back button of AccountLoginActivity visible as soon as an
 * animation starts; LoginAnimEndListener is its counterpart and hides it again at the end.
 */
package com.ss.android.account.v2.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class LoginAnimStartListener extends AnimatorListenerAdapter {
    final AccountLoginActivity activity;

    LoginAnimStartListener(AccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        activity.backButton.setVisibility(View.VISIBLE);
    }
}
