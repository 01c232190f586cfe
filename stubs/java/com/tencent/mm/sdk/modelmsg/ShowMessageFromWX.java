// Stand-in for the Weixin (WeChat) open SDK's com.tencent.mm.sdk.modelmsg.ShowMessageFromWX: the
// Weixin app asking the app to show a message it once shared.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class ShowMessageFromWX {

    public static class Req extends BaseReq {
        public WXMediaMessage message;

        @Override
        public int getType() {
            return 4;
        }
    }
}
