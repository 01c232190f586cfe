/*
 * Receives each countdown tick for the code step and updates the resend button. While seconds
 * remain, the button shows the time left, greyed out and disabled. At zero or below, it gets the
 * themed label and colors back and is enabled again.
 */
package com.ss.android.account.activity.mobile;

import com.ss.android.article.videp.R;
import com.ss.android.theme.ThemeResources;

class CountdownListener implements CountdownTimer.TickListener {
    final MobileInputs.CodeFragment fragment;

    CountdownListener(MobileInputs.CodeFragment fragment) {
        this.fragment = fragment;
    }

    /** {@inheritDoc} */
    @Override
    public void onTick(long seconds) {
        // Skips the update when the fragment's view is no longer valid, because resendButton
        // belongs to that view.
        if (fragment.isViewValid()) {
            if (seconds > 0) {
                fragment.resendButton.setText(fragment
                        .getString(R.string.resend_info_time,seconds));
                fragment.resendButton.setTextColor(fragment.getResources()
                        .getColor(R.color.ssxinheihui3));
                fragment.resendButton.setEnabled(false);
            } else {
                fragment.resendButton.setText(R.string.resend_info);
                // The color state list is picked for the dark or light theme from isDarkTheme.
                fragment.resendButton
                        .setTextColor(fragment.getResources().getColorStateList(ThemeResources
                                .resolveResource(R.color.mobile_resend_btn, fragment.isDarkTheme)));
                fragment.resendButton.setEnabled(true);
            }
        }
    }
}
