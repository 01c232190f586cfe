package com.ss.android.article.base.feature.video;

import android.view.View;

import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The previous and next buttons of a detail page's player: it keeps the videos played here in
 * order, goes back through them, and asks the page for the next one past the end.
 */
public class VideoControls {

    /**
     * Taps on the player's previous and next buttons.
     */
    public interface VideoControlCallback {

        void onNextClicked(View view);

        void onPreviousClicked(View view);
    }

    /**
     * The page that finds and plays the videos.
     */
    public interface AlbumCallback {

        /**
         * The video to play after those played so far, or null.
         */
        AlbumItem findNextItem(List<AlbumItem> items);

        boolean playItem(AlbumItem item);
    }

    public static class AlbumItem implements CellProvider {

        public final Article article;
        public boolean fromAlbum;

        public AlbumItem(Article article) {
            this.article = article;
        }

        @Override
        public Article getCell() {
            return article;
        }
    }

    private final WeakReference<IVideoController> controllerRef;
    private final List<AlbumItem> items = new ArrayList<>();
    private int position = -1;
    private AlbumCallback callback;
    /** The player holds its buttons' listener weakly; this keeps it. */
    private final VideoControlCallback navigation = new VideoControlCallback() {
        @Override
        public void onNextClicked(View view) {
            playNext();
        }

        @Override
        public void onPreviousClicked(View view) {
            playPrevious();
        }
    };

    public VideoControls(IVideoController controller) {
        this.controllerRef = new WeakReference<>(controller);
    }

    public void setCallback(AlbumCallback callback) {
        this.callback = callback;
    }

    /**
     * The page shows this article now: it becomes the current item, after those before it.
     */
    public void bindArticle(Article article) {
        if (article == null) {
            return;
        }
        if (position >= 0 && items.get(position).article == article) {
            return;
        }
        while (items.size() > position + 1) {
            items.remove(items.size() - 1);
        }
        items.add(new AlbumItem(article));
        position = items.size() - 1;
    }

    /**
     * Puts the buttons on the player and enables those that lead somewhere.
     */
    public void refresh() {
        IVideoController controller = controllerRef.get();
        IMediaLayout layout = controller != null ? controller.getMediaLayout() : null;
        if (layout == null) {
            return;
        }
        layout.setRelatedListener(navigation);
        boolean hasNext = position < items.size() - 1
                || (callback != null && callback.findNextItem(items) != null);
        layout.setNavButtonsEnabled(position > 0, hasNext);
    }

    void playNext() {
        if (callback == null) {
            return;
        }
        AlbumItem next = position < items.size() - 1 ? items.get(position + 1) : callback.findNextItem(items);
        if (next != null && callback.playItem(next)) {
            if (position == items.size() - 1) {
                items.add(next);
            }
            position++;
            refresh();
        }
    }

    void playPrevious() {
        if (callback != null && position > 0 && callback.playItem(items.get(position - 1))) {
            position--;
            refresh();
        }
    }
}
