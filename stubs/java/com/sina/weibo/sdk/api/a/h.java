// Stand-in for the Weibo SDK's share request (SendMultiMessageToWeiboRequest), under the obfuscated
// name com.sina.weibo.sdk.api.a.h that the app's code writes: a is the transaction, b the message.
package com.sina.weibo.sdk.api.a;

public class h {
    public String a;
    public com.sina.weibo.sdk.api.WeiboMultiMessage b;
}
