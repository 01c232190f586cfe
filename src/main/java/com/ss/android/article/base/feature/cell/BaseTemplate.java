package com.ss.android.article.base.feature.cell;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.ss.android.article.base.feature.feed.presenter.FeedTemplatePresenter;
import com.ss.android.common.ui.view.recyclerview.ItemBinder;

/**
 * A feed cell template: creates and binds the holders of one view type. The feed's presenter
 * attaches every template once its sizes and helpers are set, and the templates read them from it.
 */
public abstract class BaseTemplate extends ItemBinder<Object, RecyclerView.ViewHolder> {

    protected Context context;
    protected FeedTemplatePresenter feedContext;

    public void attach(FeedTemplatePresenter presenter) {
        feedContext = presenter;
        context = presenter.context;
    }

    /**
     * The view type of the cells this template binds, matched against CellRef.getDataType().
     */
    public abstract Object getTypeKey();

    @Override
    public Object getData() {
        return getTypeKey();
    }
}
