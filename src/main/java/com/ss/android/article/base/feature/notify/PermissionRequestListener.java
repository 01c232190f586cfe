/*
 * Next-button handler of the phone-permission pre-prompt: a click starts the READ_PHONE_STATE
 * request through requestPhonePermission, and that request's callback carries launch on.
 */
package com.ss.android.article.base.feature.notify;

import android.content.DialogInterface;

class PermissionRequestListener implements DialogInterface.OnClickListener {
        final NotifyDialogHelper owner;
        PermissionRequestListener(NotifyDialogHelper owner) {
            this.owner = owner;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            owner.requestPhonePermission();
        }
    }
