/*
 * Runs after a deleted feed cell has finished collapsing. It marks the article deleted and, for
 * feed styles 10 and 11, asks the UGC video fragment in the hosting UgcActivity or
 * MineVideoActivity to refresh its list.
 */
package com.ss.android.article.base.feature.feed.video;

import android.animation.Animator;
import android.view.View;

import com.ss.android.article.base.feature.mine.MineVideoActivity;
import com.ss.android.article.base.feature.user.ugc.UgcActivity;
import com.ss.android.article.base.feature.user.ugc.UgcVideoFragment;
import com.ss.android.article.base.ui.HeightAnimationHelper;

class AnimationEndListener implements HeightAnimationHelper.AnimationEndCallback {
    final ShareDialogCallback callback;

    AnimationEndListener(ShareDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFinished(View view, Animator animation, boolean isReverse) {
        // Set before the style check, so the flag is written for every feed style, not only 10 and
        // 11.
        callback.holder.cell.article.deleted = true;
        if (callback.holder.context != null
                && (callback.holder.feedStyle == 10 || callback.holder.feedStyle == 11)) {
            // Both hosts keep the fragment under the same tag. A missing fragment or any other
            // host type skips the refresh.
            if (callback.holder.context instanceof UgcActivity) {
                UgcVideoFragment ugcVideoFragment = (UgcVideoFragment)((UgcActivity)callback.holder.context).getSupportFragmentManager().findFragmentByTag("tag_ugc_video_fragment");
                if (ugcVideoFragment != null) {
                    ugcVideoFragment.refreshList(false);
                }
            } else if (callback.holder.context instanceof MineVideoActivity) {
                UgcVideoFragment ugcVideoFragment = (UgcVideoFragment)((MineVideoActivity)callback.holder.context).getSupportFragmentManager().findFragmentByTag("tag_ugc_video_fragment");
                if (ugcVideoFragment != null) {
                    ugcVideoFragment.refreshList(false);
                }
            }
        }
    }
}
