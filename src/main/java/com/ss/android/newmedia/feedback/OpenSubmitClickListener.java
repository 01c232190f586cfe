/*
 * Click listener on the feedback list screen that opens SubmitFeedbackActivity, passing the app
 * key and animation flag, and waits for its result under request code 1001.
 */
package com.ss.android.newmedia.feedback;

import android.content.Intent;
import android.view.View;

class OpenSubmitClickListener implements View.OnClickListener {

    final FeedbackActivity activity;

    OpenSubmitClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SubmitFeedbackActivity.class);
        intent.putExtra("key_appkey", activity.appKey);
        intent.putExtra("use_anim", activity.useAnim);
        activity.startActivityForResult(intent, 1001);
    }

}
