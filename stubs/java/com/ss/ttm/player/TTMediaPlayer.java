/*
 * Stand-in for the com.ss.ttm engine's com.ss.ttm.player.TTMediaPlayer, which the app creates by
 * reflection through its static create(Context).
 */
package com.ss.ttm.player;

import android.content.Context;

public final class TTMediaPlayer extends MediaPlayer {

    private TTMediaPlayer() {
    }

    static MediaPlayer create(Context context) {
        return new TTMediaPlayer();
    }
}
