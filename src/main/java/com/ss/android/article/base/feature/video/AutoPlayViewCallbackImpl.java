/*
 * Receives auto-play events from AutoPlayCoordinator and turns them into calls back on that
 * coordinator: stopping auto-play, starting an item, updating the current item and pausing the
 * countdown. Two handlers first fetch the video controller through the coordinator's controllerRef
 * and give up when it is null or busy, so their events change nothing while the controller is gone
 * or busy.
 */
package com.ss.android.article.base.feature.video;

import android.view.View;

import com.bytedance.common.utility.Logger;
import com.ss.android.common.util.RefUtils;

class AutoPlayViewCallbackImpl implements AutoPlayCoordinator.AutoPlayCallback
{
    @Override
    public void onItemPlayState(View view, AutoPlayCoordinator.AutoPlayItem item, boolean playstate)
    {
        if(AutoPlayCoordinator.DEBUG)
            Logger.d("AutoPlayCoordinator", (new StringBuilder()).append("AutoPlayViewCallback.onCancelCountDown: byClickCloseButton = ").append(playstate).toString());
        // Auto-play stops on every call. playstate only decides whether the controller's auto-play
        // tip is dismissed as well, and CancelCountDownClickListener passes true.
        owner.stopAutoPlay();
        if(playstate)
        {
            IVideoController controller = RefUtils.dereference(this.owner.controllerRef);
            if(controller != null)
                controller.dismissAutoPlayTip();
        }
    }

    @Override
    public void onItemPlay(View view, AutoPlayCoordinator.AutoPlayItem item)
    {
        // A null item is ignored, so neither the clicked flag nor tryPlay is touched.
        if(item != null)
        {
            if(AutoPlayCoordinator.DEBUG)
                Logger.d("AutoPlayCoordinator", "AutoPlayViewCallback.onPlayClick");
            item.isClicked = true;
            this.owner.tryPlay(item);
        }
    }

    @Override
    public void onItemStateChanged(boolean fullscreen, AutoPlayCoordinator.AutoPlayItem item)
    {
        if(item == null)
            return;
        IVideoController controller = this.owner.controllerRef.get();
        if(controller == null || controller.isBusy())
            return;
        // The incoming item becomes the coordinator's current item only after the controller check
        // has passed.
        if(item != owner.currentItem)
            owner.currentItem = item;
        if(AutoPlayCoordinator.DEBUG)
            Logger.d("AutoPlayCoordinator", (new StringBuilder()).append("AutoPlayViewCallback.onFullScreenSwitch: fullscreen = ").append(fullscreen).toString());
        // Leaving fullscreen in list mode stops auto-play unless list auto-play is enabled.
        // Entering fullscreen never stops it here.
        if(!fullscreen && this.owner.listMode && !this.owner.isListAutoPlayEnabled())
            this.owner.stopAutoPlay();
    }

    @Override
    public void onPlayStateChanged(boolean playing)
    {
        IVideoController controller = this.owner.controllerRef.get();
        if(controller == null || controller.isBusy())
            return;
        // Only false pauses the countdown; true does nothing. WindowFlagListener passes its
        // fullscreen flag here, so leaving fullscreen pauses it.
        if(!playing)
            this.owner.pauseCountDown();
    }
    AutoPlayViewCallbackImpl(AutoPlayCoordinator owner) {
        this.owner = owner;

    }
    com.ss.android.article.base.feature.video.AutoPlayCoordinator owner;
    }
