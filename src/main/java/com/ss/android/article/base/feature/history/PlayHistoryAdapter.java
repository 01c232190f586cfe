/*
 * Binds the play-history row items and opens a video when one is tapped. setCells caps the list at
 * maxVisibleCount videos plus one extra position, which onBindViewHolder draws as an end entry
 * instead of a video. Clicks reach onItemClick through ItemClickListener: a video click stores the
 * whole list and the tapped index in AppData and starts the detail screen, and the end entry opens
 * PlayHistoryActivity.
 */
package com.ss.android.article.base.feature.history;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.module.container.ServiceManager;
import com.ss.android.article.base.feature.detail2.DetailRouter;
import com.ss.android.article.base.feature.feed.presenter.FeedListState;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.ui.DrawableButton;
import com.ss.android.article.base.ui.TransitionHelper;
import com.ss.android.article.base.utils.ArticleImageUtils;
import com.ss.android.article.base.utils.TimeFormatUtils;
import com.ss.android.article.videp.R;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.ui.view.recyclerview.ClickableItemAdapter;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.image.AsyncImageView;
import com.ss.android.image.model.ImageInfo;

import java.util.List;

public class PlayHistoryAdapter extends ClickableItemAdapter<PlayHistoryAdapter.ItemViewHolder> {

    /**
     * Reused for every video click; onItemClick overwrites its cursor and cellRefs before each
     * hand-off, so it reflects the latest tap.
     */
    protected final FeedListState presenter = new FeedListState();
    private LayoutInflater inflater;
    private List<CellRef> cells;
    private Context context;
    protected AppData appCache;
    /**
     * Positions 0 to 7 are videos; position 8, which setCells keeps when more than 8 cells arrive,
     * is drawn and handled as the end entry.
     */
    final int maxVisibleCount = 8;

    public PlayHistoryAdapter(Context context, List<CellRef> cells) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.cells = cells;
        this.presenter.reset();
        this.appCache = AppData.getInstance();
        setItemClickHandler(new ItemClickListener(this));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Recreated from the parent's context if missing.
        if(this.inflater == null) {
            this.inflater = LayoutInflater.from(parent.getContext());
        }
        return new ItemViewHolder(this.inflater.inflate(R.layout.playhistory_item, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return this.cells != null ? this.cells.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        if(this.cells != null && this.cells.size() > position) {
            ItemViewHolder itemViewHolder = (ItemViewHolder)holder;
            CellRef cellRef = null;
            // The first item gets a 16 dp left margin and later ones 4 dp; only the last item gets
            // 16 dp on the right. With 3 items, positions 0, 1 and 2 get left margins of 16, 4 and
            // 4 and right margins of 0, 0 and 16.
            int paddingLeft = position == 0 ? (int) UIUtils.dip2Px(this.context, 16.0F) : (int) UIUtils.dip2Px(this.context, 4.0F);
            int paddingRight = position == this.cells.size() - 1 ? (int)UIUtils.dip2Px(this.context, 16.0F) : 0;
            UIUtils.updateLayoutMargin(itemViewHolder.rootView, paddingLeft, -3, paddingRight, -3);

            if(position < maxVisibleCount) {
                cellRef = this.cells.get(position);

                UIUtils.setViewVisibility(itemViewHolder.contentView, View.VISIBLE);
                UIUtils.setViewVisibility(itemViewHolder.titleView, View.VISIBLE);
                UIUtils.setViewVisibility(itemViewHolder.contentEndView, View.GONE);
                if (cellRef != null) {
                    // The cover falls back from largeImage to the first entry of imageList and is
                    // hidden when neither exists.
                    ImageInfo imageInfo = cellRef.article.largeImage;
                    if (imageInfo == null) {
                        if(cellRef.article.imageList != null && !cellRef.article.imageList.isEmpty()) {
                            imageInfo = cellRef.article.imageList.get(0);
                        }
                    }
                    if (imageInfo != null) {
                        UIUtils.setViewVisibility(itemViewHolder.coverView, View.VISIBLE);
                        ArticleImageUtils.bindImage(itemViewHolder.coverView, imageInfo);
                        itemViewHolder.coverView.setTag(R.id.tag_image_info, null);
                    } else {
                        UIUtils.setViewVisibility(itemViewHolder.coverView, View.GONE);
                    }

                    // videoDuration is multiplied by 1000 before formatting, so 95 becomes 95000.
                    itemViewHolder.durationButton.setText(TimeFormatUtils.formatDuration((long) (cellRef.article.videoDuration * 1000)), true);
                    itemViewHolder.titleView.setText(cellRef.article.title);
                }
            } else {
                // Position 8 and beyond shows only the end view.
                UIUtils.setViewVisibility(itemViewHolder.contentView, View.GONE);
                UIUtils.setViewVisibility(itemViewHolder.titleView, View.GONE);
                UIUtils.setViewVisibility(itemViewHolder.contentEndView, View.VISIBLE);
            }
        }
    }

    /**
     * cellRefs must not be null. More than 8 cells keeps the first 9 as a subList view of the
     * caller's list, so 20 cells show 8 videos plus the end entry; 8 or fewer cells are kept as
     * they are, with no end entry.
     */
    public void setCells(List<CellRef> cellRefs) {
        if(cellRefs.size() > this.maxVisibleCount) {
            // one extra item is kept as the "more" entry
            this.cells = cellRefs.subList(0,9);
        } else {
            this.cells = cellRefs;
        }
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once per holder, so binding only has to set their contents.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        AsyncImageView coverView;
        DrawableButton durationButton;
        TextView titleView;
        View contentView;
        View contentEndView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.coverView = (AsyncImageView) itemView.findViewById(R.id.play_history_video_cover);
            this.durationButton = (DrawableButton) itemView.findViewById(R.id.play_history_video_time_btn);
            this.titleView = (TextView) itemView.findViewById(R.id.play_history_video_title);
            this.contentView = itemView.findViewById(R.id.play_history_content);
            this.contentEndView = itemView.findViewById(R.id.play_history_content_end);
        }
    }

    void onItemClick(int index, RecyclerView.ViewHolder holder) {
        // Clicks are ignored unless the list is non-empty, a context exists and the index lies
        // within the list.
        if (this.cells != null && !this.cells.isEmpty() && this.context != null && index >= 0 && index < this.cells.size()) {
            if(index < this.maxVisibleCount) {
                this.presenter.cursor = index;
                this.presenter.cellRefs = this.cells;

                // The list type 6 stored here matches the list_type extra put on the intent below,
                // so the two must change together.
                this.appCache.setFeedListState(this.presenter, 6, null);

                Intent intent = new Intent();
                intent.putExtra("list_type", 6);
                intent.putExtra("view_comments", false);
                intent.putExtra("show_write_comment_dialog", false);
                intent.putExtra("history_click_source", "mine_page");

                intent.putExtra("group_flags", cells.get(index).article.groupFlags);

                // DetailRouter builds the launched intent from these extras.
                intent = ServiceManager.get(DetailRouter.class).createIntentFromBundle(context, intent.getExtras());
                // The cover view is used for the transition only when the holder is an
                // ItemViewHolder; otherwise null is passed.
                TransitionHelper.startActivityWithTransition(DeviceUtils.getActivity(context), intent,
                        (holder instanceof ItemViewHolder) ? ((ItemViewHolder)holder).coverView : null,
                        "video_detail_cover", "fresco_url_placeholder");
            }
            else {
                // The end entry opens a new history activity and logs the load-more event, but
                // only when the context is an Activity.
                if(this.context instanceof Activity) {
                    this.context.startActivity(new Intent(this.context, PlayHistoryActivity.class));
                    AppLog.logSimpleEvent("loadmore_historyVideo");
                }
            }
        }
    }
}
