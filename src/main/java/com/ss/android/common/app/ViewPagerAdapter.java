package com.ss.android.common.app;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A pager adapter of plain views: a subclass gives the view of a page, handed the one it gave
 * for that page before (or null), so that a page that comes back keeps its view.
 */
public abstract class ViewPagerAdapter extends PagerAdapter {

    protected final Context context;

    protected final LayoutInflater inflater;

    private final SparseArray<View> pageViews = new SparseArray<>();

    public ViewPagerAdapter(Context context, LayoutInflater inflater) {
        this.context = context;
        this.inflater = inflater;
    }

    protected abstract View getView(int position, View view, ViewGroup container);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(position, pageViews.get(position), container);
        pageViews.put(position, view);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
