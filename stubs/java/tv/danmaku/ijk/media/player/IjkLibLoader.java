/*
 * Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IjkLibLoader: how the app loads the
 * engine's native libraries.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;

public interface IjkLibLoader {
    boolean loadLibrary(Context context, String libName);
}
