// Stand-in for the Weibo SDK's multi-part message, com.sina.weibo.sdk.api.WeiboMultiMessage: its
// text, image and web page.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
