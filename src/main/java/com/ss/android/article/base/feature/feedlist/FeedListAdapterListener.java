/*
 * Declares what a feed list adapter listener must provide. That covers host lifecycle callbacks,
 * user visibility, and switches for preloading, scrolling and pull refresh with load-more. It also
 * covers the image load policy, recycled view holders, item clicks, Message handling and access to
 * the ItemBinder data. attachAdapter connects it to a CellAdapterConfig and the RecyclerView it
 * serves.
 */
package com.ss.android.article.base.feature.feedlist;

import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ss.android.common.ui.view.recyclerview.ItemBinder;
import com.ss.android.image.loader.LoadImagePolicy;

import java.util.List;

public interface FeedListAdapterListener {

    void onDestroy();

    List<? extends ItemBinder> getDataList();

    void setUserVisible(boolean visible);

    void setPreloadEnabled(boolean enabled);

    void setScrollEnabled(boolean enabled);

    void onViewHolderRecycled(RecyclerView.ViewHolder holder);

    void setImageLoadPolicy(LoadImagePolicy p);

    void onResume();

    void onPause();

    void onStop();

    void onStart();

    /**
     * Called after the adapter's cells were replaced.
     */
    void onDataSetChanged();

    void setOnItemClickListener(View.OnClickListener listener);

    void setPullRefresh(boolean enabled, boolean enableLoadMore);

    boolean handleMessage(Message msg);

    /**
     * Binds the adapter's state to the presenter, with the RecyclerView it serves.
     */
    void attachAdapter(CellAdapterConfig config, RecyclerView view);
}
