/*
 * Immutable group id, item id and subtype; the one-argument form sets itemId and subType to 0.
 */
package com.ss.android.model;

public class ItemId {

    public final long groupId;
    public final long itemId;
    public final int subType;


    public ItemId(long groupId) {
        this.groupId = groupId;
        this.itemId = 0;
        this.subType = 0;
    }

    public ItemId(long groupId, long itemId, int subType) {
        this.groupId = groupId;
        this.itemId = itemId;
        this.subType = subType;
    }

    public String buildKey() {
        // The prefixes keep item and group ids apart: ItemId(7) gives "g_7".
        if (itemId > 0) {
            return "i_" + itemId;
        }
        return "g_" + groupId;
    }
}
