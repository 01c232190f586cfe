// Stand-in for the Weibo SDK's handler interfaces (IWeiboHandler), under the obfuscated name
// com.sina.weibo.sdk.api.a.e that the app's code writes; a_2 is the response handler.
package com.sina.weibo.sdk.api.a;

public interface e {

    interface a_2 {
        void a(c_2 response);
    }
}
