/*
 * Binds system-notification rows, view type 2, showing the relative time, an optional article
 * thumbnail and the content text. Clicking a type 10 row opens MineVideoActivity, and other types
 * do not navigate. Every click marks the item pending, logs a notification click and posts a
 * SystemItemChangedRunnable. The rebind it triggers replaces the new-message highlight with the
 * ripple background.
 */
package com.ss.android.article.base.feature.message;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.base.feature.mine.MineVideoActivity;
import com.ss.android.article.base.utils.ArticleImageUtils;
import com.ss.android.article.videp.R;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.ui.view.recyclerview.ItemBinder;
import com.ss.android.image.AsyncImageView;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.newmedia.appbase.RelativeTimeFormatter;
import com.ss.android.theme.RippleUtils;

class SystemMessageAdapter extends ItemBinder<MessageItem, SystemMessageAdapter.SystemMessageViewHolder> {

    @Override
    public Integer getData() {
        // Matches MessageUtils.getItemType, which returns 2 for types 10 and 12.
        return 2;
    }

    static class SystemMessageViewHolder extends RecyclerView.ViewHolder {
        TextView time;
        TextView content;
        Context context;
        AsyncImageView thumbnail;

        public SystemMessageViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            time = (TextView)itemView.findViewById(R.id.comment_time);
            content = (TextView)itemView.findViewById(R.id.comment_content);
            thumbnail = (AsyncImageView)itemView.findViewById(R.id.comment_thumbnail);
        }
    }

    @Override
    public SystemMessageViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int index) {
        return new SystemMessageViewHolder(inflater.inflate(R.layout.system_message_item, parent, false));
    }

    @Override
    public void bindViewHolder(SystemMessageViewHolder holder, MessageItem item, int position) {
        // Converts createTime from seconds to milliseconds, with the long cast made before
        // multiplying to avoid int overflow.
        holder.time.setText(RelativeTimeFormatter.getInstance(holder.context).formatTimeAgo(((long) item.createTime) * 1000));
        if (item.article != null) {
            UIUtils.setViewVisibility(holder.thumbnail, View.VISIBLE);
            ArticleImageUtils.bindImage(holder.thumbnail, new ImageInfo(item.article.imageUrl, null));
        } else {
            UIUtils.setViewVisibility(holder.thumbnail, View.GONE);
        }
        String content = item.content;
        holder.content.setText(content);
        // Highlighted only while new and not yet clicked; a click sets pending, so the rebind
        // switches to the ripple background.
        if (item.isNew && !item.pending) {
            UIUtils.setViewBackground(holder.itemView, R.drawable.bg_message_new);
        } else {
            RippleUtils.setClickableBackground(holder.itemView, false);
        }
    }

    @Override
    public void onViewRecycled(SystemMessageViewHolder holder) {
        // Clears the thumbnail so a reused holder does not show the old image.
        holder.thumbnail.setUrl(null);
    }

    @Override
    public boolean handleEvent(final RecyclerView.Adapter<SystemMessageViewHolder> adapter, final SystemMessageViewHolder holder, final int position) {
        // A null item at this position skips navigation, pending marking and logging.
        MessageItem item = (MessageItem) itemCallback.getItem(position);
        if (item != null) {
            switch (item.type) {
                // Type 10 is the only type that navigates; type 12 and any other type are only
                // marked pending and logged.
                case 10:
                    Intent intent = new Intent(holder.context, MineVideoActivity.class);
                    holder.context.startActivity(intent);
                    break;
            }
            item.pending = true;
            // Posted so the row is rebound after this click has been handled.
            holder.itemView.post(new SystemItemChangedRunnable(this, position));
            EventLogger.onEvent(holder.context, "notification", "click");
        }
        return super.handleEvent(adapter, holder, position);
    }
}
