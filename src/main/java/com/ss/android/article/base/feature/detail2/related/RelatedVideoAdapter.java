/*
 * Supplies list rows for related Article items: each row is inflated from a fixed layout, wrapped
 * in a RelatedVideoViewHolder, then bound with the adapter's group id and a position fixed at
 * construction. The item-selection listener is copied into each holder when that holder is
 * created.
 */
package com.ss.android.article.base.feature.detail2.related;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.videp.R;
import com.ss.android.common.ui.view.recyclerview.ItemBinder;

public class RelatedVideoAdapter extends ItemBinder<Article, RelatedVideoViewHolder> {

    private Context context;
    private long groupId;
    private int fixedPosition;
    private final int imageWidth;
    private final int imageHeight;
    private AlbumDialog.ItemSelectListener listener;

    /**
     * The position argument is stored once and reused for every row's bind, while groupId can be
     * replaced later through setGroupId.
     */
    RelatedVideoAdapter(Context context, int imageWidth, int imageHeight, long groupId, int position) {
        this.context = context;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        setGroupId(groupId);
        this.fixedPosition = position;

    }

    @Override
    public RelatedVideoViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int adapterPosition) {
        View convertView = inflater.inflate(R.layout.new_related_videos_item, parent, false);
        RelatedVideoViewHolder holder = new RelatedVideoViewHolder(convertView, context, imageWidth, imageHeight);
        // The listener is copied at creation time, so setListener must run before holders are
        // created to reach them; holders made earlier keep the old value.
        holder.setListener(listener);
        return holder;
    }

    @Override
    public void bindViewHolder(RelatedVideoViewHolder holder, Article item, int position) {
        // Every row gets the adapter's fixed position rather than its own adapter position, so
        // click logging reports the same value for all rows.
        holder.bind(item, groupId, fixedPosition);
    }

    @Override
    public Object getData() {
        return Article.class;
    }

    void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    void setListener(AlbumDialog.ItemSelectListener listener) {
        this.listener = listener;
    }
}
