/*
 * Shows a list of mixed items, choosing for each an ItemBinder template by the item's data key and
 * using the template's id as the view type. Each created holder's item view is tagged with its
 * template, so binding, recycling, click handling and scroll-state updates find the template from
 * the view. When Logger.debug() is false, view type 0 holds a PlaceholderTemplate, and items with
 * no matching template get type 0 and show as a hidden Space. Data changes go through
 * safeNotifyDataSetChanged, which defers the refresh while the RecyclerView is computing layout.
 */
package com.ss.android.common.ui.view.recyclerview;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiTypeAdapter extends ClickableItemAdapter<RecyclerView.ViewHolder> {

    /**
     * Templates keyed by data type ({@link DataTyped#getDataType()} or the
     * item's class) and by view type ({@link #getItemViewType(int)}).
     */
    private final Map<Object, ItemBinder<?, RecyclerView.ViewHolder>> templatesByType
            = new HashMap<>();
    /**
     * Maps each template id to its template; ids start at 1, leaving 0 for the placeholder.
     */
    @SuppressLint("UseSparseArrays")
    private final Map<Integer, ItemBinder<?, RecyclerView.ViewHolder>> templatesByViewType
            = new HashMap<>();
    private LayoutInflater inflater;
    /**
     * The list positions are read from; it may be the caller's own list, see setItems.
     */
    private List<Object> items;

    private static final boolean debugEnabled = Logger.debug();

    public MultiTypeAdapter(List<ItemBinder<?, RecyclerView.ViewHolder>> templates, List<?> items) {
        // A given list is held without copying. Ids start at the map size plus one, so with an
        // empty map the first template gets id 1.
        this.items = items == null ? new ArrayList<>() : (List<Object>) items;
        int id = templatesByViewType.size() + 1;
        for (ItemBinder<?, RecyclerView.ViewHolder> template: templates) {
            registerTemplate(template, id++);
        }

        // Type 0 is what getItemViewType returns for items without a template, so the placeholder
        // gives them an empty hidden view.
        if (!debugEnabled && !templatesByViewType.containsKey(0)) {
            // Placeholder item
            templatesByViewType.put(0, new PlaceholderTemplate<>());
        }
    }

    public MultiTypeAdapter(List<ItemBinder<?, RecyclerView.ViewHolder>> templates) {
        this(templates, null);
    }

    /**
     * The next id is the map size plus one; with two templates and the placeholder the map holds
     * 3, so the new template gets id 4. Ids stay unique because this class only ever adds to the
     * map.
     */
    public void addTemplate(ItemBinder<?, RecyclerView.ViewHolder> template) {
        registerTemplate(template, templatesByViewType.size() + 1);
    }

    /**
     * Sets the template's id and callback, then indexes it by data key and by id. A second
     * template with the same key replaces the first for data lookups, or throws when debugging is
     * on; the first keeps its id entry. Null is ignored.
     */
    private void registerTemplate(ItemBinder<?, RecyclerView.ViewHolder> template, int id) {
        if (template != null) {
            template.position = id;
            template.itemCallback = this;
            ItemBinder<?, RecyclerView.ViewHolder> existing = templatesByType.put(
                    template.getData(), template);
            if (debugEnabled && existing != null) {
                throw  new IllegalArgumentException(template.getData() + " " +
                        "has multiple templates.");
            }
            templatesByViewType.put(template.position, template);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The inflater is made once from the first parent's context and then reused.
        if (inflater == null) {
            inflater = LayoutInflater.from(viewGroup.getContext());
        }
        final ItemBinder<?, ?> template = getTemplateByViewType(viewType);
        final RecyclerView.ViewHolder viewHolder = template.createViewHolder(inflater, viewGroup, viewType);
        // The tag links the view to its template for every later lookup through getTemplateByView.
        viewHolder.itemView.setTag(template);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        final View view = holder.itemView;
        if (view == null && debugEnabled) {
            throw new IllegalStateException("item view is null, position = " + position);
        }
        final ItemBinder<?, ?> template = getTemplateByView(view);

        final Object item = getItem(position);
        // Nothing is bound when the view carries no template tag or the position has no item.
        if (template != null && item != null) {
            ((ItemBinder) template).bindViewHolder(holder, item, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        ItemBinder<?, ?> template = getTemplateByData(item);
        // Items without a registered template get view type 0, the placeholder slot.
        return template != null ? template.position : 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        final ItemBinder<?, ?> template = getTemplateByView(holder.itemView);
        if (template != null) {
            ((ItemBinder) template).onViewRecycled(holder);
        }
    }

    @Override
    protected boolean onItemLongClick(RecyclerView.ViewHolder holder, int dataIndex) {
        final ItemBinder<?, ?> template = getTemplateByView(holder.itemView);
        // A long click goes to the template's interceptEvent first, and the base class handles it
        // only if that returns false; plain clicks below use handleEvent the same way.
        if (template != null && ((ItemBinder) template).interceptEvent(this, holder, dataIndex)) {
            return true;
        }
        return super.onItemLongClick(holder, dataIndex);
    }

    @Override
    protected boolean onItemClick(RecyclerView.ViewHolder holder, int dataIndex) {
        final ItemBinder<?, ?> template = getTemplateByView(holder.itemView);
        if (template != null && ((ItemBinder) template).handleEvent(this, holder, dataIndex)) {
            return true;
        }
        return super.onItemClick(holder, dataIndex);
    }

    @Override
    protected void onRecyclerScrollStateChanged(RecyclerView recyclerView, int scrollState) {
        int totalChildCount = recyclerView.getChildCount();
        // Tells each visible child's template the new scroll state through onItemBound; children
        // with no template tag, or whose holder can't be found, are skipped.
        for (int j = 0; j < totalChildCount; j++) {
            View view = recyclerView.getChildAt(j);
            final ItemBinder<?, ?> template = getTemplateByView(view);
            if (template != null) {
                final RecyclerView.ViewHolder holder =
                        RecyclerViewUtils.getChildViewHolder(this.recyclerView, view);
                if (holder != null) {
                    ((ItemBinder) template).onItemBound(holder, scrollState);
                }
            }
        }
    }

    public <T> T getItem(int position) {
        // Out-of-range positions, negatives included, give null instead of throwing; the cast to T
        // is unchecked, so a wrong T fails at the caller.
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return (T) items.get(position);
    }

    public void replaceItems(List<?> items) {
        setItems(items, false);
    }

    public void setItems(List<?> items, boolean keepReference) {
        // When false, the current list is cleared and refilled, so the caller's list is copied and
        // never held; it is copied first, as it may be the current list itself.
        if (keepReference) {
            // Later edits to the caller's list change the adapter's data directly and need their
            // own notify.
            this.items  = (List<Object>) items;
        } else {
            List<Object> copy = new ArrayList<Object>(items);
            this.items.clear();
            this.items.addAll(copy);
        }
        safeNotifyDataSetChanged();
    }

    public <T> List<T> getItems() {
        return (List<T>) items;
    }

    private ItemBinder<?, ?> getTemplateByViewType(int viewType) {
        return templatesByViewType.get(viewType);
    }

    @SuppressWarnings("unchecked")
    private ItemBinder<?, ?> getTemplateByData(final Object data) {
        if (data == null) {
            return null;
        }
        Object type;
        if (data instanceof DataTyped) {
            type = ((DataTyped) data).getDataType();
        } else {
            type = data.getClass();
        }
        return templatesByType.get(type);
    }

    private ItemBinder<?, ?> getTemplateByView(final View itemView) {
        // Null views and views without an ItemBinder tag give null.
        Object tag = itemView != null? itemView.getTag(): null;
        if (tag instanceof ItemBinder) {
            return (ItemBinder<?, ?>) tag;
        }
        return null;
    }

    public void safeNotifyDataSetChanged() {
        // RecyclerView throws when notified while computing layout, so in that case the refresh is
        // posted to run later through SafeNotifyRunnable.
        if (recyclerView != null && recyclerView.isComputingLayout()) {
            recyclerView.post(new SafeNotifyRunnable(this));
        } else {
            this.notifyDataSetChanged();
        }
    }

    /**
     * Items implement this to pick a template by their own key instead of their class, so items of
     * one class can use different templates.
     */
    public interface DataTyped<T> {
        /**
         * @return the key used to look up the template for this item.
         */
        T getDataType();
    }
}
