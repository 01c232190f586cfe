package com.external.sdk.open.api;

/**
 * Stand-in for the api object of the external app SDK that the JD ad browser registers with
 * (the Weixin open SDK under its vendor's name): it registers the app id and sends requests to
 * the Weixin app.
 */
public interface SdkApi extends com.weixin.open.sdk.api.SdkApi {

    boolean register(String appId);
}
