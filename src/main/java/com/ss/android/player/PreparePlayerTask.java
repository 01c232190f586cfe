/*
 * Sends the prepare message (104) to the work thread; prepare() posts it, so it waits in the queue
 * while a release is pending.
 */
package com.ss.android.player;

class PreparePlayerTask
implements Runnable
{
  final MediaPlayerWrapper wrapper;

  PreparePlayerTask(MediaPlayerWrapper wrapper)
  {
    this.wrapper = wrapper;
  }

  @Override
  public void run()
  {
    if (this.wrapper.workHandler != null)
      this.wrapper.workHandler.sendEmptyMessage(104);
  }
}
