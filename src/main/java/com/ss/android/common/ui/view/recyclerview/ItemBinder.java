/*
 * Base for a per-type item binder that creates and binds view holders for one kind of data. It
 * also serves as the click handler and long-click interceptor for those holders. By default it
 * handles no clicks and intercepts no long presses.
 */
package com.ss.android.common.ui.view.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public abstract class ItemBinder<DATA, VH extends RecyclerView.ViewHolder> implements HolderEventHandler<VH>, HolderEventInterceptor<VH> {

    public MultiTypeAdapter itemCallback;
    /**
     * Package-private so that code in this package can update it; getPosition only reads it.
     */
    int position;

    public abstract VH createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    public abstract void bindViewHolder(VH holder, DATA data, int position);

    public void onViewRecycled(VH holder) {

    }

    public void onItemBound(VH holder, int position) {

    }

    @Override
    public boolean handleEvent(RecyclerView.Adapter<VH> adapter, VH holder, int position) {
        return false;
    }

    @Override
    public boolean interceptEvent(RecyclerView.Adapter<VH> adapter, VH holder, int position) {
        return false;
    }

    public abstract Object getData();

    public final int getPosition() {
        return position;
    }

}
