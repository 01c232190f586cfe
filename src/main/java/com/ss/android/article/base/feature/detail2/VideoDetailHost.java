/*
 * Contract shared by video detail hosts: besides handling messages and sent comments, they report
 * read percentage, video height and stay time, decide whether an article's video is shown, and
 * accept a visibility listener.
 */
package com.ss.android.article.base.feature.detail2;

import com.bytedance.common.utility.collection.MessageHandler;
import com.ss.android.action.comment.CommentDialog;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.video.VisibilityListener;

public interface VideoDetailHost extends MessageHandler.Callback, CommentDialog.OnItemSentListener {

    int getReadPct();

    int getVideoHeight();

    long getStayTime();

    boolean shouldShowVideo(final Article article);

    /**
     * Variant of shouldShowVideo that also receives a position with the article.
     */
    boolean shouldShowVideoAt(final Article article, final int position);

    void setVideoListener(final VisibilityListener listener);
}
