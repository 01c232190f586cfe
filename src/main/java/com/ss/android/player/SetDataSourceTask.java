/*
 * Makes sure a player exists, building a new one after a release, then sends the URL as message
 * 107 to be set as the data source. ensurePlayer runs on whichever thread runs this task.
 */
package com.ss.android.player;

import android.os.Message;

class SetDataSourceTask
implements Runnable
{
  final String url;
  final MediaPlayerWrapper wrapper;

  SetDataSourceTask(MediaPlayerWrapper wrapper, String url)
  {
    this.wrapper = wrapper;
    this.url = url;
  }

  @Override
  public void run()
  {
    this.wrapper.ensurePlayer();

    if (this.wrapper.workHandler != null)
    {
      Message msg = this.wrapper.workHandler.obtainMessage(107, url);
      msg.sendToTarget();
    }
  }
}
