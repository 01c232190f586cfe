/*
 * Loads each IJK native library through SafelyLibraryLoader under the com.ss.video.ijkplayer name,
 * ignoring the context; canUseIjkPlayer passes it to loadLibrariesOnce.
 */
package com.ss.android.player;

import android.content.Context;

import com.bytedance.frameworks.plugin.core.SafelyLibraryLoader;

import tv.danmaku.ijk.media.player.IjkLibLoader;

final class SafeIjkLibLoader
implements IjkLibLoader
{
  @Override
  public boolean loadLibrary(Context context, String libName)
  {
    return SafelyLibraryLoader.loadLibrary("com.ss.video.ijkplayer", libName);
  }
}
