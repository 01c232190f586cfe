// Stand-in for the Weixin (WeChat) open SDK's com.tencent.mm.sdk.modelmsg.WXMediaMessage: the
// content of a share (title, description, thumbnail and one media object).
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
