package com.ss.android.player;

import android.os.Message;

/**
 * Makes sure a player exists before sending the source, so a set after release builds a new one.
 */
class SetDataSourceTask
implements Runnable
{
  final String url;
  final MediaPlayerWrapper wrapper;

  SetDataSourceTask(MediaPlayerWrapper paramMediaPlayerWrapper, String paramString)
  {
    this.wrapper = paramMediaPlayerWrapper;
    this.url = paramString;
  }

  @Override
  public void run()
  {
    this.wrapper.ensurePlayer();

    if (this.wrapper.workHandler != null)
    {
      Message localMessage = this.wrapper.workHandler.obtainMessage(107, url);
      localMessage.sendToTarget();
    }
  }
}
