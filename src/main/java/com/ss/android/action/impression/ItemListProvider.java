/*
 * Supplies a list of ActionItems; ItemUtils.asItemList reads it.
 */
package com.ss.android.action.impression;

import java.util.List;

public interface ItemListProvider {

    List<ActionItem> getItemList();

}
