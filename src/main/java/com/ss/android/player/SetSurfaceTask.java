/*
 * Builds the player if needed, then sends the Surface as message 111. The work thread attaches it,
 * sets a wake mode and turns on screen-on-while-playing.
 */
package com.ss.android.player;

import android.os.Message;
import android.view.Surface;

class SetSurfaceTask
implements Runnable
{
  final Surface surface;
  final MediaPlayerWrapper wrapper;

  SetSurfaceTask(MediaPlayerWrapper wrapper, Surface surface)
  {
    this.wrapper = wrapper;
    this.surface = surface;
  }

  @Override
  public void run()
  {
    this.wrapper.ensurePlayer();

    if (this.wrapper.workHandler != null)
    {
      Message msg = this.wrapper.workHandler.obtainMessage(111, surface);
      msg.sendToTarget();
    }
  }
}
