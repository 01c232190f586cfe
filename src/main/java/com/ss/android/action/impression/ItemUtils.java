/*
 * Extracts ActionItems from arbitrary objects, returning null when an object offers none.
 */
package com.ss.android.action.impression;

import java.util.List;

public class ItemUtils {

    public static ActionItem asItem(Object data) {
        ActionItem item = null;
        if (data instanceof ActionItem) {
            item = (ActionItem) data;
        } else if (data instanceof ItemProvider) {
            item = ((ItemProvider) data).getItem();
        }
        return item;
    }

    public static List<ActionItem> asItemList(Object data) {
        List<ActionItem> res = null;
        // Only an ItemListProvider is accepted; a plain List or null yields null.
        if (data instanceof ItemListProvider) {
            res = ((ItemListProvider) data).getItemList();
        }
        return res;
    }
}
