/*
 * Gets first say on a holder's event; true means it was consumed.
 */
package com.ss.android.common.ui.view.recyclerview;

import android.support.v7.widget.RecyclerView;

public interface HolderEventInterceptor<VH extends RecyclerView.ViewHolder> {
    boolean interceptEvent(RecyclerView.Adapter<VH> adapter, VH holder, int dataIndex);
}
