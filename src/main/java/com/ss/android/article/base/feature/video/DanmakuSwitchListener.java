/*
 * Reacts to the danmaku toggle. When the checked state differs from the user service's setting, it
 * stores the new setting and shows an on or off toast. It also updates the edit block and the feed
 * helper, then logs a "danmaku_switch" event. A Boolean tag on the view marks a change that came
 * from the box rather than the player, and it is read and cleared on every call.
 */
package com.ss.android.article.base.feature.video;

import android.widget.CompoundButton;

import com.ss.android.account.validation.ToastHelper;
import com.ss.android.article.videp.R;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.RefUtils;

import org.json.JSONException;
import org.json.JSONObject;

class DanmakuSwitchListener implements CompoundButton.OnCheckedChangeListener {

   DanmakuSwitchListener(MediaViewLayout owner) {
        this.owner = owner;
    }

   @Override
   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
       Boolean sectionTag = RefUtils.castOrNull(buttonView.getTag(),
               Boolean.class);
       // Clearing the tag makes it apply to this one change only; a later change with no tag is
       // logged as "player".
       buttonView.setTag(null);

       // The toolbar goes back to its default only while playback isn't paused.
       if (owner.playerCallback != null && !owner.playerCallback.isPaused())
           owner.showToolBarDefault();

       // If the states already match, nothing is stored, shown or logged.
       if (owner.userService.isDanmakuEnabled() != isChecked) {
           owner.userService.setDanmakuUserDisabled(isChecked ? false : true);
           if (!isChecked) {
               ToastHelper.show(owner.context, R.string.danmaku_close_dan);
           } else {
               ToastHelper.show(owner.context, R.string.danmaku_open_dan);
           }
           owner.applyDanmuEdit(false, isChecked, false, false);
           if (owner.feedHelper != null)
               owner.feedHelper.updateDanmuState(owner.danmuEditBlock, isChecked);

           if (owner.hasCallback()) {
               // Fullscreen takes priority, then list player; anything else counts as detail.
               String posStr = owner.isFullscreen ? "fullscreen" :
                       owner.playerCallback.isListPlayer() ? "list" : "detail";
               JSONObject danMuInfo = new JSONObject();
               try {
                   danMuInfo.put("position", posStr);
                   danMuInfo.put("status", isChecked ? "on" : "off");
                   danMuInfo.put("reason", "click");
                   danMuInfo.put("section", sectionTag != null && sectionTag ? "box" : "player");
               } catch (JSONException e) {
                   // ignore
               }
               AppLog.onEvent("danmaku_switch", danMuInfo);
           }
       }
   }

    private final MediaViewLayout owner;

}
