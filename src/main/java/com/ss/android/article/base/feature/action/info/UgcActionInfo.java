/*
 * Action payload for a subscription entry, recording a liked flag and a timestamp, tagged as Ugc.
 */
package com.ss.android.article.base.feature.action.info;

import com.ss.android.article.base.feature.subscribe.model.EntryItem;

public class UgcActionInfo extends ActionInfo {
  public EntryItem entry;
  public boolean checked;
  public long timestamp;

  public UgcActionInfo(EntryItem entryItem, boolean liked, long timestamp) {

    this.entry = entryItem;
    // The liked argument is stored as checked.
    this.checked = liked;
    this.timestamp = timestamp;

    this.actionType = ActionType.Ugc;
  }
}
