/*
 * View holder that lazily creates one ActionItem for impression tracking and returns that same
 * object on every later bind; refresh does nothing.
 */
package com.ss.android.article.base.feature.feedlist;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ss.android.action.impression.ActionItem;
import com.ss.android.action.impression.ItemProvider;

public class CellViewHolder extends RecyclerView.ViewHolder implements ItemProvider, Refreshable {
    private ActionItem actionState;

    public CellViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void refresh() {

    }

    @Override
    public ActionItem getItem() {
        if (actionState == null) {
            actionState = new ActionItem();
        }
        return actionState;
    }
}
