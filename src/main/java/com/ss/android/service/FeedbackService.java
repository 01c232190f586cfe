package com.ss.android.service;

import android.content.Context;
import android.content.Intent;

import com.bytedance.module.container.ServiceManager;

/**
 * Gives the intent of the feedback screen (registered with the module container).
 */
@ServiceManager.Service(implementation = com.ss.android.newmedia.feedback.FeedbackServiceImpl.class)
public interface FeedbackService {

    Intent createIntent(Context context);
}
