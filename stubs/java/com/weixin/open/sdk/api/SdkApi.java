package com.weixin.open.sdk.api;

import com.weixin.open.sdk.model.OpenUrlRequest;

/**
 * Stand-in for the Weixin open SDK's api (the messaging app's SDK is a host): the JD ad browser
 * hands it a request to open a url inside Weixin.
 */
public interface SdkApi {

    boolean sendRequest(OpenUrlRequest request);
}
