/*
 * Carries a seek position to the work thread as message 106 with a boxed Long, which handleMessage
 * unboxes for seekTo.
 */
package com.ss.android.player;

class SeekTask
implements Runnable
{
  final MediaPlayerWrapper wrapper;
  final long position;

  SeekTask(MediaPlayerWrapper wrapper, long position)
  {
    this.wrapper = wrapper;
    this.position = position;
  }

  @Override
  public void run()
  {
    if (this.wrapper.workHandler != null)
      this.wrapper.workHandler.obtainMessage(106, Long.valueOf(this.position)).sendToTarget();
  }
}
