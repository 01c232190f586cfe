/*
 * Binds finished offline video records to rows showing cover, duration, title, watched state and
 * size, with a delete button that edit mode reveals. Row clicks go through ItemPlayListener to
 * playItem, which plays the local file through the hosting activity's VideoController and marks
 * the record watched; delete clicks go through ItemClickListener to the OnItemDeleteListener. The
 * list is held by reference and replaced by updateItems.
 */
package com.ss.android.offline.offline;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.article.base.offlinecache.OfflineVideoRecord;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.video.BaseVideoActivity;
import com.ss.android.article.base.feature.video.VideoController;
import com.ss.android.article.base.ui.DrawableButton;
import com.ss.android.article.base.utils.TimeUtils;
import com.ss.android.article.videp.R;
import com.ss.android.common.ui.view.recyclerview.ClickableItemAdapter;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.image.AsyncImageView;
import com.ss.android.offline.download.DownloadManager;
import com.ss.android.offline.download.DownloadWorker;

import java.util.List;

/**
 * 离线缓存列表适配器
 */
public class OfflineVideoAdapter extends ClickableItemAdapter<OfflineVideoAdapter.VideoItemHolder> {

    private LayoutInflater inflater;
    private Context context;
    private List<OfflineVideoRecord> items;

    /**
     * Read in onBindViewHolder; OfflineFragment.setEditMode flips it and rebinds all rows.
     */
    public boolean isEditMode = false;

    /**
     * Receives layout positions, header rows included, from the delete buttons.
     */
    public OnItemDeleteListener listener;

    public OfflineVideoAdapter(final Context context, List<OfflineVideoRecord> items, OnItemDeleteListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.context = context;
        this.items = items;
    }

    /**
     * Plays only when the context is a BaseVideoActivity and position is within items. The article
     * JSON becomes an Article with danmaku turned off, and the video plays from offlineDir plus
     * the video id.
     */
    void playItem(int position, RecyclerView.ViewHolder holder) {
        if (context instanceof BaseVideoActivity) {
            VideoController controller = (VideoController) ((BaseVideoActivity) context).getVideoController();
            if (position >= 0 && items != null && position < items.size()) {
                OfflineVideoRecord item = items.get(position);
                if (item != null) {
                    Article article = Article.fromJson(JsonUtils.parseJsonObject(item.article));
                    if (article != null) {
                        article.banDanmaku = 1;
                        controller.playVideoWithInfo(item.videoId, DownloadManager.getInstance().offlineDir + item.videoId, item.title, item.width, item.height, item.other, article);

                        //play video, set to watched
                        if (item.isWatch == 0) {
                            // The first play sets isWatch to 1, restyles this row's label directly
                            // and saves the record with DownloadWorker.saveTask; later plays skip
                            // this.
                            item.isWatch = 1;
                            ((VideoItemHolder)holder).stateView.setText(context.getString(R.string.offline_has_watch));
                            ((VideoItemHolder)holder).stateView.setTextColor(context.getResources().getColor(R.color.material_black_38));
                            DownloadWorker.saveTask(item);
                        }
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Falls back to the parent's context when no inflater is set.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        VideoItemHolder holder = new VideoItemHolder(inflater.inflate(R.layout.offline_fragment_item, parent, false));
        // Each new holder gets its own debounced listener for its delete button.
        holder.deleteButton.setOnClickListener(new ItemClickListener(this));
        // Each holder creation sets the row click handler again, replacing it with an equivalent
        // ItemPlayListener.
        setItemClickHandler(new ItemPlayListener(this));
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        OfflineVideoRecord item = items.get(position);
        VideoItemHolder videoHolder = (VideoItemHolder) holder;

        // Visibility changes only when it differs: edit mode shows the button, normal mode hides
        // it.
        if (isEditMode) {
            if (videoHolder.deleteButton.getVisibility() == View.GONE) {
                videoHolder.deleteButton.setVisibility(View.VISIBLE);
            }
        } else if (!isEditMode) {
            if (videoHolder.deleteButton.getVisibility() == View.VISIBLE) {
                videoHolder.deleteButton.setVisibility(View.GONE);
            }
        }

        videoHolder.coverView.setImageURI(Uri.parse("file://" + DownloadManager.getInstance().coverDir + item.videoId));
        // item.time is multiplied by 1000, so it is treated as seconds and passed on in
        // milliseconds.
        videoHolder.durationView.setText(TimeUtils.formatDuration(item.time * 1000L), true);
        videoHolder.titleView.setText(item.title);
        videoHolder.stateView.setText(item.isWatch == 0 ? context.getString(R.string.offline_no_watch) :
                context.getString(R.string.offline_has_watch));
        videoHolder.stateView.setTextColor(item.isWatch == 0 ? context.getResources().getColor(R.color.material_blue2)
                : context.getResources().getColor(R.color.material_black_38));
        // A size of 0 shows the no-size text rather than 0.0M.
        if (item.size == 0) {
            videoHolder.sizeView.setText(context.getString(R.string.offline_no_size));
        } else {
            // Bytes become megabytes with one decimal: 5,242,880 bytes shows as 5.0M.
            float size = item.size / (1024f*1024);
            videoHolder.sizeView.setText(String.format("%.1fM", size));
        }
    }

    /**
     * Replaces the list reference without copying, then rebinds all rows.
     */
    public void updateItems(List<OfflineVideoRecord> newItems) {
        items = newItems;
        notifyDataSetChanged();
    }

    /**
     * Caches row subviews and applies fixed styling once per holder: size text sits right of the
     * state text with 5dp left padding, and the title gets 15sp text with extra line spacing.
     */
    static class VideoItemHolder extends RecyclerView.ViewHolder {
        View itemView;
        AsyncImageView coverView;
        DrawableButton durationView;
        TextView titleView;
        TextView stateView;
        TextView sizeView;
        TextView deleteButton;

        public VideoItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            coverView = (AsyncImageView) itemView.findViewById(R.id.video_cover);
            durationView = (DrawableButton) itemView.findViewById(R.id.video_time);
            titleView = (TextView) itemView.findViewById(R.id.video_title);
            stateView = (TextView) itemView.findViewById(R.id.video_state);
            sizeView = (TextView) itemView.findViewById(R.id.video_size);
            deleteButton = (TextView) itemView.findViewById(R.id.delete);

            sizeView.setPadding(ViewUtils.dpToPx(5f), 0, 0, 0);
            RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) sizeView.getLayoutParams());
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.video_state);
            sizeView.setLayoutParams(lp);

            titleView.setTextSize(15);
            titleView.setLineSpacing(8f, 1.0f);
            titleView.setTextColor(itemView.getContext().getResources().getColor(R.color.material_black_87));
            durationView.setBackgroundResource(R.color.material_black_54);
        }
    }


}
