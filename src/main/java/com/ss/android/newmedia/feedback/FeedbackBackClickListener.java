/*
 * Click listener for the feedback screen's back control; a click behaves as if the system back
 * button were pressed.
 */
package com.ss.android.newmedia.feedback;

import android.view.View;

class FeedbackBackClickListener implements View.OnClickListener {

    final FeedbackActivity activity;

    FeedbackBackClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
