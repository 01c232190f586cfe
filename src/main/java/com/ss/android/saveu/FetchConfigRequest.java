/*
 * Background request that reports the locally known plugins and patches to the config service and
 * passes the answer to the manager's main-thread handler. It reads the manager's enable flags,
 * builds a JSON body with a "plugin" array, a "patch" array or both, and posts it gzip-compressed
 * through the shared HTTP proxy. When the response is accepted, it posts EVENT_ON_CONFIG_LOADED
 * carrying a ConfigResponse. Every other outcome ends with a message whose what is -1, provided
 * the manager has a handler.
 */
package com.ss.android.saveu;

import android.os.Message;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.baselib.network.dispatcher.IRequest;

import org.json.JSONArray;
import org.json.JSONObject;

class FetchConfigRequest extends com.ss.android.common.DetailEventUtils {

    final PluginConfigManager owner;

    FetchConfigRequest(PluginConfigManager owner, String desc, IRequest.Priority priority) {
        super(desc, priority);
        this.owner = owner;
    }

    @Override
    public void run() {
        // only a thrown error leads to a second attempt
        for (int i = 0; i < 2; ++i) {
            try {
                // With no network the loop ends without a retry and falls through to the -1
                // message.
                if (!NetworkUtils.isNetworkAvailable(owner.mContext)) {
                    break;
                }
                JSONObject json = new JSONObject();
                if (owner.mPluginsEnabled) {
                    JSONArray plugins = owner.getPluginsJson();
                    // getPluginsJson returns null when no plugins are known, so an empty array is
                    // sent to keep the key present.
                    if (plugins == null) {
                        plugins = new JSONArray();
                    }
                    json.put("plugin", plugins);
                }
                if (owner.mPatchesEnabled) {
                    JSONArray patches = owner.getPatchesJson();
                    if (patches == null) {
                        patches = new JSONArray();
                    }
                    json.put("patch", patches);
                }
                String url = ApiUrls.getConfigUrl();
                // The string returned by fetchText replaces the URL and is the address actually
                // posted to.
                url = HttpClientProxy.getInstance().fetchText(url, true);
                // The size limit 33554432 equals 32 * 1024 * 1024.
                String response = HttpClientProxy.getInstance().postCompressed(33554432, url, json.toString().getBytes(), NetworkUtils.CompressType.GZIP, "application/json; charset=utf-8");
                if (!StringUtils.isEmpty(response)) {
                    JSONObject respJson = new JSONObject(response);
                    // The delegate decides whether the reply counts as accepted; with no delegate
                    // this is false and the request ends as a failure.
                    if (HttpClientProxy.getInstance().handleConfigResponse(respJson)) {
                        // getJSONObject throws if "data" is missing; the catch below logs it and
                        // the loop makes its second attempt.
                        JSONObject jsonData = respJson.getJSONObject("data");
                        PluginConfigManager.ConfigResponse data = new PluginConfigManager.ConfigResponse();
                        data.patches = jsonData.optJSONArray("patch");
                        data.plugins = jsonData.optJSONArray("plugin");
                        if (owner.mHandler != null) {
                            Message message = owner.mHandler.obtainMessage(PluginConfigManager.EVENT_ON_CONFIG_LOADED);
                            message.obj = data;
                            owner.mHandler.sendMessage(message);
                        }
                        // Returning here skips the failure message after the loop.
                        return;
                    }
                }
                // An empty or rejected response is not retried; only a thrown error reaches the
                // second attempt.
                break;
            } catch (Throwable t) {
                Logger.e("Request plugin config failed!!!");
                t.printStackTrace();
            }
        }

        if (owner.mHandler != null) {
            Message message = owner.mHandler.obtainMessage(-1);
            owner.mHandler.sendMessage(message);
        }
    }
}
