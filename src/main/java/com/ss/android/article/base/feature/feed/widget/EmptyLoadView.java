package com.ss.android.article.base.feature.feed.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * What the feed shows before its first items arrive: a shining mask over the empty list, until
 * stopLoading marks the load finished.
 */
public class EmptyLoadView extends FrameLayout {
    private final FeedFlashMaskView maskView;
    private boolean loadFinished;

    public EmptyLoadView(Context context) {
        super(context);
        maskView = new FeedFlashMaskView(context);
        addView(maskView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void startLoading() {
        loadFinished = false;
        setVisibility(VISIBLE);
        maskView.startShine();
    }

    public void stopLoading() {
        maskView.stopShine();
        loadFinished = true;
    }

    public boolean isLoadFinished() {
        return loadFinished;
    }
}
