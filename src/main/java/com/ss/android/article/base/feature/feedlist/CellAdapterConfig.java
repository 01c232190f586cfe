/*
 * Bundles what CellRecyclerAdapter hands each presenter in attachAdapter. visible is the adapter's
 * own AtomicBoolean, so presenters see each later change from setLoadMoreEnabled; cells is the
 * list the adapter got from getItems.
 */
package com.ss.android.article.base.feature.feedlist;

import android.content.Context;

import com.bytedance.common.utility.collection.MessageHandler;
import com.ss.android.action.ActionListener;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.common.util.NetworkMonitor;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CellAdapterConfig {
    public CellEvent host;
    public MessageHandler collection;
    public List<CellRef> cells;

    public Context context;
    public int listType;
    public String category;
    public NetworkMonitor networkHelper;
    public ActionListener actionController;
    public AtomicBoolean visible;
}
