package com.ss.android.article.base.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.ss.android.image.AsyncImageView;

/**
 * The view holder of a BaseListAdapter row: finds the row's child views once and keeps them.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {
    public final View view;
    private final SparseArray<View> views = new SparseArray<View>();

    public ItemViewHolder(View view) {
        super(view);
        this.view = view;
    }

    public View getItemView() {
        return view;
    }

    public View getView(int id) {
        View child = views.get(id);
        if (child == null) {
            child = view.findViewById(id);
            views.put(id, child);
        }
        return child;
    }

    public ItemViewHolder setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
        return this;
    }

    public ItemViewHolder setImageUrl(int id, String url) {
        ((AsyncImageView) getView(id)).setUrl(url);
        return this;
    }

    public ItemViewHolder setVisible(int id, boolean visible) {
        getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ItemViewHolder setOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
        return this;
    }
}
