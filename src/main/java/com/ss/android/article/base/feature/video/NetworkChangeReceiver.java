package com.ss.android.article.base.feature.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Connectivity changes while a video plays: when the switch to a mobile network brings up the
 * traffic cover, playback pauses until the user continues on it.
 */
class NetworkChangeReceiver extends BroadcastReceiver {

    final VideoController controller;

    NetworkChangeReceiver(VideoController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())
                && controller.isPlayerPlaying() && controller.tryAutoPlay()) {
            controller.pauseVideo();
        }
    }
}
