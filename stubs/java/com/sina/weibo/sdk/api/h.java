// Stand-in for the Weibo SDK's multi-part message (WeiboMultiMessage), under the obfuscated name
// com.sina.weibo.sdk.api.h that the app's code writes: a is the text, b the image, c the web page.
package com.sina.weibo.sdk.api;

public class h {
    public TextObject a;
    public ImageObject b;
    public WebpageObject c;
}
