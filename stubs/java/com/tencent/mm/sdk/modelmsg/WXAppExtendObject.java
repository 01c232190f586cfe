// Stand-in for the Weixin (WeChat) open SDK's com.tencent.mm.sdk.modelmsg.WXAppExtendObject: a
// shared app message whose extInfo the app reads back when it is opened from Weixin.
package com.tencent.mm.sdk.modelmsg;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
    public String filePath;
    public byte[] fileData;
}
