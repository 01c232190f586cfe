/*
 * Wraps an entry for the list, copying its id and caching the id as a decimal string; the entry
 * must be non-null.
 */
package com.ss.android.article.base.feature.subscribe.model;

public class SubscribeItem {
    public boolean checked;
    public final EntryItem entry;
    public final long id;
    private final String idText;
    public String tag;

    public SubscribeItem(EntryItem item) {
        this.entry = item;
        this.id = item.mId;
        this.idText = String.valueOf(this.id);
    }
}
