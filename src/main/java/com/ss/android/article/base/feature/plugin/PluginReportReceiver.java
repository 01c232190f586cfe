/*
 * Broadcast receiver for plugin framework reports. It reads type, status, message, package and
 * version from the extras, passes install results to the plugin config listener, then logs a
 * plugin event through the same listener. In the branches, type 1 goes to plugin install, type 3
 * to patch install and type 2 to the delete event.
 */
package com.ss.android.article.base.feature.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ss.android.saveu.PluginConfigManager;
import com.ss.android.saveu.PluginEventListener;

import org.json.JSONObject;

public class PluginReportReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    // Other actions are ignored; getAction must return non-null for this comparison.
    if (intent.getAction().equals("com.bytedance.frameworks.plugin.ACTION_REPORTER"))
    {
      Bundle extras = intent.getExtras();
      // Reports without extras are dropped, so neither a callback nor an event fires.
      if ((extras != null) && (!extras.isEmpty()))
      {
        int type = extras.getInt("type");
        int status = extras.getInt("status");
        String msg = extras.getString("msg");
        String packageName = extras.getString("packageName");
        int versionCode = extras.getInt("versionCode");
        PluginEventListener listener = PluginConfigManager.getInstance(context).getListener();
        if (listener != null)
        {
          if (type == 1)
            listener.onPluginInstalled(packageName, versionCode, status, msg);
          else if (type == 3)
            listener.onPatchInstalled(packageName, versionCode, status, msg);
        }
        String apkPath = extras.getString("apkPath");
        String eventName = "plugin_install_success";
        // Only status 0 on type 1 marks a failed install. Other type-1 statuses and type 3 keep
        // the success name, so type 3 with status 0 logs plugin_install_success.
        if ((status == 0) && (type == 1))
          eventName = "plugin_install_fail";
        if (type == 2)
          eventName = "plugin_delete";
        JSONObject params = new JSONObject();
        try
        {
          params.putOpt("packageName", packageName);
          params.putOpt("versionCode", versionCode);
          if (!TextUtils.isEmpty(apkPath))
            params.putOpt("apkPath", apkPath);
          // The message goes into causeReason only for status 1.
          if (status == 1)
            params.putOpt("causeReason", msg);
        }
        catch (Exception e)
        {
        }
        // The listener is fetched again, so the event is dropped when none is registered.
        if (PluginConfigManager.getInstance(context).getListener() != null)
          PluginConfigManager.getInstance(context).getListener().onEvent(context, "plugin", eventName, 0L, 0L, params);
      }
    }
  }
}
