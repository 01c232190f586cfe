// Stand-in for the Weibo SDK's handler interfaces, com.sina.weibo.sdk.api.share.IWeiboHandler;
// Response is the response handler.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse response);
    }
}
