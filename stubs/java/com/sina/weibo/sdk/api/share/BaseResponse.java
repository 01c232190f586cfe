// Stand-in for the Weibo SDK's response, com.sina.weibo.sdk.api.share.BaseResponse: its
// transaction, its error code (0 for success) and its error message.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public String transaction;
    public int errCode;
    public String errMsg;
}
