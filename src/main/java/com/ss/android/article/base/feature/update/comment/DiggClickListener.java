/*
 * Handles a digg tap on an UpdateDetailViewHolder. It logs which of the two digg views was tapped,
 * marks the current item as digged, and passes a new UpdateEvent, the previous state and the count
 * to the holder's updateDigg.
 */
package com.ss.android.article.base.feature.update.comment;

import android.view.View;

import com.ss.android.article.base.feature.update.model.UpdateEvent;
import com.ss.android.article.videp.R;

class DiggClickListener implements View.OnClickListener {

    final UpdateDetailViewHolder owner;

    DiggClickListener(UpdateDetailViewHolder holder) {
        owner = holder;
    }

    @Override
    public void onClick(View v) {
        if (owner.currentItem == null) {
            return;
        }
        // Only the two known view ids log an event; a tap from any other view still performs the
        // digg.
        if (v.getId() == R.id.update_item_digg_layout) {
            owner.logEvent("bottom_digg_click");
        } else if (v.getId() == R.id.user_digg) {
            owner.logEvent("top_digg_click");
        }
        UpdateEvent digEvent = new UpdateEvent(0);
        digEvent.setOwnerId(owner.currentItem.id);
        // oldState is captured before userDigg is forced to true, so updateDigg receives the state
        // from before this tap; the diggCount passed is not changed here.
        boolean oldState = owner.currentItem.userDigg;
        owner.currentItem.userDigg = true;
        owner.updateDigg(digEvent, oldState, owner.currentItem.diggCount);
    }

}
