/*
 * Show and dismiss callbacks for the welcome dialog. On dismissal it logs the result, and if the
 * activity's welcomeShown is still false, as after Quit or Cancel, it finishes the activity and
 * exits the process.
 */
package com.ss.android.article.base.feature.notify;

import android.content.DialogInterface;

import com.ss.android.common.util.DeviceUtils;
import com.ss.android.newmedia.appbase.DialogCallbacks;

class WelcomeDismissListener extends DialogCallbacks.NoOpDialogCallbacks {
        final NotifyDialogHelper owner;
        WelcomeDismissListener(NotifyDialogHelper owner) {
            this.owner = owner;
        }

        @Override
        public void onShow(DialogInterface dialog) {
            owner.handleDialogState(dialog, true);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            owner.handleDialogState(dialog, false);
            if (!owner.activity.welcomeShown) {
                owner.activity.finish();
                DeviceUtils.exitProcess();
            }
        }
    }
