// Stand-in for the Weixin (WeChat) open SDK's com.tencent.mm.sdk.openapi.IWXAPIEventHandler: what
// the app's entry activity implements to hear requests and answers from Weixin.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
