/*
 * Handles a tap on a related item, but only when a player callback exists. If relatedLayout has a
 * playing auto-play item with a callback, that callback gets onItemPlay for the item. Otherwise
 * the tap goes to the player callback's onRelatedClick.
 */
package com.ss.android.article.base.feature.video;

import android.util.Pair;
import android.view.View;

class ItemClickListener implements View.OnClickListener {

    @Override
    public void onClick(final View v) {
        if (owner.hasCallback()) {
            Pair<AutoPlayCoordinator.AutoPlayItem, AutoPlayCoordinator.AutoPlayCallback> itemPair =
                    AutoPlayCoordinator.findPlayingItem(owner.relatedLayout);
            if (itemPair == null || itemPair.second == null)
                owner.playerCallback.onRelatedClick(v);
            else
                itemPair.second.onItemPlay(v, itemPair.first);
        }
    }

    ItemClickListener(MediaViewLayout owner) {
        this.owner = owner;
    }

    private final MediaViewLayout owner;

}
