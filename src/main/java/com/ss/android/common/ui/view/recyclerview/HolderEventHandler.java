/*
 * Handles an event for a holder at a data index; true means it was handled.
 */
package com.ss.android.common.ui.view.recyclerview;

import android.support.v7.widget.RecyclerView;

public interface HolderEventHandler<VH extends RecyclerView.ViewHolder> {
    boolean handleEvent(RecyclerView.Adapter<VH> adapter,
                        VH holder, int dataIndex);
}
