/*
 * Submit handler in AccountLoginActivity with three outcomes. It posts a TriggerParams event when
 * the assist fragment is shown, or asks about giving up a registration in progress, or closes the
 * drawer and hides the keyboard.
 */
package com.ss.android.account.v2.view;

import android.view.View;

import com.ss.android.account.params.TriggerParams;
import com.ss.android.messagebus.MessageBus;

class LoginSubmitClickListener implements View.OnClickListener {
    final AccountLoginActivity activity;

    LoginSubmitClickListener(AccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isAssistFragmentShown()) {
            MessageBus.post(new TriggerParams());
        } else {
            if (activity.registerStarted) { // show dialog to give up registering.
                activity.showGiveUpDialog();
            } else {
                // Set before the close starts so that SlidingDrawerListener skips its own keyboard
                // hiding; DelayedLoginRunnable hides the keyboard 300 ms later instead.
                activity.drawerExpanded = true;
                activity.drawer.animateClose();
                activity.handler.postDelayed(new DelayedLoginRunnable(this), 300);
                // hide the keyboard shortly after the drawer starts closing.
            }
        }
    }
}
