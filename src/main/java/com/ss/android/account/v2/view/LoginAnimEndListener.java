/*
 * Animator callback that hides the back button of AccountLoginActivity when the animation ends;
 * LoginAnimStartListener is its counterpart and shows the button when an animation starts.
 */
package com.ss.android.account.v2.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class LoginAnimEndListener extends AnimatorListenerAdapter {
    final AccountLoginActivity activity;

    LoginAnimEndListener(AccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.backButton.setVisibility(View.GONE);
    }
}
