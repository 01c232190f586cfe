// Stand-in for the Weibo SDK's response (BaseResponse), under the obfuscated name
// com.sina.weibo.sdk.api.a.c_2 that the app's code writes: a is the transaction, b the error code
// (0 for success), c the error message.
package com.sina.weibo.sdk.api.a;

public class c_2 {
    public String a;
    public int b;
    public String c;
}
