/*
 * Runnable that clears the registered MessageDataSource, passing null, and does nothing when
 * ServiceManager returns no such service.
 */
package com.ss.android.article.base.settings;

import com.bytedance.module.container.ServiceManager;
import com.ss.android.article.base.feature.message.MessageDataSource;

class MessageClearTask
  implements Runnable
{
  final AppData appData;

  MessageClearTask(AppData appData)
  {
    this.appData = appData;
  }

  @Override
  public void run()
  {
    MessageDataSource dataSource = ServiceManager.get(MessageDataSource.class);
    if (dataSource != null)
      dataSource.clear(null);
  }
}
