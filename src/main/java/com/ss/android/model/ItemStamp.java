/*
 * Immutable pairing of an item with a position and a timestamp.
 */
package com.ss.android.model;

public class ItemStamp {
    public final ItemId item;
    public final int position;
    public final long timestamp;

    public ItemStamp(ItemId item, int position, long timestamp) {
        this.item = item;
        this.position = position;
        this.timestamp = timestamp;
    }

}
