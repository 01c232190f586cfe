package com.ss.android.article.base.settings;

import com.bytedance.module.container.ServiceManager;
import com.ss.android.article.base.feature.message.MessageDataSource;

class MessageClearTask
  implements Runnable
{
  final AppData appData;

  MessageClearTask(AppData paramAppData)
  {
    this.appData = paramAppData;
  }

  @Override
  public void run()
  {
    MessageDataSource localMessageDataSource = ServiceManager.get(MessageDataSource.class);
    if (localMessageDataSource != null)
      localMessageDataSource.clear(null);
  }
}
