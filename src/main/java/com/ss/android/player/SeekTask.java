package com.ss.android.player;

/**
 * Carries the target position; the handler thread seeks only when started, paused or completed.
 */
class SeekTask
implements Runnable
{
  final MediaPlayerWrapper wrapper;
  final long position;

  SeekTask(MediaPlayerWrapper paramMediaPlayerWrapper, long paramLong)
  {
    this.wrapper = paramMediaPlayerWrapper;
    this.position = paramLong;
  }

  @Override
  public void run()
  {
    if (this.wrapper.workHandler != null)
      this.wrapper.workHandler.obtainMessage(106, Long.valueOf(this.position)).sendToTarget();
  }
}
