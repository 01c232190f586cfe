/*
 * Dialog button listener for the new-feedback prompt; it asks the FeedbackService registered in
 * ServiceManager for an intent and starts it from the stored context.
 */
package com.ss.android.newmedia.feedback;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.bytedance.module.container.ServiceManager;
import com.ss.android.service.FeedbackService;

class OpenFeedbackClickListener implements DialogInterface.OnClickListener {
    final FeedbackAlertManager manager;
    final Context context;

    OpenFeedbackClickListener(FeedbackAlertManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final Intent intent = ServiceManager.get(FeedbackService.class).createIntent(context);
        context.startActivity(intent);
    }

}
