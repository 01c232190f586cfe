/*
 * Supplies one ActionItem; ItemUtils.asItem unwraps objects that implement it.
 */
package com.ss.android.action.impression;

public interface ItemProvider {

    ActionItem getItem();
}
