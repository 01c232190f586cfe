// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.ImageObject: a local picture for a Weibo post.
package com.sina.weibo.sdk.api;

public class ImageObject {
    public String imagePath;
}
