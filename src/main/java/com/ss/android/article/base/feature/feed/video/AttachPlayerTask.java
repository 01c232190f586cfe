/*
 * Runnable that attaches the danmaku layer to the owning feed video holder, but only once that
 * holder's player is bound to the same article. It stores the result of showDanmaku in
 * owner.danmuAttached and clears owner.attachPlayerTask after attaching.
 */
package com.ss.android.article.base.feature.feed.video;

import android.view.ViewGroup;

import com.bytedance.module.container.ServiceManager;
import com.ss.android.article.base.feature.video.IVideoController;
import com.ss.android.article.base.danmaku.DanmakuService;

class AttachPlayerTask implements Runnable {
    final FeedVideoViewHolder owner;

    AttachPlayerTask(FeedVideoViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // 仅当播放器正在播放当前文章时显示弹幕
        IVideoController videoController = null;
        if (owner.controllerProvider != null) {
            videoController = owner.controllerProvider.getVideoController();
        }
        // The article is compared by reference, not by id. When the check fails, nothing is shown
        // and owner.attachPlayerTask is left unchanged.
        if (videoController != null && videoController.getArticle() == owner.article) {
            owner.danmuAttached = ServiceManager.get(DanmakuService.class).showDanmaku(owner.controllerProvider.getVideoController(), owner.article,
                    owner.baseFollowView, true, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
            owner.attachPlayerTask = null;
        }
    }
}
