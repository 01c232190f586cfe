/*
 * Fetches the open-push hint text from the server and stores it on AppData together with the time
 * of the fetch.
 */
package com.ss.android.article.base.settings;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.feature.app.constants.ArticleUrls;

import org.json.JSONObject;

class RemoteDescLoader
  implements Runnable
{
  final AppData appData;

  RemoteDescLoader(AppData appData)
  {
    this.appData = appData;
  }

  @Override
  public void run()
  {
    try
    {
      String response = NetworkUtils2.executeGet(20480, ArticleUrls.HINT_OPEN_PUSH_SETTINGS);
      if (!StringUtils.isEmpty(response))
      {
        // A response without a "data" object leaves data null, so the next line throws, the catch
        // prints the error, and pushInterestPullLast stays unchanged.
        JSONObject data = new JSONObject(response).optJSONObject("data");
        this.appData.pushInterestText = data.optString("desc");
        this.appData.pushInterestPullLast = System.currentTimeMillis();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
