package com.weixin.open.sdk.model;

/**
 * Stand-in for the Weixin open SDK's request to open a web page inside Weixin.
 */
public class OpenUrlRequest {
    public String url;
}
