/*
 * Builds the player if needed, then sends the SurfaceHolder as message 110. The work thread sets
 * it as the display and turns on screen-on-while-playing.
 */
package com.ss.android.player;

import android.os.Message;
import android.view.SurfaceHolder;

class SetDisplayTask
implements Runnable
{
  final SurfaceHolder holder;
  final MediaPlayerWrapper wrapper;

  SetDisplayTask(MediaPlayerWrapper wrapper, SurfaceHolder holder)
  {
    this.wrapper = wrapper;
    this.holder = holder;
  }

  @Override
  public void run()
  {
    this.wrapper.ensurePlayer();

    if (this.wrapper.workHandler != null)
    {
      Message msg = this.wrapper.workHandler.obtainMessage(110, holder);
      msg.sendToTarget();
    }
  }
}
