package com.ss.android.article.base.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter for a list of items that share one row layout, with header and footer
 * views, row click listeners and loading the next page: when a row within the preload count of
 * the end is bound while there is more, the callback is asked (once) for the next page.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<ItemViewHolder> {
    private static final int TYPE_HEADER = -1000;
    private static final int TYPE_FOOTER = -2000;

    protected Context context;
    protected final int layoutId;
    protected final List<T> data;
    private final List<View> headerViews = new ArrayList<View>();
    private final List<View> footerViews = new ArrayList<View>();
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private AdapterCallback callback;
    private int preloadCount;
    private boolean loadMoreEnabled;
    private boolean hasMore;
    private boolean loadRequested;

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

    /** Asked for the next page. */
    public interface AdapterCallback {
        void onRetry();
    }

    public BaseListAdapter(int layoutId, List<T> data) {
        this.layoutId = layoutId;
        this.data = data != null ? data : new ArrayList<T>();
    }

    protected abstract void convert(ItemViewHolder holder, T item);

    protected ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public void setCallback(AdapterCallback callback) {
        this.callback = callback;
    }

    public void setPreloadCount(int count, boolean loadMoreEnabled) {
        this.preloadCount = count;
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /** Called when a page has arrived: its rows are shown, and true lets the next one be asked for. */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        loadRequested = false;
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + data.size() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerViews.size()) {
            return TYPE_HEADER - position;
        }
        int footer = position - headerViews.size() - data.size();
        return footer >= 0 ? TYPE_FOOTER - footer : 0;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        if (viewType <= TYPE_FOOTER) {
            return new ItemViewHolder(footerViews.get(TYPE_FOOTER - viewType));
        }
        if (viewType <= TYPE_HEADER) {
            return new ItemViewHolder(headerViews.get(TYPE_HEADER - viewType));
        }
        final ItemViewHolder holder = createHolder(parent, viewType);
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition() - getHeaderCount();
                if (onItemClickListener != null && position >= 0) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        holder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition() - getHeaderCount();
                return onItemLongClickListener != null && position >= 0
                        && onItemLongClickListener.onItemLongClick(v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        if (getItemViewType(position) != 0) {
            return;
        }
        int index = position - headerViews.size();
        convert(holder, data.get(index));
        if (loadMoreEnabled && hasMore && !loadRequested && callback != null
                && index >= data.size() - 1 - preloadCount) {
            loadRequested = true;
            callback.onRetry();
        }
    }
}
