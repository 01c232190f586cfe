/*
 * Responds to fullscreen changes. A playing auto-play item in relatedLayout receives
 * onPlayStateChanged with the new fullscreen value. When the layout was fullscreen but the change
 * reports false, FLAG_FULLSCREEN is added to the activity window, unless the activity is missing
 * or finishing.
 */
package com.ss.android.article.base.feature.video;

import android.app.Activity;
import android.util.Pair;
import android.view.WindowManager;

import com.ss.android.article.base.ui.compat.FullScreenCallback;

//窗口标志位监听
class WindowFlagListener implements FullScreenCallback
{
    @Override
    public void onFullScreenChanged(boolean fullscreen)
    {
        Pair pair = AutoPlayCoordinator.findPlayingItem(this.owner.relatedLayout);
        // With nothing playing, only the window step below runs.
        if(pair != null)
            ((AutoPlayCoordinator.AutoPlayCallback)pair.second).onPlayStateChanged(fullscreen);
        if(owner.isFullscreen && !fullscreen)
        {
            Activity activity = com.ss.android.article.base.utils.ViewUtils.findActivity(owner.containerView);
            if(activity != null && !activity.isFinishing())
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    WindowFlagListener(MediaViewLayout owner) {
        this.owner = owner;

    }
    MediaViewLayout owner;
}
