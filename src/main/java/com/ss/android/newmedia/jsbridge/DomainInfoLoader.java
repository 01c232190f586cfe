/*
 * Connects AsyncLoader to DomainInfoManager: the background step calls fetchInfo, and the result,
 * which may be null, is handed to cacheInfo, which caches it and notifies WebJsBridge.
 */
package com.ss.android.newmedia.jsbridge;

import com.ss.android.common.loader.AsyncLoader;
import com.ss.android.newmedia.model.DomainInfo;

class DomainInfoLoader implements AsyncLoader.Callback<String, String, String, Void, DomainInfo> {
    final DomainInfoManager manager;

    DomainInfoLoader(DomainInfoManager manager) {
        this.manager = manager;
    }

    @Override
    public DomainInfo doInBackground(String key, String partnerName, String partnerDomain) {
        return this.manager.fetchInfo(key, partnerName, partnerDomain);
    }

    @Override
    public void onPostExecute(String key, String partnerName, String partnerDomain, Void extra, DomainInfo value) {
        this.manager.cacheInfo(key, value, partnerName);
    }
}
