/*
 * Pauses the player directly on the work thread. onPrepared posts it when pause() came before
 * preparation finished. A failure is swallowed and leaves the state as it was.
 */
package com.ss.android.player;

class PausePlayerTask
implements Runnable
{
  final MediaPlayerWrapper wrapper;

  PausePlayerTask(MediaPlayerWrapper wrapper)
  {
    this.wrapper = wrapper;
  }

  @Override
  public void run()
  {
    try
    {
      this.wrapper.player.pause();
      this.wrapper.state = 207;
      this.wrapper.pausePending = false;
    }
    catch (Exception e)
    {
    }
  }
}
