/*
 * Sends the start message (100) to the wrapper's work thread 50 ms later; startPlayback posts it
 * when not restarting.
 */
package com.ss.android.player;

class DelayedStartTask
implements Runnable
{
  final MediaPlayerWrapper wrapper;

  DelayedStartTask(MediaPlayerWrapper wrapper)
  {
    this.wrapper = wrapper;
  }

  @Override
  public void run()
  {
    this.wrapper.workHandler.sendEmptyMessageDelayed(100, 50L);
  }
}
