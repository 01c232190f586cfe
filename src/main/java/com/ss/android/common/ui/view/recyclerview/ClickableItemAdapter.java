/*
 * Base adapter that binds click, long-click and background behaviour onto every item view and owns
 * scroll-listening state. Each adapter holds one click listener and one long-click listener and
 * shares them across all item views. Those listeners call back into findItemPair and then
 * onItemClick or onItemLongClick. The attached RecyclerView is kept from attach to detach, and the
 * listening flag decides whether an AdapterScrollListener is registered on it.
 */
package com.ss.android.common.ui.view.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.util.Pair;
import android.view.View;

public abstract class ClickableItemAdapter<VH extends ViewHolder> extends RecyclerView.Adapter<ViewHolder> {

    private View.OnClickListener clickListener = new AdapterClickListener(this);
    private View.OnLongClickListener longClickListener = new AdapterLongClickListener(this);
    /**
     * Package-private so the listener classes can check them at event time, not only at bind time.
     */
    boolean clickEnabled;
    boolean longClickEnabled;

    /**
     * Applied only when positive; zero or negative leaves each item's background as the layout set
     * it.
     */
    private int backgroundResId;

    private HolderEventHandler<ViewHolder> itemClickHandler;
    private HolderEventInterceptor<ViewHolder> itemLongClickHandler;
    protected RecyclerView recyclerView;
    private boolean listening;
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Listeners are set only while the flags are on, so a view bound before enabling stays unwired
     * until it is rebound. An override needs to call this to keep the wiring.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        View view = holder.itemView;
        if (view != null) {
            if (clickEnabled) {
                view.setOnClickListener(clickListener);
            }
            if (longClickEnabled) {
                view.setOnLongClickListener(longClickListener);
            }
            if (backgroundResId > 0) {
                view.setBackgroundResource(backgroundResId);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // Re-applies a listening state that may have been set before the adapter was attached,
        // when there was no RecyclerView to register on.
        updateScrollListener(listening);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Runs before the reference is cleared, because updateScrollListener only removes the
        // listener while recyclerView is non-null.
        setListening(false);
        this.recyclerView = null;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setItemClickHandler(HolderEventHandler<ViewHolder> handler) {
        itemClickHandler = handler;
        // A non-null handler turns clicks on, but a null one never turns them off; only
        // setClickEnabled can do that.
        clickEnabled = clickEnabled || handler != null;
    }

    public void setItemLongClickHandler(HolderEventInterceptor<ViewHolder> handler) {
        itemLongClickHandler = handler;
        longClickEnabled = longClickEnabled || handler != null;
    }

    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    public void setListening(boolean listening) {
        if (this.listening != listening) {
            this.listening = listening;
            updateScrollListener(listening);
        }
    }

    /**
     * Removing before adding keeps a single registration when listening is re-applied on a new
     * attach.
     */
    private void updateScrollListener(boolean listening) {
        if (recyclerView != null) {
            if (listening) {
                if (scrollListener == null) {
                    scrollListener = new AdapterScrollListener(this);
                } else {
                    recyclerView.removeOnScrollListener(scrollListener);
                }
                recyclerView.addOnScrollListener(scrollListener);
            } else if (scrollListener != null) {
                recyclerView.removeOnScrollListener(scrollListener);
            }
        }
    }

    protected void onRecyclerScrollStateChanged(RecyclerView view, int newState) {
    }

    protected void onRecyclerScrolled(RecyclerView view, int dx, int dy) {
    }

    /**
     * Returns the holder and its position counted from the first item after the headers. For
     * example, with 2 headers an adapter position of 5 becomes 3. It returns null when the view or
     * RecyclerView is null or no holder contains the view.
     */
    protected Pair<ViewHolder, Integer> findItemPair(View view) {
        Pair<ViewHolder, Integer> pair = null;
        if (view != null && recyclerView != null) {
            ViewHolder holder = recyclerView.findContainingViewHolder(view);
            if (holder != null) {
                int position = holder.getAdapterPosition();
                // positions are reported relative to the first item after the headers
                if (position != RecyclerView.NO_POSITION && recyclerView instanceof ExtendRecyclerView) {
                    position -= ((ExtendRecyclerView) recyclerView).getHeaderViewsCount();
                }
                pair = new Pair<>(holder, position);
            }
        }
        return pair;
    }

    /**
     * Returns false when no handler is set, which leaves the long press unconsumed.
     */
    protected boolean onItemLongClick(VH holder, int position) {
        return itemLongClickHandler != null && itemLongClickHandler.interceptEvent(this, holder, position);
    }

    protected boolean onItemClick(VH holder, int position) {
        return itemClickHandler != null && itemClickHandler.handleEvent(this, holder, position);
    }

}
