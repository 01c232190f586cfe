package com.external.sdk.open.api;

import android.content.Context;

import com.weixin.open.sdk.model.OpenUrlRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the external app SDK's factory (Weixin's api factory). The Weixin app is a host
 * that isn't here: the api it makes keeps the registered app id and the requests it was sent,
 * and answers a request with a url as sent.
 */
public class ApiFactory {

    public static SdkApi create(Context context, String appId, boolean checkSignature) {
        return new StandInApi(appId);
    }

    static class StandInApi implements SdkApi {
        String appId;
        String registeredAppId;
        final List<OpenUrlRequest> sent = new ArrayList<>();

        StandInApi(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean register(String appId) {
            registeredAppId = appId;
            return appId != null;
        }

        @Override
        public boolean sendRequest(OpenUrlRequest request) {
            if (request == null || request.url == null) {
                return false;
            }
            sent.add(request);
            return true;
        }
    }
}
