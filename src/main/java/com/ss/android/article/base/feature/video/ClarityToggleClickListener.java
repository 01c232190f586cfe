/*
 * Handles taps on the clarity button. It logs a "clarity_click" event that carries the clarity
 * count, then shows or hides the clarity container, but only when the container holds more than
 * one child. Showing it cancels the toolbar's auto-hide, and hiding it puts the toolbar back to
 * its default behaviour.
 */
package com.ss.android.article.base.feature.video;

import android.view.View;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.common.event.EventLogger;

import org.json.JSONException;
import org.json.JSONObject;

class ClarityToggleClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // A JSONException only drops the event; the toggle below still runs.
        try {
            JSONObject param = new JSONObject();
            param.put("num", owner.clarityCount);
            EventLogger.logEvent(owner.context, "video", "clarity_click", owner.getPlayerId(), 0L, param);
        } catch (JSONException e) {
        }
        // With one child or none, a tap only logs the event.
        if (this.owner.clarityContainer.getChildCount() > 1) {
            if (this.owner.clarityContainer.isShown()) {
                this.owner.animateView(this.owner.clarityContainer, false);
                this.owner.showToolBarDefault();
            } else {
                UIUtils.setVisibility(owner.clarityContainer, View.VISIBLE);
                owner.animateView(owner.clarityContainer, true);
                owner.cancelToolBarHide();
            }
        }
    }



    ClarityToggleClickListener(MediaViewLayout owner) {
        this.owner = owner;
    }
   final MediaViewLayout owner;


}
