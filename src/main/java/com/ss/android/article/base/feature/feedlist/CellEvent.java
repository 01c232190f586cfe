package com.ss.android.article.base.feature.feedlist;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ss.android.article.base.danmaku.DanmakuListener;
import com.ss.android.article.base.feature.action.dislike.DislikeDialog;
import com.ss.android.article.base.feature.detail2.VideoDetailPage;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.video.AutoPlayCoordinator;
import com.ss.android.article.base.feature.video.VideoCoverParams;

import java.util.List;

/**
 * Callbacks from feed cells to the list that hosts them.
 */
public interface CellEvent {
    /** Whether the cells' impressions are recorded. */
    boolean isVideoEnabled();

    void onCellChanged(CellRef cell);

    /** A cell's delete button, in an edited list: the list takes the cell out. */
    default void onItemClicked(CellRef cell) {
    }

    RecyclerView getRecyclerView();

    /** Whether the list is the page that the user sees in its pager of tabs. */
    boolean isActiveTab();

    String getCategoryName();

    void refreshData();

    /**
     * The dislike button of a cell (type 0) or of an ad (type 10); the callback hears when the
     * dislike is confirmed.
     */
    void onDislikeClick(int pos, View item, int type, DislikeDialog.DislikeCallback callback);

    void onCellEvent(int pos, View item, Object... params);

    void onItemChanged(int pos, View item, ItemState args);

    AutoPlayCoordinator getAutoPlayCoordinator();

    DanmakuListener getDanmakuListener();

    VideoDetailPage.CellRemovedListener getCellRemovedListener();
    
    List<CellRef> getCellRefs();

    /** The list type of the list the cells are shown in. */
    int getSource();

    /**
     * A click on a cell: opens its detail, at its comments (and the comment writer) when asked.
     */
    void onCellClick(int position, View view, ClickParams params);

    /** A cell is about to play its video inline; hosts with other media on screen make way. */
    default void onBeforePlay() {
    }

    /**
     * What a cell click asks for. logged tells that the click was logged already, commentId the
     * comment to scroll to (0 for none).
     */
    public static class ClickParams {
        public ClickParams(boolean viewComments, boolean showWriteComment, VideoCoverParams coverParams) {
            this.viewComments = viewComments;
            this.showWriteComment = showWriteComment;
            this.coverParams = coverParams;
        }

        public boolean viewComments;
        public boolean showWriteComment;
        public VideoCoverParams coverParams;
        public long commentId;
        public boolean logged;
    }

    /**
     * A cell's display state passed through onItemChanged. The constructor does not set timestamp,
     * so it starts at 0.
     */
    public static class ItemState {
        public ItemState(boolean visible, boolean playing, VideoCoverParams state) {
            this.visible = visible;
            this.playing = playing;
            this.videoState = state;
        }
    	
    	public long timestamp;
    	public boolean visible;
    	public boolean playing;
    	public VideoCoverParams videoState;
    }
}
