/*
 * Extends the Weixin entry screen to handle two things: it opens in-app links sent from Weixin,
 * and it logs how shares to Weixin ended. A type 4 request carries a local URL in its extension
 * JSON, which is broadcast to this app's own package. A type 2 response is matched to the share
 * recorded in WeixinShareHelper.lastShareEntry and logged as a "share" event. The event name
 * depends on scene, the extended-object setting and the error code.
 */
package com.ss.android.article.base.feature.action.weixin;

import android.content.Intent;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.json.JsonUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

import org.json.JSONObject;

public class WeixinResultActivity extends WeixinEntryActivity {
    @Override
    public void onReq(BaseReq req) {
        if (req != null) {
            super.onReq(req);
            switch (req.getType()) {
                // Type 4 requests are cast to ShowMessageFromWX.Req, and their URL is opened.
                case 4:
                    ShowMessageFromWX.Req message = (ShowMessageFromWX.Req) req;
                    openLocalUrl(message);
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp != null) {
            // The superclass still handles auth responses before share responses are logged here.
            super.onResp(resp);
            int type = resp.getType();
            WeixinShareEntry shareEntry = WeixinShareHelper.lastShareEntry;
            if (shareEntry != null && type == 2) {
                // The entry's displayMode must be set, since its position and section fill the
                // event's extra JSON.
                JSONObject extJson = JsonUtils.newJsonObjectPair("position", shareEntry.displayMode.position);
                if (!TextUtils.isEmpty(shareEntry.displayMode.section)) {
                    extJson = JsonUtils.putPairs(extJson, new String[]{"section", shareEntry.displayMode.section});
                }
                JSONObject shareExtJson = JsonUtils.putPairs(extJson, new String[]{"icon_seat", shareEntry.isChannelInShareBtn ? "inside" : "exposed"});
                boolean success = resp.errCode == 0;
                boolean extendedObjEnabled = AppData.getInstance().isSharedExtendedObjectEnabled();
                // Scene 0 logs share_weixin events and any other scene logs share_weixin_moments
                // events; the extended setting adds "_extend". For example, scene 1 with the
                // setting off and errCode -2 gives share_weixin_moments_fail.
                if (shareEntry.scene == 0) {
                    if (extendedObjEnabled) {
                        reportShareEvent(shareEntry, success ? "share_weixin_extend_done" : "share_weixin_extend_fail", shareExtJson);
                        return;
                    } else if (success) {
                        reportShareEvent(shareEntry, "share_weixin_done", shareExtJson);
                        return;
                    } else {
                        reportShareEvent(shareEntry, "share_weixin_fail", shareExtJson);
                        return;
                    }
                } else if (extendedObjEnabled) {
                    reportShareEvent(shareEntry, success ? "share_weixin_moments_extend_done" : "share_weixin_moments_extend_fail", shareExtJson);
                    return;
                } else if (success) {
                    reportShareEvent(shareEntry, "share_weixin_moments_done", shareExtJson);
                    return;
                } else {
                    reportShareEvent(shareEntry, "share_weixin_moments_fail", shareExtJson);
                    return;
                }
            }
        }
    }

    private void reportShareEvent(WeixinShareEntry shareEntry, String tag, JSONObject extJson) {
        if (shareEntry != null && !StringUtils.isEmpty(tag)) {
            // pgcId is used as the event's value when positive, otherwise groupId.
            EventLogger.onEvent(this, "share", tag, shareEntry.pgcId > 0 ? shareEntry.pgcId : shareEntry.groupId, shareEntry.adId, extJson);
        }
    }

    /**
     * Reads localUrl from the extension object's extInfo JSON. A message whose media object is not
     * a WXAppExtendObject is ignored.
     */
    private void openLocalUrl(ShowMessageFromWX.Req message) {
        WXMediaMessage msg = message.message;
        if (msg.mediaObject instanceof WXAppExtendObject) {
            try {
                WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
                String url = new JSONObject(obj.extInfo).optString("localUrl");
                if (Logger.debug()) {
                    Logger.d("WXEnterActivity", "result url: " + url);
                }
                Intent intent = new Intent("com.ss.android.action.openurl");
                // The broadcast is limited to this app's package, so only its own receivers get
                // the URL.
                intent.setPackage(getPackageName());
                intent.putExtra("open_url", url);
                sendBroadcast(intent);
            } catch (Exception e) {
                Logger.w("WXEnterActivity", "weixin call host app error" + e.toString());
            }
        }
    }
}
