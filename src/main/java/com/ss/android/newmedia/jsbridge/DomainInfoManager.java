/*
 * Keeps a process-wide, size-bounded cache of DomainInfo entries, keyed by a value built from
 * partner name and domain, and refreshes them asynchronously. getInfo returns a cached entry while
 * it is fresh enough, and on a miss or expiry while on Wi-Fi it queues a request on an
 * AsyncLoader. DomainInfoLoader then runs fetchInfo in the background, which issues a GET to the
 * JS SDK config path and parses its call, info and event string lists. cacheInfo stamps and stores
 * a non-null result and reports the outcome, null included, to WebJsBridge. Callers get null until
 * a fetch has been cached.
 */
package com.ss.android.newmedia.jsbridge;

import android.content.Context;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.MaxSizeLinkedHashMap;
import com.bytedance.frameworks.baselib.network.http.util.UrlBuilder;
import com.ss.android.common.DetailEventUtils;
import com.ss.android.common.loader.AsyncLoader;
import com.ss.android.newmedia.ServerUrlConfig;
import com.ss.android.newmedia.model.DomainInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DomainInfoManager {
    private static DomainInfoManager instance;
    private final Context appContext;
    private final MaxSizeLinkedHashMap<String, DomainInfo> domainCache;
    private final DomainInfo emptyInfo;
    private AsyncLoader.Callback<String, String, String, Void, DomainInfo> fetchCallback;
    private AsyncLoader<String, String, String, Void, DomainInfo> loader;

    /**
     * Synchronized lazy singleton; the first caller's context supplies the application context
     * kept for the instance's lifetime.
     */
    public static synchronized DomainInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new DomainInfoManager(context);
        }
        return instance;
    }

    private DomainInfoManager(Context context) {
        this.appContext = context.getApplicationContext();
        this.domainCache = new MaxSizeLinkedHashMap<>(16, 16);
        // Returned for an empty key, so callers can tell a key that cannot be built (non-null
        // emptyInfo) from one not loaded yet (null).
        this.emptyInfo = new DomainInfo("", null, null);
        this.fetchCallback = new DomainInfoLoader(this);
        this.loader = new AsyncLoader<>(16, 2, this.fetchCallback);
    }

    public DomainInfo getInfo(String partnerName, String partnerDomain) {
        String key = DomainInfo.buildKey(partnerName, partnerDomain);
        if (StringUtils.isEmpty(key)) {
            return this.emptyInfo;
        }
        DomainInfo info = this.domainCache.get(key);
        long now = System.currentTimeMillis();
        boolean isWifi = NetworkUtils2.isWifi();
        // entries expire after 10 minutes, or after 20 minutes while no refetch can be started
        if (info == null || (now - info.timestamp >= 600000 && (isWifi || now - info.timestamp >= 1200000))) {
            if (isWifi) {
                this.loader.request(key, partnerName, partnerDomain, null);
            }
            info = null;
        }
        return info;
    }

    DomainInfo fetchInfo(String partnerName, String partnerDomain, String clientId) {
        DomainInfo result = null;
        // Returns null when either argument is empty, or the response is empty, not a success or
        // lacks data, or any exception is thrown.
        if (!StringUtils.isEmpty(partnerDomain) && !StringUtils.isEmpty(clientId)) {
            try {
                String url = ServerUrlConfig.jsSdkConfigPath;
                UrlBuilder builder = new UrlBuilder(url);
                builder.addParam("client_id", clientId);
                builder.addParam("partner_domain", partnerDomain);
                url = builder.build();
                String response = NetworkUtils2.executeGet(-1, url);
                if (!StringUtils.isEmpty(response)) {
                    JSONObject root = new JSONObject(response);
                    if (DetailEventUtils.isSuccessResponse(root)) {
                        JSONObject data = root.optJSONObject("data");
                        if (data != null) {
                            result = new DomainInfo(partnerName, partnerDomain, clientId);
                            // A missing array leaves that list as the constructor made it, since
                            // parseStringArray ignores null input.
                            parseStringArray(data.optJSONArray("call"), result.calls);
                            parseStringArray(data.optJSONArray("info"), result.infos);
                            parseStringArray(data.optJSONArray("event"), result.events);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    void cacheInfo(String key, DomainInfo info, String partnerName) {
        // A null key does nothing; a null info is not cached but is still reported to WebJsBridge.
        if (key != null) {
            if (info != null) {
                // getInfo measures an entry's age from this cache time.
                info.timestamp = System.currentTimeMillis();
                this.domainCache.put(key, info);
            }
            WebJsBridge.notifyDomainInfo(key, info, partnerName);
        }
    }

    private void parseStringArray(JSONArray array, List<String> dest) {
        if (array != null && dest != null) {
            int count = array.length();
            for (int i = 0; i < count; i++) {
                String value = array.optString(i);
                // Empty strings are dropped; other values are appended after anything already in
                // dest, duplicates included.
                if (!StringUtils.isEmpty(value)) {
                    dest.add(value);
                }
            }
        }
    }
}
