/*
 * Base binder for feed cells; setPresenter fills both the presenter and, from it, the context, so
 * both stay null until it is called with a non-null presenter.
 */
package com.ss.android.article.base.feature.feedlist;

import android.content.Context;

import com.ss.android.article.base.feature.feed.presenter.FeedTemplatePresenter;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.common.ui.view.recyclerview.ItemBinder;

public abstract class AbstractCellAdapter<VH extends CellViewHolder> extends ItemBinder<CellRef, VH> {

    protected Context context;
    protected FeedTemplatePresenter presenter;

    public void setPresenter(FeedTemplatePresenter presenter) {
        this.presenter = presenter;
        this.context = presenter.context;
    }
}
