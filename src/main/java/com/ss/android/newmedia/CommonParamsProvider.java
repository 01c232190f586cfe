/*
 * Supplies the monitor client with its common request parameters, read fresh from the header info
 * of the running application's context on each call. An exception is printed and makes the result
 * null, which is returned instead of being thrown.
 */
package com.ss.android.newmedia;

import com.bytedance.article.common.leak.HeaderInfoProvider;
import com.bytedance.common.utility.Logger;
import com.bytedance.framwork.core.monitor.MonitorClient;

import java.util.Map;

final class CommonParamsProvider implements MonitorClient.ParamsProvider {

    @Override
    public Map<String, String> getCommonParams() {
        Map<String, String> commonParams;
        try {
            commonParams = HeaderInfoProvider.getCommonParams(NewMediaBaseApplication.getApp().getApplicationContext());
            Logger.i("headerInfo", "commonParams = " + commonParams);
        } catch (Exception e) {
            e.printStackTrace();
            commonParams = null;
        }
        return commonParams;
    }
}
