package com.ss.android.article.base.danmaku;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.module.container.ServiceManager;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.video.IMediaLayout;
import com.ss.android.article.base.feature.video.IVideoController;

/**
 * Looked up through ServiceManager under the "danmaku" module.
 */
@ServiceManager.Service(moduleName = "danmaku")
public interface DanmakuService {

    DanmakuLayer createDanmakuView(IMediaLayout videoLayout);

    void attachToContainer(ViewGroup videoContainer);

    boolean isDanmakuAvailable(Article article);

    boolean shouldShowDanmaku(Article article);

    void bindView(View view);

    void bindState(View view, DanmakuState state);

    void bindLabel(View view, String label);

    void setViewVisible(View view, boolean visible);

    /**
     * The user turned danmaku on or off: the edit block's switch and the danmaku layer follow.
     */
    void updateDanmuState(View view, boolean danmakuOn);

    /**
     * The edit block has grown to its full height.
     */
    void onEditBlockAnimationEnd(View view);

    /**
     * Returns whether the danmaku was shown.
     */
    boolean showDanmaku(IVideoController videoController, Article article, ViewGroup videoContainer, boolean referLayout, ViewGroup.LayoutParams layoutParams);
}
