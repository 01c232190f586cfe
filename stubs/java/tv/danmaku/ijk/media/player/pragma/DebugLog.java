/*
 * Stand-in for ijkplayer's tv.danmaku.ijk.media.player.pragma.DebugLog: its debug logging.
 */
package tv.danmaku.ijk.media.player.pragma;

public final class DebugLog {

    private DebugLog() {
    }

    public static void printStackTrace(Throwable e) {
        e.printStackTrace();
    }
}
