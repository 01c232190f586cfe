package com.ss.android.article.base.feature.video;

import android.view.View;

import com.ss.android.article.base.feature.detail2.VideoDetailPage;
import com.ss.android.article.base.feature.model.CellRef;

import java.lang.ref.WeakReference;

/**
 * Where a feed cell's video cover sits, so the detail page can open its player from that spot.
 */
public class VideoCoverParams {

    public CellRef cellRef;
    public WeakReference<View> viewRef;
    public int width;
    public int height;
    /** Which list the cell was shown in. */
    public int source;
    /** Told when the detail page removes the cell (a dislike there). */
    public VideoDetailPage.CellRemovedListener cellRemovedListener;
}
