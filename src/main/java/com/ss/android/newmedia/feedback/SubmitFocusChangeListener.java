/*
 * Focus listener for the submit screen's input view: gaining focus calls the activity's handler,
 * losing it restores the default tint and clears the view's tag.
 */
package com.ss.android.newmedia.feedback;

import android.view.View;

import com.ss.android.common.util.ViewUtils;

class SubmitFocusChangeListener implements View.OnFocusChangeListener {

    final SubmitFeedbackActivity activity;

    SubmitFocusChangeListener(SubmitFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.onInputFocused();
        } else {
            ViewUtils.setDefaultTint(activity.inputView);
            // The tag is cleared together with the tint, so no state stored on the view outlives
            // the focus.
            activity.inputView.setTag(null);
        }
    }

}
