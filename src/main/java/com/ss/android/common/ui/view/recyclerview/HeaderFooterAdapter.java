/*
 * Wraps another RecyclerView adapter and shows a list of header views before its items and footer
 * views after them, each header or footer held in its own FrameLayout holder. Positions run as
 * headers, then wrapped items, then footers. getItemViewType encodes headers and footers as
 * negative view types, and onCreateViewHolder decodes them back to list indexes, while wrapped
 * items keep their own non-negative types. A HeaderFooterDataObserver registered on the wrapped
 * adapter forwards its change events shifted by the header count. Holder lifecycle calls go to the
 * wrapped adapter unless the holder is a header or footer one.
 */
package com.ss.android.common.ui.view.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.common.utility.UIUtils;

import java.util.ArrayList;
import java.util.List;

final class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Marker holder type: the lifecycle methods below use it to tell header and footer holders
     * from the wrapped adapter's own.
     */
    private static class HeaderFooterViewHolder extends RecyclerView.ViewHolder {
        HeaderFooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Set while attached to a RecyclerView and cleared on detach; wrapInLayout reads it to get
     * layout params from the current layout manager.
     */
    protected RecyclerView recyclerView;
    /**
     * The header and footer lists are stored as given, not copied, so the passed lists and this
     * adapter share the same entries; null becomes an empty list.
     */
    private List<ExtendRecyclerView.ExtraViewEntry> headers;
    private List<ExtendRecyclerView.ExtraViewEntry> footers;

    private RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter;
    /**
     * Created in a field initializer so it already exists when the constructor body calls
     * setWrappedAdapter.
     */
    private RecyclerView.AdapterDataObserver dataObserver = new HeaderFooterDataObserver(this);

    public HeaderFooterAdapter(List<ExtendRecyclerView.ExtraViewEntry> headers,
                               List<ExtendRecyclerView.ExtraViewEntry> footers,
                               RecyclerView.Adapter adapter) {
        if (headers == null)
            this.headers = new ArrayList<>();
        else
            this.headers = headers;
        if (footers == null)
            this.footers = new ArrayList<>();
        else
            this.footers = footers;
        setWrappedAdapter(adapter);
    }

    /**
     * Moves the observer from the old adapter to the new one, so only the current wrapped
     * adapter's changes are forwarded. Null is allowed and leaves only headers and footers. A full
     * refresh follows because every position after the headers may have changed.
     */
    public void setWrappedAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        if (wrappedAdapter != null) {
            wrappedAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        wrappedAdapter = adapter;
        if (wrappedAdapter != null) {
            wrappedAdapter.registerAdapterDataObserver(dataObserver);
        }
        this.notifyDataSetChanged();
    }

    public RecyclerView.Adapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    /**
     * Removes the entry holding this exact view instance, detaches the view from its frame and
     * refreshes everything; returns false if the view was not a header.
     */
    public boolean removeHeader(View view) {
        boolean result = false;
        if (headers.size() > 0) {
            result = this.removeFromList(view, headers);
            if (result) {
                UIUtils.detachFromParent(view);
                this.notifyDataSetChanged();
            }
        }
        return result;
    }

    /**
     * Compares by reference and removes only the first match; breaking right after the remove also
     * keeps the loop from reading past the shrunken list.
     */
    private boolean removeFromList(View view, List<ExtendRecyclerView.ExtraViewEntry> refList) {
        boolean result = false;
        int size = refList.size();
        for (int index = 0; index < size; index++) {
            if (refList.get(index).view == view) {
                refList.remove(index);
                result = true;
                break;
            }
        }
        return result;
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    /**
     * Header positions run from 0 to getHeaderCount() - 1.
     */
    public boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }
    /**
     * Footers take the last getFooterCount() positions; with 2 headers, 5 items and 1 footer the
     * count is 8, so only position 7 is a footer.
     */
    public boolean isFooterPosition(int position) {
        int count = getItemCount();
        int countWithoutFooter = count - getFooterCount();
        return (countWithoutFooter <= position && position < count);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Footer view types are index - 2000 and header ones index - 1000, and footers are checked
        // first because theirs is the lower range. With one footer, type -2000 is below -1999 and
        // maps back to footers.get(0). Any other type belongs to the wrapped adapter.
        if (viewType < (getFooterCount() - 2000)) {
            holder = new HeaderFooterViewHolder(wrapInLayout(footers.get(viewType + 2000).view));
        } else if (viewType < (getHeaderCount() - 1000)) {
            holder = new HeaderFooterViewHolder(wrapInLayout(headers.get(viewType + 1000).view));
        } else {
            if (wrappedAdapter != null) {
                holder = wrappedAdapter.onCreateViewHolder(parent, viewType);
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With no wrapped adapter nothing is bound, headers and footers included.
        if (wrappedAdapter != null) {
            int headerCount = getHeaderCount();
            // Wrapped items are bound with the position shifted back by the header count; with 2
            // headers, position 3 binds wrapped item 1.
            if (position >= headerCount && position < (headerCount + wrappedAdapter.getItemCount())) {
                wrappedAdapter.onBindViewHolder(holder, position - headerCount);
            } else {
                View view = position < headerCount ? headers.get(position).view
                        : footers.get(position - headerCount - wrappedAdapter.getItemCount()).view;
                FrameLayout frame = (FrameLayout) holder.itemView;
                // A recycled frame may hold another header's view, or this view may sit in another
                // frame, so the frame is emptied and the view moved in only when it is not already
                // there.
                if (view.getParent() != frame) {
                    frame.removeAllViews();
                    UIUtils.detachFromParent(view);
                    frame.addView(view);
                }
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                // Under a staggered grid, headers and footers span every column.
                if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                    StaggeredGridLayoutManager.LayoutParams staggeredLayout
                            = (StaggeredGridLayoutManager.LayoutParams) params;
                    staggeredLayout.setFullSpan(true);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        int headerCount = getHeaderCount();
        int footerCount = getFooterCount();
        int count = headerCount + footerCount +
                (wrappedAdapter != null ? wrappedAdapter.getItemCount() : 0);
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int wrappedAdapterCount = wrappedAdapter != null ? wrappedAdapter.getItemCount() :0;
        int headerCount = getHeaderCount();

        int viewType = 0;
        // Headers become position - 1000 and footers their footer index - 2000, so position 0 is
        // -1000 and the first footer is -2000; wrapped types pass through unchanged.
        if (position < headerCount) {
            viewType = position - 1000;
        } else if (headerCount <= position && position < (headerCount + wrappedAdapterCount)) {
            viewType = wrappedAdapter.getItemViewType(position - headerCount);
            if (viewType >= 0)
                // Make sure viewType read from the outside world won't be negative.
                return viewType;
            // A negative type from the wrapped adapter would be read as a header or footer code by
            // onCreateViewHolder, so it is rejected.
            throw new IllegalArgumentException("Your adapter's itemViewType must >= 0");
        } else {
            viewType =  (position - 2000 - headerCount - wrappedAdapterCount);
        }

        return viewType;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Stored for wrapInLayout; the attach is then passed on so the wrapped adapter sees the
        // same RecyclerView.
        this.recyclerView = recyclerView;
        super.onAttachedToRecyclerView(recyclerView);
        if (wrappedAdapter != null) {
            wrappedAdapter.onAttachedToRecyclerView(recyclerView);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = null;
        super.onDetachedFromRecyclerView(recyclerView);
        if (wrappedAdapter != null) {
            wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Holders this adapter made for headers and footers get the default handling; all others
        // came from the wrapped adapter and go back to it. The three methods below follow the same
        // split.
        if (!HeaderFooterViewHolder.class.isInstance(holder)) {
            if (wrappedAdapter != null) {
                wrappedAdapter.onViewRecycled(holder);
            }
        } else {
            super.onViewRecycled(holder);
        }
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        if (!HeaderFooterViewHolder.class.isInstance(holder)) {
            // With no wrapped adapter, a non-header holder reports false.
            return wrappedAdapter != null && wrappedAdapter.onFailedToRecycleView(holder);
        } else {
            return super.onFailedToRecycleView(holder);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (!HeaderFooterViewHolder.class.isInstance(holder)) {
            if (wrappedAdapter != null) {
                wrappedAdapter.onViewAttachedToWindow(holder);
            }
        } else {
            super.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (!HeaderFooterViewHolder.class.isInstance(holder)) {
            if (wrappedAdapter != null) {
                wrappedAdapter.onViewDetachedFromWindow(holder);
            }
        } else {
            super.onViewDetachedFromWindow(holder);
        }
    }

    /**
     * Frames get MATCH_PARENT width and WRAP_CONTENT height. When attached, the layout manager's
     * generateLayoutParams converts these into its own params type, which is what lets
     * onBindViewHolder find StaggeredGridLayoutManager params. The view is detached first because
     * a view can have only one parent.
     */
    private View wrapInLayout(View view) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            params = recyclerView.getLayoutManager().generateLayoutParams(params);
        }
        UIUtils.detachFromParent(view);
        FrameLayout layout = new FrameLayout(view.getContext());
        layout.addView(view);
        layout.setLayoutParams(params);
        return layout;
    }
}
