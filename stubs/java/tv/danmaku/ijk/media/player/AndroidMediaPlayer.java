/*
 * Stand-in for ijkplayer's tv.danmaku.ijk.media.player.AndroidMediaPlayer, its adapter over the
 * system player: here it plays through StandInPlayback like the other engines. The "internal
 * player" is the stand-in itself, whose prepare() checks the source on the calling thread.
 */
package tv.danmaku.ijk.media.player;

import java.io.IOException;

public final class AndroidMediaPlayer extends StandInMediaPlayer {

    public AndroidMediaPlayer getInternalMediaPlayer() {
        return this;
    }

    public void prepare() throws IOException {
        playback.prepare();
    }
}
