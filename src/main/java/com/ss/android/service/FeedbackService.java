package com.ss.android.service;

import android.content.Context;
import android.content.Intent;

/**
 * Gives the intent of the feedback screen (registered with the module container).
 */
public interface FeedbackService {

    Intent createIntent(Context context);
}
