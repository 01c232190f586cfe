/*
 * Handles the send button. For non-empty input it turns danmaku display on in the video's media
 * layout when one is reachable, and passes the text to sendDanmuListener. It may log a
 * publish-confirm event, then clears the input, drops its focus and dismisses the input dialog.
 */
package com.ss.android.danmaku.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.ss.android.article.base.feature.video.IMediaLayout;
import com.ss.android.article.base.feature.video.IVideoController;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.RefUtils;
import com.ss.android.common.util.SoftKeyboardHelper;
import com.ss.android.common.util.json.JsonUtils;

import org.json.JSONObject;

class SendClickListener implements View.OnClickListener {
    final DanmuEditBlock owner;

    SendClickListener(DanmuEditBlock owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        Editable content = owner.inputEditText.getText();
        // Empty input does nothing: nothing is sent or logged, and the input keeps focus.
        if (!TextUtils.isEmpty(content)) {
            // The controller is looked up on each click and may be gone. In that case danmaku is
            // not turned on, but sending still goes ahead.
            IVideoController controller = RefUtils.dereference(owner.danmuConfig.videoController);
            IMediaLayout mediaLayout;
            if (controller != null) {
                mediaLayout = controller.getMediaLayout();
                if (mediaLayout != null) {
                    mediaLayout.turnOnDanmaku();
                }
            }
            if (owner.sendDanmuListener != null) {
                owner.sendDanmuListener.onSendDanmu(content.toString());
            }
            // danmuConfig.onStop is evaluated first, so it runs on every send. The event is also
            // logged when the text equals presetText, even if onStop returns false.
            if (owner.danmuConfig.onStop(owner.getGroupId()) || TextUtils.equals(owner.presetText, content)) {
                JSONObject mobClickObject = owner.getMobClickObject();
                JsonUtils.putPairs(mobClickObject, new String[]{"group_id", String.valueOf(owner.getGroupId())});
                AppLog.onEvent("danmaku_pub_confirm", mobClickObject);
            }
            // The listener already received a String copy, so clearing the Editable here does not
            // change what was sent.
            owner.setEditContent("");
            SoftKeyboardHelper.makeUnfocusable(owner.inputEditText);
            InputDialog.dismissInput();
        }
    }
}
