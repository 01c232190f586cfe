/*
 * Callback for deleting the list row at a given position.
 */
package com.ss.android.offline.offline;

public interface OnItemDeleteListener {

    void onItemDelete(int index);

}
