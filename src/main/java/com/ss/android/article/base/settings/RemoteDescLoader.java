package com.ss.android.article.base.settings;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.feature.app.constants.ArticleUrls;

import org.json.JSONObject;

class RemoteDescLoader
  implements Runnable
{
  final AppData appData;

  RemoteDescLoader(AppData paramAppData)
  {
    this.appData = paramAppData;
  }

  @Override
  public void run()
  {
    try
    {
      String str = NetworkUtils2.executeGet(20480, ArticleUrls.HINT_OPEN_PUSH_SETTINGS);
      if (!StringUtils.isEmpty(str))
      {
        JSONObject localJSONObject = new JSONObject(str).optJSONObject("data");
        this.appData.pushInterestText = localJSONObject.optString("desc");
        this.appData.pushInterestPullLast = System.currentTimeMillis();
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
