/*
 * Sends the reset message (102), which resets the player on the work thread and returns the state
 * to 201.
 */
package com.ss.android.player;

class ResetPlayerTask
implements Runnable
{
  final MediaPlayerWrapper wrapper;

  ResetPlayerTask(MediaPlayerWrapper wrapper)
  {
    this.wrapper = wrapper;
  }

  @Override
  public void run()
  {
    if (this.wrapper.workHandler != null)
      this.wrapper.workHandler.sendEmptyMessage(102);
  }
}
