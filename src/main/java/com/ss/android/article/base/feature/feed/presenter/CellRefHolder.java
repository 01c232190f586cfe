/*
 * Lets a view holder expose its bound CellRef so presenter code can reach the cell.
 */
package com.ss.android.article.base.feature.feed.presenter;

import com.ss.android.article.base.feature.model.CellRef;

/**
 * 与某个CellRef绑定的ViewHolder
 */
public interface CellRefHolder {
    CellRef getCellRef();
}
