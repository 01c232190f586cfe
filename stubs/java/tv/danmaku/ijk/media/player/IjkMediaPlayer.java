/*
 * Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IjkMediaPlayer (the ffmpeg-based engine):
 * plays through StandInPlayback and decodes nothing. Having no native part, it counts its
 * libraries as loaded once the app's loader has been asked for them.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;

public final class IjkMediaPlayer extends StandInMediaPlayer {

    private static volatile boolean libLoaded;

    public IjkMediaPlayer(Context context) {
    }

    public static void loadLibrariesOnce(Context context, IjkLibLoader libLoader) {
        synchronized (IjkMediaPlayer.class) {
            if (!libLoaded) {
                if (libLoader != null) {
                    for (String lib : new String[]{"ijkffmpeg", "ijksdl", "ijkplayer"}) {
                        try {
                            libLoader.loadLibrary(context, lib);
                        } catch (Throwable ignored) {
                            // nothing native is needed by the stand-in
                        }
                    }
                }
                libLoaded = true;
            }
        }
    }

    public static boolean isLibLoaded() {
        return libLoaded;
    }
}
